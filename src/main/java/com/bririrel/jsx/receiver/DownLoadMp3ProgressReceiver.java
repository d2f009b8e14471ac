/*
 * Maps download-progress broadcasts onto four listener calls chosen by the string extra under TAG:
 * start, progress with a percent, end with a file path, or error. Each message carries an int id
 * that is passed to every call so the listener can tell downloads apart. Missing data that a stage
 * needs makes the receiver throw rather than skip the message.
 */
package com.bririrel.jsx.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.interfaces.MyBroadCastInterface;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

public class DownLoadMp3ProgressReceiver extends MyBroadCastReceiver<DownLoadMp3ProgressReceiver.OnDownLoadProgressListener> {
    public DownLoadMp3ProgressReceiver(OnDownLoadProgressListener activity) {
        super(activity);
    }

    @Override
    public void OnMyReceiver(Context context, Intent intent, OnDownLoadProgressListener activity) {
        String tag = intent.getStringExtra(OnDownLoadProgressListener.TAG);
        // id defaults to 0 when absent, so a download whose id is 0 cannot be told apart from a
        // message with no id.
        int id = intent.getIntExtra(OnDownLoadProgressListener.ID,0);
        ELog.i("DownLoadMp3ProgressReceiver","tag="+tag+",id="+id+",context="+context);
        // A broadcast without a tag throws a RuntimeException here instead of being ignored.
        if (tag==null)throw new RuntimeException("DownLoadProgressReceiver  tag==null");
        // A switch on a String compares with equals; a tag matching none of the four constants
        // makes no call.
        switch (tag){
            case OnDownLoadProgressListener.TAG_END:
                String path = intent.getStringExtra(OnDownLoadProgressListener.COMPLETEPATH);
                // The end stage requires a path; without one it throws before endDownload runs.
                if (path==null)throw new RuntimeException("DownLoadProgressReceiver  path == null");
                activity.endDownload(id,path);
                break;
            case OnDownLoadProgressListener.TAG_ERROR:
                activity.errorDownload(id);
                break;
            case OnDownLoadProgressListener.TAG_PROGRESS:
                // -1 is the default used to spot a missing percent, so a sender must not send -1
                // as a real value; a percent of 40 reaches progressDownload(id, 40).
                int percent = intent.getIntExtra(OnDownLoadProgressListener.PERCENT,-1);
                if (percent==-1)throw new RuntimeException("DownLoadProgressReceiver  intExtra==-1");
                activity.progressDownload(id,percent);
                break;
            case OnDownLoadProgressListener.TAG_START:
                activity.startDownload(id);
                break;
        }
    }

    public interface OnDownLoadProgressListener  extends MyBroadCastInterface {
        public static final String TAG = "tag";
        public static final String ID = "id";
        public static final String COMPLETEPATH = "path";
        public static final String PERCENT = "percent";
        public static final String TAG_END = "end";
        public static final String TAG_START = "start";
        public static final String TAG_ERROR = "delFiles";
        public static final String TAG_PROGRESS = "progress";
        void errorDownload(int id);
        void startDownload(int id);
        void progressDownload(int id, int percent);
        void endDownload(int id, String path);
    }
}
