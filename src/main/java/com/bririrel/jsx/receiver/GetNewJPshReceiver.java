/*
 * Passes a JPshDomain from a broadcast to its listener, but only when the object is present and
 * has a non-null type ID.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.JPshDomain;

public class GetNewJPshReceiver extends MyBroadCastReceiver<GetNewJPshReceiver.OnGetNewJPshListener>{

    public GetNewJPshReceiver(OnGetNewJPshListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnGetNewJPshListener activity) {
        JPshDomain jPshDomain = (JPshDomain) intent.getSerializableExtra(JPshDomain.class.getSimpleName());
        // Both checks guard the listener: a broadcast with no object, or with a null getTypeID
        // result, is dropped without any call.
        if (jPshDomain==null||jPshDomain.getTypeID()==null)return;
        activity.getNewJPsh(jPshDomain);
    }

    public interface OnGetNewJPshListener extends MyBroadCastInterface{
        void getNewJPsh(JPshDomain jPshDomain);
    }
}
