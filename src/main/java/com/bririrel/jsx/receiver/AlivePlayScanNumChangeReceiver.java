/*
 * Forwards a scan-count broadcast to its listener: the AliveListDomain extra stored under its
 * simple class name and the int under SCANNUM go to getScanChangeNum.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.AliveListDomain;

public class AlivePlayScanNumChangeReceiver extends MyBroadCastReceiver<AlivePlayScanNumChangeReceiver.OnAlivePlayScanNumChangeListener>{


    public AlivePlayScanNumChangeReceiver(OnAlivePlayScanNumChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnAlivePlayScanNumChangeListener activity) {
        AliveListDomain mList = (AliveListDomain) intent.getSerializableExtra(AliveListDomain.class.getSimpleName());
        // Nothing is checked: a missing list arrives as null and a missing count as 0, so the
        // listener cannot tell an absent count from a real zero.
        int scanNum = intent.getIntExtra(OnAlivePlayScanNumChangeListener.SCANNUM, 0);
        activity.getScanChangeNum(mList, scanNum);
    }

    public interface OnAlivePlayScanNumChangeListener extends MyBroadCastInterface{
        public static final String SCANNUM = "scanNum";
        void getScanChangeNum(AliveListDomain mList, int scanNum);
    }

}
