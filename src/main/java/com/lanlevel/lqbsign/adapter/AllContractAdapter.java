/*
 * Binds a list of contracts to RecyclerView rows, one inflated row layout per contract, and
 * reports row taps through the CallBack passed to the constructor. For each row, onBindViewHolder
 * first checks whether the configured user wallet address appears among the contract's
 * certifications, which decides whether the contract name is shown. It then resets the third-party
 * views and status styling, and fills the date, party names and status text according to the
 * contract status and each certification's identity. The list is held by reference and may be
 * swapped with setData, and getItemCount treats a null list as empty.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.DateUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings(value = "ALL")
public class AllContractAdapter extends RecyclerView.Adapter<AllContractAdapter.MviewHolder> implements View.OnClickListener {
    /**
     * Used only to load the completed-status drawable in onBindViewHolder; row inflation uses the
     * parent's context instead.
     */
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * count or bind.
     */
    private List<Contract> contracts;
    /**
     * Receives every row tap, through the listener that each bind installs on the row's itemView.
     */
    private CallBack mCallBack;

    //构造方法，传入数据
    public AllContractAdapter(Context context, List<Contract> contracts, CallBack callBack) {
        // A null list is allowed here and simply gives a count of zero until setData supplies one.
        this.contracts = contracts;
        this.context = context;
        this.mCallBack = callBack;
    }

    public void setData(List<Contract> contracts) {
        // Only the reference is replaced and no notify call is made, so the caller must notify the
        // adapter for the RecyclerView to redraw with the new list.
        this.contracts = contracts;
    }

    @Override
    public AllContractAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout parameters
        // from the RecyclerView, while attaching the view is left to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_contract_page_one_item, parent, false);
        return new MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllContractAdapter.MviewHolder holder, final int position) {
        final Contract contract = contracts.get(position);
        // isJoin starts true and becomes false once any certification's address equals the user's
        // wallet address, so false means the user is a party. Both sides are upper-cased before
        // comparing: a certification address of 0xab0c matches a wallet address of 0xAB0C. A null
        // wallet or a null certification address never matches, and once false the value stays
        // false for the rest of the loop.
        boolean isJoin = true;

        if (contract != null) {
            for (Contract.CertificationsBean certification : contract.getCertifications()) {
                if (Config.getUserWalletAddressOrNull() != null && certification.getAddress() != null && certification.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase()) && isJoin) {
                    isJoin = false;
                }
            }
        }

        // The contract name is written only when a wallet is set and the user is one of the
        // parties; otherwise it is cleared.
        if (Config.getUserWalletAddressOrNull() != null && isJoin == false) {
            holder.contract_name.setText(contract.getName());
        } else {
            holder.contract_name.setText("");
        }

        // The third party and the completed style start hidden and off on every bind.
        holder.to_contract_icon1.setVisibility(View.GONE);
        holder.to_contract_name1.setVisibility(View.GONE);
        holder.contract_status.setBackgroundDrawable(null);
        holder.contract_status.setTextColor(Color.parseColor("#12A5EA"));

        // Statuses 1, 2 and 3 share the same party layout, and only status 3 also restyles the
        // status label. Any other status leaves the row's texts as the recycled view had them.
        switch (contract.getStatus()) {
            // The inner loop runs once per certification, but every pass reads the fixed indexes
            // 0, 1 and 2 rather than the current entry, so passes with the same identity write the
            // same values. What decides the layout is whether any entry has identity 2: that pass
            // makes the third party visible, and a later identity-1 pass does not hide it. For
            // example, identities [1, 2, 2] on three certifications show all three names.
            case 1:
                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                    switch (certificationsBean.getCertIdentity()) {
                        case 1:
                            // Identity 1 reads entries 0 and 1 as sender and receiver, so the list
                            // must hold at least two certifications; a null or whitespace-only
                            // real name is replaced by the fixed placeholder text.
                            String from_real_name = contract.getCertifications().get(0).getRealName();
                            if (from_real_name == null || from_real_name.trim().length() == 0) {
                                from_real_name = "未实名";
                            }

                            String to_real_name = contract.getCertifications().get(1).getRealName();
                            if (to_real_name == null || to_real_name.trim().length() == 0) {
                                to_real_name = "未实名";
                            }
                            // updateTime is read as epoch milliseconds by the Date constructor and
                            // shown as year, month and day only, so the time of day is dropped.
                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            holder.from_contract_name.setText(from_real_name);
                            holder.to_contract_name.setText(to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());
                            break;
                        // Identity 2 always shows the sender and the receiver. The third party is
                        // shown only when there are more than two certifications.
                        case 2:
                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            String _from_real_name = contract.getCertifications().get(0).getRealName();
                            if (_from_real_name == null || _from_real_name.trim().length() == 0) {
                                _from_real_name = "未实名";
                            }

                            String _to_real_name = contract.getCertifications().get(1).getRealName();
                            if (_to_real_name == null || _to_real_name.trim().length() == 0) {
                                _to_real_name = "未实名";
                            }

                            // The third-party name defaults to the placeholder and is read from
                            // entry 2 only when at least three certifications exist, so a
                            // two-party contract never reads past the end of the list.
                            String _to_real_name1 = "未实名";
                            if (contract.getCertifications().size() > 2) {
                                _to_real_name1 = contract.getCertifications().get(2).getRealName();
                                if (_to_real_name1 == null || _to_real_name1.trim().length() == 0) {
                                    _to_real_name1 = "未实名";
                                }
                            }
                            holder.from_contract_name.setText(_from_real_name);
                            holder.to_contract_name.setText(_to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());

                            if (contract.getCertifications().size() > 2) {
                                holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                                holder.to_contract_name.setText(_to_real_name);
                                holder.to_contract_icon1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setText(_to_real_name1);
                                holder.contract_status.setText(contract.getStatusDesc());
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

            // Status 2 fills the row the same way status 1 does, with the same index reads and the
            // same placeholder handling, and the status text again comes from getStatusDesc.
            case 2:
                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                    switch (certificationsBean.getCertIdentity()) {
                        case 1:
                            // Needs at least two certifications, as in status 1.
                            String from_real_name = contract.getCertifications().get(0).getRealName();
                            if (from_real_name == null || from_real_name.trim().length() == 0) {
                                from_real_name = "未实名";
                            }

                            String to_real_name = contract.getCertifications().get(1).getRealName();
                            if (to_real_name == null || to_real_name.trim().length() == 0) {
                                to_real_name = "未实名";
                            }
                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            holder.from_contract_name.setText(from_real_name);
                            holder.to_contract_name.setText(to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());
                            break;
                        case 2:
                            String _from_real_name = contract.getCertifications().get(0).getRealName();
                            if (_from_real_name == null || _from_real_name.trim().length() == 0) {
                                _from_real_name = "未实名";
                            }

                            String _to_real_name = contract.getCertifications().get(1).getRealName();
                            if (_to_real_name == null || _to_real_name.trim().length() == 0) {
                                _to_real_name = "未实名";
                            }
                            String _to_real_name1 = "未实名";
                            if (contract.getCertifications().size() > 2) {
                                _to_real_name1 = contract.getCertifications().get(2).getRealName();
                                if (_to_real_name1 == null || _to_real_name1.trim().length() == 0) {
                                    _to_real_name1 = "未实名";
                                }
                            }

                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            holder.from_contract_name.setText(_from_real_name);
                            holder.to_contract_name.setText(_to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());

                            if (contract.getCertifications().size() > 2) {
                                holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                                holder.to_contract_name.setText(_to_real_name);
                                holder.to_contract_icon1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setText(_to_real_name1);
                                holder.contract_status.setText(contract.getStatusDesc());
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Status 3 first applies the completed style: the success background and a light grey
            // text colour. The reset before the switch undoes both on the next bind, so a recycled
            // row showing another status does not keep them.
            case 3: {
                holder.contract_status.setBackgroundDrawable(context.getDrawable(R.drawable.success_bg_style));
                holder.contract_status.setTextColor(Color.parseColor("#e5e5e5"));
                // The loop below fills the names, date and status text the same way as statuses 1
                // and 2.
                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                    switch (certificationsBean.getCertIdentity()) {
                        case 1:
                            String from_real_name = contract.getCertifications().get(0).getRealName();
                            if (from_real_name == null || from_real_name.trim().length() == 0) {
                                from_real_name = "未实名";
                            }
                            String to_real_name = contract.getCertifications().get(1).getRealName();
                            if (to_real_name == null || to_real_name.trim().length() == 0) {
                                to_real_name = "未实名";
                            }
                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            holder.from_contract_name.setText(from_real_name);
                            holder.to_contract_name.setText(to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());
                            break;
                        case 2:
                            String _from_real_name = contract.getCertifications().get(0).getRealName();
                            if (_from_real_name == null || _from_real_name.trim().length() == 0) {
                                _from_real_name = "未实名";
                            }

                            String _to_real_name = contract.getCertifications().get(1).getRealName();
                            if (_to_real_name == null || _to_real_name.trim().length() == 0) {
                                _to_real_name = "未实名";
                            }
                            String _to_real_name1 = "未实名";
                            if (contract.getCertifications().size() > 2) {
                                _to_real_name1 = contract.getCertifications().get(2).getRealName();
                                if (_to_real_name1 == null || _to_real_name1.trim().length() == 0) {
                                    _to_real_name1 = "未实名";
                                }
                            }
                            holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                            holder.from_contract_name.setText(_from_real_name);
                            holder.to_contract_name.setText(_to_real_name);
                            holder.contract_status.setText(contract.getStatusDesc());
                            if (contract.getCertifications().size() > 2) {
                                holder.contract_sign_date.setText(DateUtil.parseDate(new Date(contract.getUpdateTime()), "yyyy-MM-dd"));
                                holder.to_contract_name.setText(_to_real_name);
                                holder.to_contract_icon1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setText(_to_real_name1);
                                holder.contract_status.setText(contract.getStatusDesc());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }

        // A new listener is installed on each bind so the row always reports the contract it
        // currently shows. The captured position is the one at bind time and is not refreshed if
        // items move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.click(view, contract, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data has
        // arrived.
        if (contracts == null) return 0;
        return contracts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever it moves in the list.
        return position;
    }


    /**
     * Looks up the seven row views once per inflated row so that binding does not search the
     * layout each time. findViewById returns null for an id absent from the row layout. The
     * third-party icon and name are shown only together.
     */
    class MviewHolder extends RecyclerView.ViewHolder {
        TextView contract_name;
        TextView contract_sign_date;
        TextView to_contract_icon1;
        TextView from_contract_name;
        TextView to_contract_name;
        TextView to_contract_name1;
        TextView contract_status;

        MviewHolder(View view) {
            super(view);
            contract_name = view.findViewById(R.id.contract_name);
            contract_sign_date = view.findViewById(R.id.contract_sign_date);
            to_contract_icon1 = view.findViewById(R.id.to_contract_icon1);
            from_contract_name = view.findViewById(R.id.from_contract_name);
            to_contract_name = view.findViewById(R.id.to_contract_name);
            to_contract_name1 = view.findViewById(R.id.to_contract_name1);
            contract_status = view.findViewById(R.id.contract_status);
        }
    }

    /**
     * click receives the tapped row view, the contract bound to that row and the position captured
     * at bind time.
     */
    public interface CallBack {
        void click(View view, Contract contract, int position);
    }

    @Override
    public void onClick(View view) {

    }
}
