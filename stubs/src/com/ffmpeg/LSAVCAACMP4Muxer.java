/*
 * Stand-in for the native FFmpeg-based codec library (the H.264/AAC MP4 muxer behind com.ffmpeg.LSAVCAACMP4Muxer),
 * which is not available here. Instead of MP4 it writes this project's simple container, which the MP4Demuxer
 * stand-in reads (big-endian):
 *   "JSXM", int width, int height, int fps, int channels, int bitsPerSample, int sampleRate,
 *   then frame records: byte type (8 audio, 9 non-key video, 10 key video), int N, long pts (µs), N bytes payload.
 */
package com.ffmpeg;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LSAVCAACMP4Muxer {
    static final String MAGIC = "JSXM";

    private static final Map<Long, DataOutputStream> MUXERS = new ConcurrentHashMap<Long, DataOutputStream>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private LSAVCAACMP4Muxer() {
    }

    /**
     * Creates (or replaces) the file and writes the header.
     *
     * @return a handle, 0 on failure
     */
    public static long Initialize(String mp4Path, int width, int height, int fps, int channels, int bitsPerSample,
            int sampleRate) {
        if (mp4Path == null) {
            return 0;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mp4Path)));
            out.writeBytes(MAGIC);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(fps);
            out.writeInt(channels);
            out.writeInt(bitsPerSample);
            out.writeInt(sampleRate);
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        MUXERS.put(handle, out);
        return handle;
    }

    /**
     * @return 0, or negative on error
     */
    public static int PackageOneVideoFrame(long handle, byte[] data, int off, int len, int isKeyFrame,
            long ptsMicros) {
        return write(handle, isKeyFrame != 0 ? 10 : 9, data, off, len, ptsMicros);
    }

    /**
     * @return 0, or negative on error
     */
    public static int PackageOneAudioFrame(long handle, byte[] data, int off, int len, long ptsMicros) {
        return write(handle, 8, data, off, len, ptsMicros);
    }

    /**
     * Flushes and closes the file.
     */
    public static void Destory(long handle) {
        DataOutputStream out = MUXERS.remove(handle);
        if (out != null) {
            synchronized (out) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int write(long handle, int type, byte[] data, int off, int len, long ptsMicros) {
        DataOutputStream out = MUXERS.get(handle);
        if (out == null) {
            return -1;
        }
        if (data == null || off < 0 || len < 0 || off + len > data.length) {
            return -2;
        }
        synchronized (out) {
            try {
                out.writeByte(type);
                out.writeInt(len);
                out.writeLong(ptsMicros);
                out.write(data, off, len);
                return 0;
            } catch (IOException e) {
                return -3;
            }
        }
    }
}
