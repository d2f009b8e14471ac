/*
 * Stand-in for the native FFmpeg-based codec library (the MP4 demuxer behind com.ffmpeg.MP4Demuxer), which is
 * not available here. It reads the simple container that the LSAVCAACMP4Muxer stand-in writes, and reports in
 * GetInfo what was muxed, in the layout GetInMp42PlatformRunnable parses. The video codec is H.264 (28) when the
 * first video record is an Annex-B H.264 slice, else unknown (0); the profile, level and B-frame values are those
 * of the AVCEncode stand-in (High@4.0, no B-frames), which this container does not record.
 */
package com.ffmpeg;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MP4Demuxer {
    /**
     * The separator between the three parts of GetInfo. It is the app's string R.string.mp4Info_sprite, which
     * this stub cannot read (no R here), so it is written out.
     */
    private static final String SEPARATOR = "#";
    private static final int HEADER_BYTES = 4 + 6 * 4;
    private static final int RECORD_HEADER_BYTES = 13;

    private static final Map<Long, Demuxer> DEMUXERS = new ConcurrentHashMap<Long, Demuxer>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final class Demuxer {
        RandomAccessFile file;
        int width, height, fps, channels, bitsPerSample, sampleRate;
        long firstPts = Long.MAX_VALUE, lastPts = Long.MIN_VALUE;
        long bytes, videoBytes, audioBytes;
        long videoFirstPts = Long.MAX_VALUE, videoLastPts = Long.MIN_VALUE;
        long audioFirstPts = Long.MAX_VALUE, audioLastPts = Long.MIN_VALUE;
        int videoFrames, audioFrames, gop, videoCodec;
    }

    private MP4Demuxer() {
    }

    /**
     * Opens the file, checks its header and scans its complete records for GetInfo.
     *
     * @return a handle, 0 when the file is missing or not of this container
     */
    public static long Initialize(String mp4Path) {
        if (mp4Path == null) {
            return 0;
        }
        Demuxer d = new Demuxer();
        try {
            d.file = new RandomAccessFile(mp4Path, "r");
            byte[] magic = new byte[4];
            d.file.readFully(magic);
            if (!LSAVCAACMP4Muxer.MAGIC.equals(new String(magic, "US-ASCII"))) {
                d.file.close();
                return 0;
            }
            d.width = d.file.readInt();
            d.height = d.file.readInt();
            d.fps = d.file.readInt();
            d.channels = d.file.readInt();
            d.bitsPerSample = d.file.readInt();
            d.sampleRate = d.file.readInt();
            scan(d);
            d.file.seek(HEADER_BYTES);
        } catch (IOException e) {
            try {
                if (d.file != null) {
                    d.file.close();
                }
            } catch (IOException ignored) {
            }
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        DEMUXERS.put(handle, d);
        return handle;
    }

    /**
     * Collects the totals of the complete records; a truncated tail is left for GetNextFrame to report.
     */
    private static void scan(Demuxer d) throws IOException {
        long length = d.file.length();
        long pos = HEADER_BYTES;
        int sinceKey = -1;
        while (pos + RECORD_HEADER_BYTES <= length) {
            d.file.seek(pos);
            int type = d.file.readByte();
            int n = d.file.readInt();
            long pts = d.file.readLong();
            if (n < 0 || pos + RECORD_HEADER_BYTES + n > length) {
                break;
            }
            pos += RECORD_HEADER_BYTES + n;
            d.bytes += n;
            d.firstPts = Math.min(d.firstPts, pts);
            d.lastPts = Math.max(d.lastPts, pts);
            if (type == 9 || type == 10) {
                if (d.videoFrames == 0) {
                    d.videoCodec = h264Slice(d.file, n) ? 28 : 0;
                }
                d.videoFrames++;
                d.videoBytes += n;
                d.videoFirstPts = Math.min(d.videoFirstPts, pts);
                d.videoLastPts = Math.max(d.videoLastPts, pts);
                if (type == 10) {
                    sinceKey = 1;
                } else if (sinceKey > 0) {
                    sinceKey++;
                }
                d.gop = Math.max(d.gop, sinceKey);
            } else if (type == 8) {
                d.audioFrames++;
                d.audioBytes += n;
                d.audioFirstPts = Math.min(d.audioFirstPts, pts);
                d.audioLastPts = Math.max(d.audioLastPts, pts);
            }
        }
    }

    /**
     * Whether the n-byte payload at the file pointer opens with start code 00 00 00 01 and a NAL header of an
     * H.264 slice (type 1, or 5 for IDR).
     */
    private static boolean h264Slice(RandomAccessFile file, int n) throws IOException {
        if (n < 5) {
            return false;
        }
        byte[] head = new byte[5];
        file.readFully(head);
        int nalType = head[4] & 0x1F;
        return head[0] == 0 && head[1] == 0 && head[2] == 0 && head[3] == 1 && (nalType == 1 || nalType == 5);
    }

    /**
     * "TOTAL#VIDEO#AUDIO", without spaces:
     * TOTAL totalTimeµs,bitRate; VIDEO codecId(28 or 0),width,height,bitRate,fps,gop,hasBFrames(0),profile(100),
     * level(40),pixFmt(0),frameCount; AUDIO "null" without audio records, else
     * codecId(86018),channels,sampleRate,bitRate,bitsPerSample,frameSize(1024).
     * Times are last − first pts; bit rates are payload bytes × 8 per second of that time.
     */
    public static String GetInfo(long handle) {
        Demuxer d = DEMUXERS.get(handle);
        if (d == null) {
            return "";
        }
        long totalTime = d.bytes > 0 ? d.lastPts - d.firstPts : 0;
        String total = totalTime + "," + bitRate(d.bytes, totalTime);
        long videoTime = d.videoFrames > 0 ? d.videoLastPts - d.videoFirstPts : 0;
        String video = d.videoCodec + "," + d.width + "," + d.height + "," + bitRate(d.videoBytes, videoTime) + ","
                + (double) d.fps + "," + d.gop + ",0,100,40,0," + d.videoFrames;
        String audio;
        if (d.audioFrames == 0) {
            audio = "null";
        } else {
            long audioTime = d.audioLastPts - d.audioFirstPts;
            audio = "86018," + d.channels + "," + d.sampleRate + "," + bitRate(d.audioBytes, audioTime) + ","
                    + d.bitsPerSample + ",1024";
        }
        return total + SEPARATOR + video + SEPARATOR + audio;
    }

    private static int bitRate(long bytes, long micros) {
        long bits = bytes * 8;
        long rate = micros > 0 ? bits * 1000000L / micros : bits;
        return (int) Math.min(Integer.MAX_VALUE, rate);
    }

    /**
     * Reads the next record's payload into buf.
     *
     * @param pts  pts[0] gets the record's pts (µs)
     * @param type type[0] gets 8, 9 or 10
     * @return the payload size; 0 at the end; negative for an unknown handle (-1), a payload larger than
     *         buf (-2) or a truncated or unreadable record (-3)
     */
    public static int GetNextFrame(long handle, byte[] buf, long[] pts, int[] type) {
        Demuxer d = DEMUXERS.get(handle);
        if (d == null) {
            return -1;
        }
        try {
            while (true) {
                if (d.file.getFilePointer() >= d.file.length()) {
                    return 0;
                }
                int t = d.file.readByte();
                int n = d.file.readInt();
                long p = d.file.readLong();
                if (n < 0 || n > buf.length) {
                    return -2;
                }
                d.file.readFully(buf, 0, n);
                if (n == 0) {
                    continue;
                }
                pts[0] = p;
                type[0] = t;
                return n;
            }
        } catch (EOFException e) {
            return -3;
        } catch (IOException e) {
            return -3;
        }
    }

    public static void Destroy(long handle) {
        Demuxer d = DEMUXERS.remove(handle);
        if (d != null) {
            try {
                d.file.close();
            } catch (IOException ignored) {
            }
        }
    }
}
