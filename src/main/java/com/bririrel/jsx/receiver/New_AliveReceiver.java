/*
 * Forwards each received broadcast as a call to onNewAlive() on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 新直播 (push "2"). The broadcast carries no extras.
 */
public class New_AliveReceiver extends MyBroadCastReceiver<New_AliveReceiver.OnNewAliveListener> {

    public New_AliveReceiver(OnNewAliveListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewAliveListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewAlive();
        }
    }

    public interface OnNewAliveListener extends MyBroadCastInterface {
        void onNewAlive();
    }
}
