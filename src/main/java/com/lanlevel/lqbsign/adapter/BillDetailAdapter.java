/*
 * Binds bill records to RecyclerView rows that show either a fee top-up or a contract charge.
 * Every bind writes the creation date and the amount, then billType picks the layout. Type 1 shows
 * the payment block with an icon and an amount colour chosen from the operating text; type 2 hides
 * that block and shows the contract parties from the record's certifications. A null operating
 * text is replaced on the record itself before either layout is chosen, and the list is held by
 * reference and swapped with setData.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.pojo.BillDetail;
import com.lanlevel.lqbsign.utils.DateUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings(value = "ALL")
public class BillDetailAdapter extends RecyclerView.Adapter<BillDetailAdapter.MviewHolder> implements View.OnClickListener {
    /**
     * Used to resolve the colour resources for the amount text.
     */
    private Context context;
    private List<BillDetail> billDetails;
    private CallBack mCallBack;

    private Resources res;

    //构造方法，传入数据
    public BillDetailAdapter(Context context, List<BillDetail> billDetail, CallBack callBack) {
        this.billDetails = billDetail;
        this.context = context;
        this.mCallBack = callBack;
        res = context.getResources();
    }

    public void setData(List<BillDetail> billDetail) {
        // Only the reference is replaced, so the caller must notify the adapter afterwards for the
        // rows to refresh.
        this.billDetails = billDetail;
    }

    @Override
    public BillDetailAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_detail_item, parent, false);
        return new MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(BillDetailAdapter.MviewHolder holder, final int position) {
        final BillDetail billDetail = billDetails.get(position);
        // createTime is taken as epoch milliseconds and formatted with the long pattern that
        // DateUtil defines.
        holder.bill_date.setText(DateUtil.parseDate(new Date(billDetail.getCreateTime()), DateUtil.FORMAT_LONG_CN));
        holder.pay_amount.setText(String.valueOf(billDetail.getMoney()));

        // contains is called on this text below, so a null would throw. The record itself is
        // updated, so the substitute stays on the object after this bind.
        if (billDetail.getOperating() == null){
            billDetail.setOperating("other");
        }

        switch (billDetail.getBillType()) {
            // A type 1 row is a top-up. The operating text is matched by substring, so a value
            // that contains the Alipay name anywhere gets the Alipay icon and its amount colour,
            // and one containing the WeChat name gets the WeChat icon and its colour. The Alipay
            // test runs first.
            case 1:
                if (billDetail.getOperating().contains("支付宝")) {
                    holder.bill_pay_type_icon.setImageResource(R.mipmap.zhifubao);
                    holder.pay_amount.setTextColor(context.getResources().getColor(R.color.color_3BA1DB));
                } else if (billDetail.getOperating().contains("微信")) {
                    holder.bill_pay_type_icon.setImageResource(R.mipmap.weixinzhifu);
                    holder.pay_amount.setTextColor(context.getResources().getColor(R.color.color_E8541E));
                }
                holder.pay_description.setText("手续费充值");
                // The source line prefixes the operating text, so the null substitute set above
                // appears here as well.
                holder.pay_source.setText("来自"+billDetail.getOperating());
                holder.sign_contact.setVisibility(View.GONE);
                holder.pay_ll.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Shows the party block and hides the payment block. Both names are cleared and the
                // third party hidden first, so a row without a matching certification shows blanks.
                holder.sign_contact.setVisibility(View.VISIBLE);
                holder.pay_ll.setVisibility(View.GONE);
                // The neutral amount colour overrides whatever colour a recycled top-up row left
                // behind.
                holder.pay_amount.setTextColor(context.getResources().getColor(R.color.color_282828));
                holder.from_contract_name.setText("");
                holder.to_contract_name.setText("");
                holder.to_contract_icon1.setVisibility(View.GONE);
                holder.to_contract_name1.setVisibility(View.GONE);
                holder.pay_description.setText(billDetail.getOperating());
                holder.pay_source.setText(billDetail.getOperating());
                holder.pay_amount.setText(String.valueOf(billDetail.getMoney()));

                // Each pass reads fixed indexes, not the current entry. Identity 1 needs at least
                // two certifications and writes the sender and the receiver; identity 2 writes the
                // sender and, with three or more entries, the third party. With identities [1, 2]
                // on two entries, the first pass sets the sender and receiver and the second only
                // rewrites the sender.
                for (BillDetail.CertificationsBean certificationsBean : billDetail.getCertifications()) {
                    switch (certificationsBean.getCertIdentity()) {
                        case 1:
                            holder.from_contract_name.setText(billDetail.getCertifications().get(0).getRealName());
                            holder.to_contract_name.setText(billDetail.getCertifications().get(1).getRealName());
                            break;
                        case 2:
                            holder.from_contract_name.setText(billDetail.getCertifications().get(0).getRealName());
                            if(billDetail.getCertifications().size() > 2){
                                //表示多方
                                holder.to_contract_icon1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setVisibility(View.VISIBLE);
                                holder.to_contract_name1.setText(billDetail.getCertifications().get(2).getRealName());
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        if (billDetails == null) return 0;
        return billDetails.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class MviewHolder extends RecyclerView.ViewHolder {
        TextView pay_description;
        TextView pay_amount;
        TextView pay_source;
        TextView bill_date;
        TextView from_contract_name;
        TextView to_contract_icon1;
        TextView to_contract_name;
        TextView to_contract_name1;
        ImageView bill_pay_type_icon;
        LinearLayout sign_contact;
        LinearLayout pay_ll;

        MviewHolder(View view) {
            super(view);
            pay_description = view.findViewById(R.id.pay_description);
            pay_amount = view.findViewById(R.id.pay_amount);
            pay_source = view.findViewById(R.id.pay_source);
            bill_date = view.findViewById(R.id.bill_date);
            from_contract_name = view.findViewById(R.id.from_contract_name);
            to_contract_icon1 = view.findViewById(R.id.to_contract_icon1);
            to_contract_name = view.findViewById(R.id.to_contract_name);
            to_contract_name1 = view.findViewById(R.id.to_contract_name1);
            bill_pay_type_icon = view.findViewById(R.id.bill_pay_type_icon);
            sign_contact = view.findViewById(R.id.sign_contact);
            pay_ll = view.findViewById(R.id.pay_ll);
        }
    }

    public interface CallBack {
        void click(View view, BillDetail billDetail, int position);
    }

    @Override
    public void onClick(View view) {

    }
}
