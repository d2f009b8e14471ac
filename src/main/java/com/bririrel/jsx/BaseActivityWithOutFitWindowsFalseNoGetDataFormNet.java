package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.com.zalrifen.utils.UtilsAboutSystem;
import cn.com.zalrifen.utils.activity.BaseActivity;

/**
 * A BaseActivity whose content is laid out under a transparent status bar (it does not fit the
 * system windows). modLayoutWithOutFitWindowFalse() runs right after initView, so the subclass can
 * make room for the status bar (getTitleViewHeight()). getDataFromNet() still runs.
 */
public abstract class BaseActivityWithOutFitWindowsFalseNoGetDataFormNet extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    /**
     * initIntentValuse is the hook that follows initView, so the layout change runs first here.
     */
    @Override
    public void initIntentValuse(Intent intent) {
        modLayoutWithOutFitWindowFalse();
        super.initIntentValuse(intent);
    }

    /**
     * Adjusts the layout for content under the status bar; empty by default.
     */
    protected void modLayoutWithOutFitWindowFalse() {
    }

    /**
     * The status bar height in px.
     */
    protected int getTitleViewHeight() {
        return UtilsAboutSystem.getStatusBarHeight(this);
    }

    @Override
    public void findID() {
    }
}
