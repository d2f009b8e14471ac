/*
 * Forwards each received broadcast as a call to onNewCheckIDCard() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the constructor's
 * listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 需要审核身份. The broadcast carries no extras.
 */
public class New_CheckIDCardReceiver extends MyBroadCastReceiver<New_CheckIDCardReceiver.OnNewCheckIDCardListener> {

    public New_CheckIDCardReceiver(OnNewCheckIDCardListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewCheckIDCardListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewCheckIDCard();
        }
    }

    public interface OnNewCheckIDCardListener extends MyBroadCastInterface {
        void onNewCheckIDCard();
    }
}
