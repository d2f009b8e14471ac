/*
 * Relays comment changes from a broadcast to its listener, passing the PostDetailsDomain_Comment
 * extra together with a change type read from CONMENTCHANGETYPE.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.PostDetailsDomain_Comment;

public class CommentMessageChangeReceiver extends MyBroadCastReceiver<CommentMessageChangeReceiver.OnCommentMessageChangeListener>{

    public CommentMessageChangeReceiver(OnCommentMessageChangeListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnCommentMessageChangeListener activity) {
        // Without the comment extra no listener call is made at all, whereas several other
        // receivers here pass a null object on.
        if (intent.hasExtra(PostDetailsDomain_Comment.class.getSimpleName())) {
            PostDetailsDomain_Comment commentsBean = (PostDetailsDomain_Comment) intent.getSerializableExtra(PostDetailsDomain_Comment.class.getSimpleName());
            // A missing change type reads as 0, which is none of COMMENTCHANGE_ADD (1), DEL (2) or
            // MOD (3), so the listener must cope with that value.
            activity.changeComment(commentsBean,intent.getIntExtra(CommentMessageChangeReceiver.OnCommentMessageChangeListener.CONMENTCHANGETYPE,0));
        }
    }

    public interface OnCommentMessageChangeListener extends MyBroadCastInterface{
        public static final String CONMENTCHANGETYPE = "CommentChangeType";
        public static final int COMMENTCHANGE_ADD = 0x01;
        public static final int COMMENTCHANGE_DEL = 0x02;
        public static final int COMMENTCHANGE_MOD = 0x03;
        void changeComment(PostDetailsDomain_Comment commentsBean, int commentChangeType);
    }
}
