/*
 * Forwards each received broadcast as a call to onNewChatMsg() on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 新聊天消息 (push "15"). The broadcast carries no extras.
 */
public class New_ChatMsgReceiver extends MyBroadCastReceiver<New_ChatMsgReceiver.OnNewChatMsgListener> {

    public New_ChatMsgReceiver(OnNewChatMsgListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewChatMsgListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewChatMsg();
        }
    }

    public interface OnNewChatMsgListener extends MyBroadCastInterface {
        void onNewChatMsg();
    }
}
