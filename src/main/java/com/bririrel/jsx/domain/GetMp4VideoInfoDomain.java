/*
 * Immutable record of one video stream's parameters, all set by a single eleven-argument
 * constructor and never changed afterwards.
 */
package com.bririrel.jsx.domain;

/**
 * The video part of MP4Demuxer.GetInfo, in its order.
 */
public class GetMp4VideoInfoDomain {
    private final int videoCodecID;
    private final int width;
    private final int height;
    private final int bitRate;
    private final double frameRate;
    private final int gop;
    /**
     * The only boolean field, read through isHasbframes.
     */
    private final boolean hasbframes;
    private final int profile;
    private final int level;
    private final int pixFmt;
    private final int frameCount;

    /**
     * Nine of the eleven arguments are ints, so a swapped pair compiles silently; frameRate is the
     * only double and hasbframes the only boolean, and those two alone catch a misplaced argument
     * at compile time.
     */
    public GetMp4VideoInfoDomain(int videoCodecID, int width, int height, int bitRate, double frameRate, int gop,
            boolean hasbframes, int profile, int level, int pixFmt, int frameCount) {
        this.videoCodecID = videoCodecID;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.gop = gop;
        this.hasbframes = hasbframes;
        this.profile = profile;
        this.level = level;
        this.pixFmt = pixFmt;
        this.frameCount = frameCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoCodecID() {
        return videoCodecID;
    }

    public int getProfile() {
        return profile;
    }

    public int getLevel() {
        return level;
    }

    public boolean isHasbframes() {
        return hasbframes;
    }
}
