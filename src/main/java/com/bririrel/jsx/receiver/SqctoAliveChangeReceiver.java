/*
 * Forwards a changed AliveListDomain and its change type, MOD, ADD or DEL, from a broadcast to
 * sqctoAliveChange on the listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.AliveListDomain;

public class SqctoAliveChangeReceiver extends MyBroadCastReceiver<SqctoAliveChangeReceiver.OnSqctoAliveChangeListener>{

    public SqctoAliveChangeReceiver(OnSqctoAliveChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnSqctoAliveChangeListener activity) {
        AliveListDomain mAliveList = (AliveListDomain) intent.getSerializableExtra(AliveListDomain.class.getSimpleName());
        // Nothing is validated: a missing list is passed as null and a missing type as 0, which is
        // not among MOD (1), ADD (2) or DEL (3).
        activity.sqctoAliveChange(mAliveList,intent.getIntExtra(OnSqctoAliveChangeListener.CHANGETYPE,0));
    }

    public  interface OnSqctoAliveChangeListener extends MyBroadCastInterface{
        int MOD = 0x01;
        int ADD = 0x02;
        int DEL = 0x03;
        String CHANGETYPE = "changeType";
        void sqctoAliveChange(AliveListDomain mAliveList, int changeType);
     }
}
