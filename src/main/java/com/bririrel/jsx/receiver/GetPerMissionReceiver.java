/*
 * Forwards each received broadcast as a call to getPerMissions() on the listener that OnMyReceiver
 * gets from the MyBroadCastReceiver base, which is built with the constructor's listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

/**
 * 权限已获取并保存 (sent after Tools_GetNet.getNetPermissionThread). The broadcast carries no extras.
 */
public class GetPerMissionReceiver extends MyBroadCastReceiver<GetPerMissionReceiver.OnGetPerMissionListener> {

    public GetPerMissionReceiver(OnGetPerMissionListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnGetPerMissionListener activity) {
        // When there is no listener the broadcast is dropped instead of failing.
        if (activity != null) {
            activity.getPerMissions();
        }
    }

    public interface OnGetPerMissionListener extends MyBroadCastInterface {
        void getPerMissions();
    }
}
