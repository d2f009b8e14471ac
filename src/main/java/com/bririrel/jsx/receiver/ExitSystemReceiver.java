/*
 * Forwards each received broadcast as a call to onExit() on the listener that OnMyReceiver gets
 * from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 退出系统. The broadcast carries no extras.
 */
public class ExitSystemReceiver extends MyBroadCastReceiver<ExitSystemReceiver.OnExitSystemListener> {

    public ExitSystemReceiver(OnExitSystemListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnExitSystemListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onExit();
        }
    }

    public interface OnExitSystemListener extends MyBroadCastInterface {
        void onExit();
    }
}
