/*
 * Turns a broadcast about a collected item into a call on its listener: the int extra under
 * CHNAGETAG picks addCollect or removeCollect, and the AliveDetailsDomain extra is passed along.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.AliveDetailsDomain;

public class AliveCollectChangeReceiver extends MyBroadCastReceiver<AliveCollectChangeReceiver.OnAliveCollectChangeListener>{

    public AliveCollectChangeReceiver(OnAliveCollectChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnAliveCollectChangeListener activity) {
        // A missing tag reads as 0, which matches neither ADD (2) nor REMOVE (1), so the switch
        // makes no call.
        int result = intent.getIntExtra(OnAliveCollectChangeListener.CHNAGETAG,0);
        // The extra key is the simple class name, so senders must use that same key; a missing
        // extra gives null, which is still passed on.
        AliveDetailsDomain aliveDetailsDomain = (AliveDetailsDomain) intent.getSerializableExtra(AliveDetailsDomain.class.getSimpleName());
        switch (result){
            case OnAliveCollectChangeListener.ADD:
                activity.addCollect(aliveDetailsDomain);
                break;
            case OnAliveCollectChangeListener.REMOVE:
                activity.removeCollect(aliveDetailsDomain);
                break;
        }
    }

    public interface OnAliveCollectChangeListener extends MyBroadCastInterface {
        public static final String CHNAGETAG = "tag";
        public static final int REMOVE = 1;
        public static final int ADD = 2;
        void addCollect(AliveDetailsDomain aliveDetails);
        void removeCollect(AliveDetailsDomain aliveDetails);
     }
}
