/*
 * Lists a contract's attachments and downloads them through the host ContracDetailViewShouAty,
 * either one from a row tap or all at once. setData stores the list and the password. setListener
 * builds the adapter over the list held at that moment, and notifyDataSetChanged pushes the
 * current list into the adapter. setListener must run before notifyDataSetChanged, since the
 * adapter is created there.
 */
package com.lanlevel.lqbsign.aty.createcontract.qsfrag;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractAnnexAdapter;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.pojo.Annex;
import com.lanlevel.lqbsign.fragment.base.BaseFrag;

import java.util.List;

public class QSTwoFrag extends BaseFrag {
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    @BindView(R.id.down_all)
    TextView down_all;
    /**
     *  附件合同 RecyclerView
     */

    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private List<Annex> annexes;
    private ContractAnnexAdapter contractAnnexAdapter;

    private String randomPass="";

    @Override
    public int initView() {
        return R.layout.aty_contract_detail_view_shou_two;
    }

    @Override
    public void setListener(){
        // A row tap downloads that annex with an empty URL, its path and name, and the stored
        // password.
        contractAnnexAdapter =new ContractAnnexAdapter(2,getContext(),this.annexes,(v, t, position) -> {

                    downloadFile("", t.getPath(),t.getAnnexName(),randomPass);

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(contractAnnexAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLoadMoreEnabled(false);//禁止加载动画
        lRecyclerView.setPullRefreshEnabled(false);//禁止刷新动画

        down_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterates the list from setData, which must have been given before a tap; each
                // annex becomes its own download request.
                for (Annex annex:annexes){
                    downloadFile("", annex.getPath(),annex.getAnnexName(),randomPass);
                }
            }
        });
    }

    @Override
    public void fillData() {

    }
    /**
     * Only stores the values; the adapter sees a new list only after notifyDataSetChanged.
     */
    public void setData(List<Annex> annexes,String pass){
        this.annexes=annexes;
        this.randomPass=pass;
    }


    /**
     * 下载文件
     *
     * @param url       文件路径
     * @param path      文件存放路径
     * @param name      文件名
     * @param      randomPass  随机PASS
     */
    public void downloadFile(String url, String path, String name,String randomPass) {
        ((ContracDetailViewShouAty)getActivity()).downloadFile(url,path,name,randomPass);
    }

    /**
     * Gives the adapter the latest list from setData and redraws the rows.
     */
    public void notifyDataSetChanged(){
        contractAnnexAdapter.setData(this.annexes);
        contractAnnexAdapter.notifyDataSetChanged();
    }
}
