package cn.com.zalrifen.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;

/**
 * Base of the app's run-time receivers. The action is the receiver's canonical class name;
 * BaseActivity.activityRegisterReceriver registers it and Tools.sendMyBroadCastReceiver sends to it.
 */
public abstract class MyBroadCastReceiver<L extends MyBroadCastInterface> extends BroadcastReceiver {
    private final L listener;

    public MyBroadCastReceiver(L listener) {
        this.listener = listener;
    }

    public String getAction() {
        return getClass().getCanonicalName();
    }

    public L getListener() {
        return listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OnMyReceiver(context, intent, listener);
    }

    /**
     * Called for every received intent, even when the listener is null.
     */
    public abstract void OnMyReceiver(Context context, Intent intent, L listener);
}
