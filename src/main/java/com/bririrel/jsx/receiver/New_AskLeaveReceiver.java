/*
 * Forwards each received broadcast as a call to onNewAskLeave() on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 新请假 (push "31"). The broadcast carries no extras.
 */
public class New_AskLeaveReceiver extends MyBroadCastReceiver<New_AskLeaveReceiver.OnNewAskLeaveListener> {

    public New_AskLeaveReceiver(OnNewAskLeaveListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewAskLeaveListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewAskLeave();
        }
    }

    public interface OnNewAskLeaveListener extends MyBroadCastInterface {
        void onNewAskLeave();
    }
}
