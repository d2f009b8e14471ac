/*
 * Sends post updates from a broadcast to its listener: with a PostDetailsDomain extra it calls
 * changePost with the change type, otherwise it calls delPostOnListByID with the post ID.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.PostDetailsDomain;

public class PostMessageChangeReceiver extends MyBroadCastReceiver<PostMessageChangeReceiver.OnPostMessageChangeListener>{

    public PostMessageChangeReceiver(OnPostMessageChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnPostMessageChangeListener activity) {
        PostDetailsDomain mPost = (PostDetailsDomain) intent.getSerializableExtra(PostDetailsDomain.class.getSimpleName());
        int changeType = intent.getIntExtra(OnPostMessageChangeListener.CHANGETYPE,0);
        // Whether the post object is present decides the path, not CHANGETYPE, so a delete message
        // must leave the post out and carry TAG_POSTID instead.
        if (mPost!=null) {
            activity.changePost(mPost,changeType);
        }else {
            // A missing post ID reads as 0 and is still passed on.
            activity.delPostOnListByID(intent.getIntExtra(OnPostMessageChangeListener.TAG_POSTID,0));
        }
    }

    public interface OnPostMessageChangeListener extends MyBroadCastInterface {
        public static final int CHANGE = 0x02;
        public static final int DEL = 0x01;
        public static final String CHANGETYPE = "ChangeType";
        public static final String TAG_POSTID = "postID";
        void changePost(PostDetailsDomain mPost, int changeType);
        void delPostOnListByID(int postIDByServer);
    }
}
