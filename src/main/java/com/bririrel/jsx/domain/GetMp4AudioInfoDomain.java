/*
 * Immutable holder of one audio stream's codec ID, channel count, sample rate, bit rate, bits per
 * sample and frame size.
 */
package com.bririrel.jsx.domain;

/**
 * The audio part of MP4Demuxer.GetInfo, in its order.
 */
public class GetMp4AudioInfoDomain {
    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final int audiocodecid;
    private final int channels;
    private final int samplerate;
    private final int bitRate;
    private final int bitsPerSample;
    private final int frameSize;

    /**
     * All six arguments are ints, so swapping two compiles without error and silently mislabels
     * values.
     */
    public GetMp4AudioInfoDomain(int audiocodecid, int channels, int samplerate, int bitRate, int bitsPerSample,
            int frameSize) {
        this.audiocodecid = audiocodecid;
        this.channels = channels;
        this.samplerate = samplerate;
        this.bitRate = bitRate;
        this.bitsPerSample = bitsPerSample;
        this.frameSize = frameSize;
    }

    public int getAudiocodecid() {
        return audiocodecid;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplerate() {
        return samplerate;
    }
}
