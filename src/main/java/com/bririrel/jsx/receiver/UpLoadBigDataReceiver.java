/*
 * Reports the stage of a post upload to its listener from one broadcast, with the int under STATU
 * selecting start, complete or error. A start turns the PostDetailsDomain extra into a
 * PostListDomain marked as running, complete passes the raw result string, and error passes the
 * Token extra. An out-of-range stage, or an error stage without a token, is thrown rather than
 * ignored.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.PostDetailsDomain;
import com.bririrel.jsx.domain.PostListDomain;
import com.bririrel.jsx.enums.TypeUpload;

public class UpLoadBigDataReceiver extends MyBroadCastReceiver<UpLoadBigDataReceiver.OnUpLoadBigDataListener>{

    public UpLoadBigDataReceiver(OnUpLoadBigDataListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnUpLoadBigDataListener activity) {
        String result = intent.getStringExtra("result");
        int stateUpload = intent.getIntExtra(OnUpLoadBigDataListener.STATU,0);
        PostDetailsDomain mPost = (PostDetailsDomain) intent.getSerializableExtra(PostDetailsDomain.class.getSimpleName());
        ELog.i("onReceive", "statu=" + stateUpload);
        // Valid stages are 1 to 3; a missing STATU reads as 0 and so throws here before any
        // listener call.
        if (stateUpload<UpLoadBigDataReceiver.OnUpLoadBigDataListener.STATU_START||stateUpload>UpLoadBigDataReceiver.OnUpLoadBigDataListener.STATU_ERROR)
            throw new IllegalAccessError("delFiles OnUpLoadBigDatalistener statu");
        String token = intent.getStringExtra("Token");
        // A null listener skips every call, but the range check above has already run, so a bad
        // stage still throws.
        if (activity!=null){
            switch (stateUpload){
                case UpLoadBigDataReceiver.OnUpLoadBigDataListener.STATU_START:
                    // A start message without a post object makes no call.
                    if (mPost!=null)activity.loadStart(PostDetails2PostList(mPost));
                    break;
                case UpLoadBigDataReceiver.OnUpLoadBigDataListener.STATU_ERROR:
                    // The token is checked only on the error path, so start and complete messages
                    // may leave it out.
                    if (token == null)
                        throw new IllegalAccessError("delFiles Token=null");
                    // token is non-null here, so appending an empty string leaves its text
                    // unchanged.
                    activity.loadError(token+"");
                    break;
                case UpLoadBigDataReceiver.OnUpLoadBigDataListener.STATU_COMPLETE:
                    // result is the raw string under the key "result" and may be null.
                    activity.loadComplete(result);
                    break;
            }
        }
    }

    /**
     * Copies list-view fields from the post's content into a new PostListDomain and marks it
     * TypeUpload.RUNING; getPostContent is called for each field, so a null content throws on the
     * first access.
     */
    private PostListDomain PostDetails2PostList(PostDetailsDomain mPost) {
        PostListDomain mList = new PostListDomain();
        mList.setCreationDate(mPost.getPostContent().getCreationDate());
        mList.setImageCount(mPost.getPostContent().getImageCount());
        mList.setImages(mPost.getPostContent().getImages());
        mList.setPostID(mPost.getPostContent().getPostID());
        mList.setPostVideoInfos(mPost.getPostContent().getPostVideoInfos());
        mList.setTitle(mPost.getPostContent().getTitle());
        mList.setToken(mPost.getPostContent().getToken());
        mList.setTypeUpload(TypeUpload.RUNING);
        mList.setUser(mPost.getPostContent().getUser());
        mList.setUserGroups(mPost.getPostContent().getUserGroups());
        mList.setVideoInfo(mPost.getPostContent().getVideoInfo());
        mList.setPostType(mPost.getPostContent().getPostType());
        return mList;
    }

    public interface OnUpLoadBigDataListener extends MyBroadCastInterface{
        public static final int STATU_START = 0x01;
        public static final int STATU_COMPLETE = 0x02;
        public static final int STATU_ERROR = 0x03;
        public static final String STATU = "statu";
        public static final String POSTIDBYLOCATION = "postIDByLocation";
        public static final String POSTIDBYSERVER = "postIDByServer";
        void loadComplete(String result);
        void loadError(String token);
        /**
         * loadStart receives a PostListDomain built from the post details.
         */
        void loadStart(PostListDomain postListDomain);
    }
}
