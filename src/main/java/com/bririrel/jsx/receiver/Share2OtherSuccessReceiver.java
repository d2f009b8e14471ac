/*
 * Receives the share-success broadcast and hands its ShareDomain, stored under the class's simple
 * name, to the listener.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.ShareDomain;

/**
 * 分享成功广播
 */

public class Share2OtherSuccessReceiver extends MyBroadCastReceiver<Share2OtherSuccessReceiver.OnShare2OtherSuccessListener>{
    public Share2OtherSuccessReceiver(OnShare2OtherSuccessListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnShare2OtherSuccessListener activity) {
        // Read as a Parcelable extra rather than a Serializable one, so senders must put it as a
        // Parcelable; null is passed through when the extra is missing.
        ShareDomain mShare = intent.getParcelableExtra(ShareDomain.class.getSimpleName());
        activity.shareSuccess(mShare);
    }

    public interface OnShare2OtherSuccessListener extends MyBroadCastInterface{
        void shareSuccess(ShareDomain mShare);
    }
}
