/*
 * Passes the boolean extra "isShow" to showOrHiddenMineRedPoint on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 显示或隐藏"我的"红点; the boolean extra "isShow" (missing reads as false).
 */
public class ShowMineRedPointReceiver extends MyBroadCastReceiver<ShowMineRedPointReceiver.OnShowMineRedPointListener> {

    public ShowMineRedPointReceiver(OnShowMineRedPointListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnShowMineRedPointListener activity) {
        if (activity != null) {
            // A broadcast sent without "isShow" passes false, and the same happens when the extra
            // has a non-boolean type.
            activity.showOrHiddenMineRedPoint(intent.getBooleanExtra("isShow", false));
        }
    }

    public interface OnShowMineRedPointListener extends MyBroadCastInterface {
        void showOrHiddenMineRedPoint(boolean isShow);
    }
}
