/*
 * Stand-in for the native FFmpeg-based codec library (the AAC encoder behind com.ffmpeg.AACEncode), which is
 * not available here. It passes the 16-bit PCM through: each "encoded" frame is the samples in little-endian
 * byte order. No resampling is done.
 */
package com.ffmpeg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AACEncode {
    private static final Map<Long, int[]> ENCODERS = new ConcurrentHashMap<Long, int[]>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private AACEncode() {
    }

    /**
     * @param inSampleRate  rate of the PCM handed in; 0 or less means the same as outSampleRate
     * @param frameSamples  samples per frame
     * @return a handle, 0 on failure
     */
    public static long Initialize(int inSampleRate, int frameSamples, boolean p3, int outSampleRate, int bitRate) {
        if (frameSamples <= 0 || outSampleRate <= 0) {
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        ENCODERS.put(handle, new int[] { inSampleRate > 0 ? inSampleRate : outSampleRate, frameSamples });
        return handle;
    }

    /**
     * Writes pcm[off, off + samples) into out, little-endian.
     *
     * @return 2 × samples; negative for an unknown handle or buffers too short
     */
    public static int EncodeOneFrame(long handle, short[] pcm, int off, int samples, byte[] out) {
        if (!ENCODERS.containsKey(handle)) {
            return -1;
        }
        if (pcm == null || out == null || off < 0 || samples < 0 || off + samples > pcm.length
                || out.length < samples * 2) {
            return -2;
        }
        for (int i = 0; i < samples; i++) {
            short s = pcm[off + i];
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return samples * 2;
    }

    public static void Destory(long handle) {
        ENCODERS.remove(handle);
    }
}
