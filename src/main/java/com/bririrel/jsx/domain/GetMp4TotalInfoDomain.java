package com.bririrel.jsx.domain;

/**
 * The totals part of MP4Demuxer.GetInfo: duration in µs and bit rate in bit/s.
 */
public class GetMp4TotalInfoDomain {
    private final long totalTime;
    private final int bit;

    public GetMp4TotalInfoDomain(long totalTime, int bit) {
        this.totalTime = totalTime;
        this.bit = bit;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getBit() {
        return bit;
    }
}
