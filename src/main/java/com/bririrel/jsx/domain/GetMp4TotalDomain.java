/*
 * Immutable container of the three parsed parts, each stored as given by the constructor.
 */
package com.bririrel.jsx.domain;

/**
 * MP4Demuxer.GetInfo parsed: totals, audio (null when the file has none) and video.
 */
public class GetMp4TotalDomain {
    private final GetMp4TotalInfoDomain getMp4TotalInfoDomain;
    /**
     * May be null; the constructor stores it without a check, as it does the other two parts.
     */
    private final GetMp4AudioInfoDomain getMp4AudioInfoDomain;
    private final GetMp4VideoInfoDomain getMp4VideoInfoDomain;

    /**
     * Nothing is validated here, so a null totals or video part comes back as null from its
     * getter.
     */
    public GetMp4TotalDomain(GetMp4TotalInfoDomain getMp4TotalInfoDomain, GetMp4AudioInfoDomain getMp4AudioInfoDomain,
            GetMp4VideoInfoDomain getMp4VideoInfoDomain) {
        this.getMp4TotalInfoDomain = getMp4TotalInfoDomain;
        this.getMp4AudioInfoDomain = getMp4AudioInfoDomain;
        this.getMp4VideoInfoDomain = getMp4VideoInfoDomain;
    }

    public GetMp4TotalInfoDomain getGetMp4TotalInfoDomain() {
        return getMp4TotalInfoDomain;
    }

    public GetMp4VideoInfoDomain getGetMp4VideoInfoDomain() {
        return getMp4VideoInfoDomain;
    }
}
