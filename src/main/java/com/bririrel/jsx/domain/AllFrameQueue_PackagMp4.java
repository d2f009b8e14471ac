package com.bririrel.jsx.domain;

import cn.com.zalrifen.vedio.domian.FrameData;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The recorder's frame queues: the camera adds video records, the audio thread adds audio records,
 * and the writer takes them back through pollFrame, the earlier pts first. Safe across threads.
 */
public class AllFrameQueue_PackagMp4 {
    private final LinkedBlockingQueue<FrameData> videoFrameDatas = new LinkedBlockingQueue<FrameData>();
    private final LinkedBlockingQueue<FrameData> audioFrameDatas = new LinkedBlockingQueue<FrameData>();
    /**
     * Frames merged in pts order, waiting to be taken.
     */
    private LinkedBlockingQueue<FrameData> mFrameQueue = new LinkedBlockingQueue<FrameData>();
    /**
     * Pts of the first video frame; audio stamped before it is dropped. -1 until set.
     */
    private volatile long startVideoPts = -1;

    public AllFrameQueue_PackagMp4() {
    }

    public synchronized void setmFrameQueue(LinkedBlockingQueue<FrameData> mFrameQueue) {
        this.mFrameQueue = mFrameQueue;
    }

    /**
     * Called with each video frame's pts; only the first one is kept.
     */
    public void setStartVideoPts(long pts) {
        if (startVideoPts < 0) {
            startVideoPts = pts;
        }
    }

    public void addVideo(FrameData frameData) {
        videoFrameDatas.offer(frameData);
    }

    public void addAudio(FrameData frameData) {
        audioFrameDatas.offer(frameData);
    }

    /**
     * Takes the next frame (its whole record) without waiting: of the queued audio and video heads,
     * the one with the earlier pts. Null when nothing is queued.
     */
    public synchronized FrameData pollFrame() {
        FrameData next = pollEarliest();
        if (next != null) {
            mFrameQueue.offer(next);
        }
        return mFrameQueue.poll();
    }

    private FrameData pollEarliest() {
        while (true) {
            FrameData video = videoFrameDatas.peek();
            FrameData audio = audioFrameDatas.peek();
            if (audio != null && (video == null || audio.getTime() <= video.getTime())) {
                audioFrameDatas.poll();
                if (startVideoPts >= 0 && audio.getTime() < startVideoPts) {
                    continue;
                }
                return audio;
            }
            return videoFrameDatas.poll();
        }
    }

    public LinkedBlockingQueue<FrameData> getVideoFrameDatas() {
        return videoFrameDatas;
    }

    public LinkedBlockingQueue<FrameData> getAudioFrameDatas() {
        return audioFrameDatas;
    }

    public synchronized LinkedBlockingQueue<FrameData> getSendMediaQueue() {
        return mFrameQueue;
    }

    /**
     * Called at a stop while video frames are still queued: forgets the first video pts, so that a
     * following recording is measured from its own first frame.
     */
    public void lastAverage() {
        startVideoPts = -1;
    }
}
