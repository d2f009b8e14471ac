/*
 * Forwards each received broadcast as a call to onAliveStatusChange() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the listener given to
 * the constructor.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 直播状态变化 (push "16"). The broadcast carries no extras.
 */
public class AliveStatusChangeReceiver extends MyBroadCastReceiver<AliveStatusChangeReceiver.OnAliveStatusChangeListener> {

    public AliveStatusChangeReceiver(OnAliveStatusChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnAliveStatusChangeListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onAliveStatusChange();
        }
    }

    public interface OnAliveStatusChangeListener extends MyBroadCastInterface {
        void onAliveStatusChange();
    }
}
