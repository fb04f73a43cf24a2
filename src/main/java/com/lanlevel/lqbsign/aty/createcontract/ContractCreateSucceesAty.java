/*
 * Presents the result of creating a contract. fillData reads the res, contract_name and
 * contract_number extras from the launching intent and sets up the status bar and a title bar with
 * a share icon. setListener then shows res as a 400 by 400 QR image, fills the two texts and wires
 * the detail button. The same res string travels three ways: as that image, as the "res" extra
 * passed to ContracDetailViewShouAty, and as the text handed to the system share chooser.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ContractCreateSucceesAty extends BaseAty {


    /**
     * Request code attached to the share chooser launch, so its result can be told apart from
     * other activity results.
     */
    public static final int SHARE_REQUEST_CODE = 1003;
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.contract_name)
    TextView contract_name;
    @BindView(R.id.contract_number)
    TextView contract_number;
    @BindView(R.id.res_qcore)
    ImageView res_qcore;
    @BindView(R.id.go_contract_detail)
    Button go_contract_detail;
    private String res;
    private String contract_name1;
    private String contract_number1;
    /**
     * Reads res, contract_name1 and contract_number1, which only fillData assigns, so this depends
     * on fillData having run first.
     */
    @Override
    public void setListener() {
        res_qcore.setImageBitmap(CodeUtils.createImage(res, 400, 400, null));
        contract_name.setText(contract_name1);
        contract_number.setText(contract_number1);
        go_contract_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("res", res);
                Utils.startActivity(v.getContext(), ContracDetailViewShouAty.class, bundle);
            }
        });

    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        res = getIntent().getStringExtra("res");
        contract_name1 = getIntent().getStringExtra("contract_name");
        contract_number1 = getIntent().getStringExtra("contract_number");
        nav_lu.setTitle("创建成功");
        nav_lu.setIvTwo(R.mipmap.icon_found_share);
        nav_lu.setOnBuyListener(new NavigationLucencyLayout.OnBuyTwoListener() {
            @Override
            public void OnClickListener() {
                openShareDialog(res);
            }
        });
    }
    private void openShareDialog(String url) {
        // Builds an ACTION_SEND intent with a plain-text type and the url as EXTRA_TEXT.
        // createChooser shows the app picker every time instead of a remembered default.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "合同地址");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivityForResult(Intent.createChooser(intent, "Share"), SHARE_REQUEST_CODE);
    }
    @Override
    public int initView() {
        return R.layout.aty_create_contract_success;
    }
}
