/*
 * Forwards each received broadcast as a call to onDisPlayNameChange() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the constructor's
 * listener, so the screen can refresh what it shows.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 昵称已修改: listeners re-read the display name from the current user. The broadcast carries no extras.
 */
public class DisPlayNameChangeReceiver extends MyBroadCastReceiver<DisPlayNameChangeReceiver.OnDisPlayNameChangeListener> {

    public DisPlayNameChangeReceiver(OnDisPlayNameChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnDisPlayNameChangeListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onDisPlayNameChange();
        }
    }

    public interface OnDisPlayNameChangeListener extends MyBroadCastInterface {
        void onDisPlayNameChange();
    }
}
