/*
 * Forwards each received broadcast as a call to onNewScore() on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 新成绩 (push "64"). The broadcast carries no extras.
 */
public class New_ScoreReceiver extends MyBroadCastReceiver<New_ScoreReceiver.OnNewScoreListener> {

    public New_ScoreReceiver(OnNewScoreListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewScoreListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewScore();
        }
    }

    public interface OnNewScoreListener extends MyBroadCastInterface {
        void onNewScore();
    }
}
