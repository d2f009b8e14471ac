/*
 * Stand-in for the native FFmpeg-based codec library (the AAC decoder behind com.ffmpeg.AACDecode), which is
 * not available here. The matching AACEncode stand-in writes 16-bit little-endian PCM, so decoding reads the
 * samples back.
 */
package com.ffmpeg;

public class AACDecode {
    private boolean ready;

    public AACDecode() {
    }

    public boolean init(int channels) {
        ready = channels > 0;
        return ready;
    }

    /**
     * Reads in[off, off + len) as little-endian samples into pcmOut (as many as fit).
     *
     * @return the samples written, len / 2 when they fit; -1 before init or after release
     */
    public int decode(byte[] in, int off, int len, short[] pcmOut) {
        if (!ready || in == null || pcmOut == null || off < 0 || len < 0 || off + len > in.length) {
            return -1;
        }
        int samples = Math.min(len / 2, pcmOut.length);
        for (int i = 0; i < samples; i++) {
            pcmOut[i] = (short) ((in[off + 2 * i] & 0xff) | (in[off + 2 * i + 1] << 8));
        }
        return samples;
    }

    public void release() {
        ready = false;
    }
}
