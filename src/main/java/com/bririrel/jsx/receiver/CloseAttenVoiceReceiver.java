/*
 * Forwards each received broadcast as a call to closeAttenVoice() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the constructor's
 * listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 关闭考勤语音播报. The broadcast carries no extras.
 */
public class CloseAttenVoiceReceiver extends MyBroadCastReceiver<CloseAttenVoiceReceiver.OnCloseAttenVoiceListener> {

    public CloseAttenVoiceReceiver(OnCloseAttenVoiceListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnCloseAttenVoiceListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.closeAttenVoice();
        }
    }

    public interface OnCloseAttenVoiceListener extends MyBroadCastInterface {
        void closeAttenVoice();
    }
}
