/*
 * Forwards each received broadcast as a call to onNewPost() on the listener that OnMyReceiver gets
 * from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 新美文 (push "1"). The broadcast carries no extras.
 */
public class New_PostReceiver extends MyBroadCastReceiver<New_PostReceiver.OnNewPostListener> {

    public New_PostReceiver(OnNewPostListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewPostListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewPost();
        }
    }

    public interface OnNewPostListener extends MyBroadCastInterface {
        void onNewPost();
    }
}
