/*
 * Turns each received broadcast into one userNameOrPasswordError call on the listener given at
 * construction. The intent's contents are not read; its action is this class's canonical name.
 */
package cn.com.zalrifen.utils.receivers;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.OnPasswordOrUserNameErrorListener;

/**
 * Sent (by JustForResultCodeRFLoca) when the server refuses the stored login.
 */
public class PasswordOrUserNameErrorReceiver extends MyBroadCastReceiver<OnPasswordOrUserNameErrorListener> {

    public PasswordOrUserNameErrorReceiver(OnPasswordOrUserNameErrorListener listener) {
        super(listener);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnPasswordOrUserNameErrorListener listener) {
        // A receiver built with a null listener still receives broadcasts but does nothing with
        // them.
        if (listener != null) {
            listener.userNameOrPasswordError();
        }
    }
}
