/*
 * Lists contracts in a RecyclerView with main_will_sign_item rows showing update date, address,
 * name and the parties taken from each contract's certifications. onBindViewHolder walks the
 * certification list twice: first to decide whether the name may be shown, then to fill the from
 * and to party lines. A tap anywhere on a row goes to the CallBack with the contract and its
 * bind-time position. setData swaps the list reference only.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class ContractMainAdapter extends RecyclerView.Adapter<ContractMainAdapter.MviewHolder> implements
        View.OnClickListener {

    private List<Contract> contracts;
    private Context context;
    private CallBack mCallBack;
    private Resources res;

    public ContractMainAdapter(Context context, List<Contract> contracts, CallBack mCallBack) {
        this.contracts = contracts;
        this.context = context;
        this.mCallBack = mCallBack;
        this.res = context.getResources();
    }

    public void setData(List<Contract> data) {
        this.contracts = data;
    }

    public interface CallBack {
        void click(View v, Contract pojo, int position);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public ContractMainAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_will_sign_item, parent, false);
        return new ContractMainAdapter.MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContractMainAdapter.MviewHolder holder, int position) {
        final Contract contract = contracts.get(position);
        // getUpdateTime is read as milliseconds since the epoch, as the Date(long) constructor
        // expects, and only the day part is shown.
        holder.time.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
        holder.contract_address.setText(contract.getAddress());
        // A contract counts as private unless some certification's pwd equals "public", ignoring
        // case. The name is only set for private contracts while a wallet address is present.
        // Otherwise the layout's default (empty) text is put back.
        boolean isPrivate = true;
        if(contract!=null){
            for(Contract.CertificationsBean cb:contract.getCertifications()){
                // For example a pwd of "Public" upper-cases to "PUBLIC" and matches, so the name
                // is cleared; a null pwd is skipped.
                if(cb.getPwd() != null && cb.getPwd().toUpperCase().equals("public".toUpperCase())){
                    isPrivate = false;
                    break;
                }
            }
        }
        if (isPrivate && Config.getUserWalletAddressOrNull() != null) {
            holder.contract_name.setText(contract.getName());
        } else {
            // Setting the empty text explicitly keeps a recycled holder from showing a previous
            // contract's name.
            holder.contract_name.setText("");
        }
        // Identity 1 fills the to-party, identity 2 the from-party, and other values are ignored.
        // If several certifications share an identity, the last one wins. A missing real name
        // shows "未实名". The extra bing_ll row starts hidden.
        holder.bing_ll.setVisibility(View.GONE);
        // For example, identities 1, 2, 2 put the first entry on the to-line, and the last
        // identity-2 entry on both the from-line and to_contract_name1, with bing_ll shown because
        // the size 3 exceeds 2.
        for (Contract.CertificationsBean cb : contract.getCertifications()) {
            String name = cb.getRealName();
            if (name == null) {
                name = "未实名";
            }
            switch (cb.getCertIdentity()) {
                case 1:
                    // Name and mobile are joined by one space; a null mobile appears as the text
                    // "null".
                    holder.to_contract_name.setText(name + " " + cb.getMobile());
                    break;
                case 2:
                    holder.from_contract_name.setText(name + " " + cb.getMobile());
                    // The extra row depends only on list size, so it shows only when an identity-2
                    // certification exists among three or more entries.
                    if(contract.getCertifications().size()>2){
                        holder.bing_ll.setVisibility(View.VISIBLE);
                        holder.to_contract_name1.setText(name + " " + cb.getMobile());
                    }
                    break;
            }
        }
        // A new listener is set on each bind, replacing the one left by the holder's previous
        // contract.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.click(v, contract, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (contracts == null) {
            return 0;
        }
        return contracts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    class MviewHolder extends RecyclerView.ViewHolder {
        TextView contract_name, from_contract_name, to_contract_name,to_contract_name1, time, contract_address;
        LinearLayout bing_ll;

        public MviewHolder(View itemView) {
            super(itemView);
            contract_name = itemView.findViewById(R.id.contract_name);
            from_contract_name = itemView.findViewById(R.id.from_contract_name);
            to_contract_name = itemView.findViewById(R.id.to_contract_name);
            to_contract_name1 = itemView.findViewById(R.id.to_contract_name1);
            bing_ll = itemView.findViewById(R.id.bing_ll);
            time = itemView.findViewById(R.id.time);
            contract_address = itemView.findViewById(R.id.contract_address);
        }
    }
}
