/*
 * Passes a WeiXin callback broadcast to the listener that OnMyReceiver gets from the
 * MyBroadCastReceiver base. Whether the "code" extra is present decides which of the two listener
 * methods runs, so exactly one of them is called for each broadcast that reaches a listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 微信回调成功: with the String extra "code" it is a WeiXin login (OnWeiXinLogin(code)),
 * without it a finished share (OnShare2OtherSuccess()).
 */
public class OpenWeiXinBackSuccessReceiver extends MyBroadCastReceiver<OpenWeiXinBackSuccessReceiver.OnOpenWeiXinBackSuccessListener> {

    public static final String CODE = "code";

    public OpenWeiXinBackSuccessReceiver(OnOpenWeiXinBackSuccessListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnOpenWeiXinBackSuccessListener activity) {
        // With no listener, the method returns before the intent is read.
        if (activity == null) {
            return;
        }
        // Only null is checked, so any code string that is present, whatever its content, goes to
        // OnWeiXinLogin, and a missing extra means a share.
        String code = intent.getStringExtra(CODE);
        if (code != null) {
            activity.OnWeiXinLogin(code);
        } else {
            activity.OnShare2OtherSuccess();
        }
    }

    public interface OnOpenWeiXinBackSuccessListener extends MyBroadCastInterface {
        void OnWeiXinLogin(String code);

        void OnShare2OtherSuccess();
    }
}
