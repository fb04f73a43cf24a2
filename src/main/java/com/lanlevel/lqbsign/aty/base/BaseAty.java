package com.lanlevel.lqbsign.aty.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lanlevel.lqbsign.utils.DialogUtils;

/**
 * Base of every screen. onCreate sets the layout from initView(), binds the committed
 * *_ViewBinding class, creates dialogUtils, then runs fillData() and, unless fillData finished the
 * screen, setListener().
 */
public abstract class BaseAty extends AppCompatActivity {
    protected DialogUtils dialogUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        ButterKnife.bind(this);
        dialogUtils = new DialogUtils(this);
        fillData();
        if (!isFinishing()) {
            setListener();
        }
    }

    /**
     * @return the layout resource of the screen
     */
    public abstract int initView();

    public abstract void fillData();

    public abstract void setListener();

    /**
     * Shows (true) or hides (false) the status bar by clearing or setting the fullscreen flag.
     */
    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
