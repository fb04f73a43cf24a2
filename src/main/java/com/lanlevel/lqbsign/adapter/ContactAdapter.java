/*
 * Binds contacts to RecyclerView rows that show a name, a mobile number and a wallet address, with
 * two buttons on each row. The contract-list button starts ContactContractListAtyAty directly,
 * passing the contact's id in a Bundle. The initiate button hands the contact and its position to
 * the CallBack given to the constructor. A null list counts as zero rows, and setData replaces the
 * list reference without notifying the adapter.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.main.ContactContractListAtyAty;
import com.lanlevel.lqbsign.aty.pojo.Contact;
import com.lanlevel.lqbsign.utils.Utils;

import java.util.List;

@SuppressWarnings(value = "ALL")
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MviewHolder> implements View.OnClickListener {
    private Context context;
    private List<Contact> contacts;
    private CallBack mCallBack;

    private Resources res;

    //构造方法，传入数据
    public ContactAdapter(Context context, List<Contact> contacts, CallBack callBack) {
        this.contacts = contacts;
        this.context = context;
        this.mCallBack = callBack;
        res = context.getResources();
    }

    public void setData(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public ContactAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactAdapter.MviewHolder holder, final int position) {
        final Contact contact = contacts.get(position);
        holder.contact_name.setText(contact.getRealName());
        holder.contact_mobile.setText(contact.getMobile());
        // A null or empty wallet address shows a fixed not-verified text in place of the address
        // line.
        if (contact.getWalletAddress() == null || contact.getWalletAddress().length() == 0) {
            holder.contact_address.setText("未实名认证");
        } else {
            holder.contact_address.setText("地址：" + contact.getWalletAddress());
        }

        // Both button listeners are replaced on every bind, so a recycled row's buttons act on the
        // contact it now shows. The id is passed under the key "contactsId".
        holder.contact_contract_list.setOnClickListener(view -> {
            Bundle mBundle = new Bundle();
            mBundle.putLong("contactsId", contact.getId());
            Utils.startActivity(ContactAdapter.this.context, ContactContractListAtyAty.class, mBundle);
        });

        holder.contact_initiate_contract.setOnClickListener(view -> {
            // The position passed on is the one captured at bind time.
            mCallBack.click(view, contact, position);
        });
    }


    @Override
    public int getItemCount() {
        if (contacts == null) return 0;
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when an item moves.
        return position;
    }


    class MviewHolder extends RecyclerView.ViewHolder {
        TextView contact_name;
        TextView contact_mobile;
        TextView contact_address;
        Button contact_contract_list;
        Button contact_initiate_contract;

        MviewHolder(View view) {
            super(view);
            contact_name = view.findViewById(R.id.contact_name);
            contact_mobile = view.findViewById(R.id.contact_mobile);
            contact_address = view.findViewById(R.id.contact_address);
            contact_contract_list = view.findViewById(R.id.contact_contract_list);
            contact_initiate_contract = view.findViewById(R.id.contact_initiate_contract);
        }
    }

    public interface CallBack {
        void click(View view, Contact contact, int position);
    }

    @Override
    public void onClick(View view) {

    }
}
