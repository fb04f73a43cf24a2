package com.lanlevel.lqbsign.fragment.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lanlevel.lqbsign.utils.DialogUtils;

/**
 * Base of every page fragment. onCreateView inflates initView(), binds the committed
 * *_ViewBinding class and creates dialogUtils; onViewCreated then runs fillData() and
 * setListener(), when the views exist and getActivity() is the host.
 */
public abstract class BaseFrag extends Fragment {
    protected DialogUtils dialogUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initView(), container, false);
        ButterKnife.bind(this, view);
        dialogUtils = new DialogUtils(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillData();
        setListener();
    }

    /**
     * @return the layout resource of the page
     */
    public abstract int initView();

    public abstract void fillData();

    public abstract void setListener();
}
