/*
 * Shows contract annexes in a RecyclerView, one item_annex row per Annex with its type, file name
 * and, when present, a digest line. The flag given at construction decides whether rows offer the
 * delete icon or the download icon. Row, delete and download clicks all go to the one CallBack
 * with the clicked view, the Annex and its bind-time position, so the caller tells the actions
 * apart by the view. setData only swaps the list reference.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.pojo.Annex;

import java.util.List;

public class ContractAnnexAdapter extends RecyclerView.Adapter<ContractAnnexAdapter.MviewHolder> implements View.OnClickListener {

    private List<Annex> annexes;
    private Context context;
    private CallBack mCallBack;
    /**
     * Read on every bind, so it applies to all rows; it is set only in the constructor.
     */
    private int flag;//1.可删除 2.可下载
    public ContractAnnexAdapter(int flag, Context context, List<Annex> annexes, CallBack mCallBack) {
        this.annexes = annexes;
        this.context = context;
        this.mCallBack = mCallBack;
        this.flag = flag;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows change only after
     * the caller signals a data change.
     */
    public void setData(List<Annex> data) {
        this.annexes = data;
    }

    public interface CallBack {
        void click(View v, Annex pojo, int position);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public ContractAnnexAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself, while passing
        // parent still lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_annex, parent, false);
        return new ContractAnnexAdapter.MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContractAnnexAdapter.MviewHolder holder, int position) {
        // With flag 2 the delete icon is hidden and the download icon shown. Any other flag shows
        // the delete icon and leaves the download icon as the layout sets it.
        if(flag==2){
            holder.del_annex.setVisibility(View.GONE);
            holder.down_annex.setVisibility(View.VISIBLE);
        } else {
            holder.del_annex.setVisibility(View.VISIBLE);
        }
        // Declared final so the listeners below can capture this annex; position is captured the
        // same way and stays the index at bind time.
        final Annex pojo = annexes.get(position);
        holder.annex_type.setText(pojo.getAnnexType());
        holder.annex_name.setText("文件名称："+pojo.getAnnexName());
        // A non-blank number info shows the digest line and hides delete, even in mode 1. Only
        // these annexes get a click listener on the whole row; the others hide the digest line and
        // have none.
        if(pojo.getNumberInfo()!=null&&pojo.getNumberInfo().trim().length()>0){
            holder.annex_info.setVisibility(View.VISIBLE);
            holder.del_annex.setVisibility(View.GONE);
            holder.annex_info.setText("数字摘要："+pojo.getNumberInfo());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.click(v, pojo, position);
                }
            });
        } else {
            holder.annex_info.setVisibility(View.GONE);
            // Cleared so a recycled holder does not keep the row listener of an annex bound
            // earlier.
            holder.itemView.setOnClickListener(null);
        }
        // Delete and download listeners are set on every bind, even when their icon is hidden.
        holder.del_annex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.click(v, pojo, position);
            }
        });
        holder.down_annex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.click(v, pojo, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if(annexes==null){
            return 0;
        }
        return annexes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MviewHolder extends RecyclerView.ViewHolder {
        TextView annex_type;
        TextView annex_name;
        TextView annex_info;
        ImageView del_annex;
        ImageView down_annex;
        public MviewHolder(View itemView) {
            super(itemView);
            annex_type = itemView.findViewById(R.id.annex_type);
            annex_name = itemView.findViewById(R.id.annex_name);
            annex_info = itemView.findViewById(R.id.annex_info);
            del_annex = itemView.findViewById(R.id.del_annex);
            down_annex = itemView.findViewById(R.id.down_annex);
        }
    }
}
