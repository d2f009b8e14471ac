/*
 * Forwards each received broadcast as a call to onNewAttenCheckBack() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the constructor's
 * listener, so the roster can be reloaded.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 班级名单已更新 (after API/GetManagerRoster). The broadcast carries no extras.
 */
public class NewAttenCheckBackReceiver extends MyBroadCastReceiver<NewAttenCheckBackReceiver.OnNewAttenCheckBackListener> {

    public NewAttenCheckBackReceiver(OnNewAttenCheckBackListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewAttenCheckBackListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewAttenCheckBack();
        }
    }

    public interface OnNewAttenCheckBackListener extends MyBroadCastInterface {
        void onNewAttenCheckBack();
    }
}
