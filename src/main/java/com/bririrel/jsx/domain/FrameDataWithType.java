package com.bririrel.jsx.domain;

import cn.com.zalrifen.vedio.domian.FrameData;

import com.bririrel.jsx.enums.UploadLocaVideoSendStatus;

/**
 * One read step of an export: the frame read (null when there is nothing to write) and what the
 * step came to.
 */
public class FrameDataWithType {
    private final FrameData frameData;
    private final UploadLocaVideoSendStatus sendStatus;

    public FrameDataWithType(FrameData frameData, UploadLocaVideoSendStatus sendStatus) {
        this.frameData = frameData;
        this.sendStatus = sendStatus;
    }

    public UploadLocaVideoSendStatus getSendStatus() {
        return sendStatus;
    }

    public FrameData getFrameData() {
        return frameData;
    }
}
