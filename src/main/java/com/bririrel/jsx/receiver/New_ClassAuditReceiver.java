/*
 * Forwards each received broadcast as a call to onNewClassAudit() on the listener that
 * OnMyReceiver gets from the MyBroadCastReceiver base, which is built with the constructor's
 * listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 班级审核 (push "3"). The broadcast carries no extras.
 */
public class New_ClassAuditReceiver extends MyBroadCastReceiver<New_ClassAuditReceiver.OnNewClassAuditListener> {

    public New_ClassAuditReceiver(OnNewClassAuditListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnNewClassAuditListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.onNewClassAudit();
        }
    }

    public interface OnNewClassAuditListener extends MyBroadCastInterface {
        void onNewClassAudit();
    }
}
