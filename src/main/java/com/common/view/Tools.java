package com.common.view;

import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.EditMusicDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The export's music mixer. It holds the samples of each edit music of a recording (16-bit mono
 * little-endian PCM at 44.1 kHz) and adds them, clamped, to the recorded audio at each music's
 * start on the export's timeline.
 */
public class Tools {
    private static final int SAMPLE_RATE = 44100;
    private static final int BLOCK_SAMPLES = 1024;
    /**
     * A block within this many samples of where the previous one ended follows on from it, so that
     * the jitter of recorded timestamps leaves no gaps or overlaps in the music; a block further
     * away (a jump, such as the next part) is placed by its own position.
     */
    private static final int RESYNC_SAMPLES = BLOCK_SAMPLES / 4;

    private final ArrayList<short[]> musicSamples = new ArrayList<short[]>();
    private final ArrayList<Long> musicStarts = new ArrayList<Long>();
    /**
     * Timeline sample where the next block goes, -1 when the mix (re)starts.
     */
    private long nextSample = -1;

    public Tools(AliveLocaVideoDomain domain) {
        for (EditMusicDomain music : domain.getEditMusicDomains()) {
            short[] samples = readPcm(music.getMusicPath());
            if (samples.length > 0) {
                musicSamples.add(samples);
                musicStarts.add(Math.round((double) music.getStartSec() * SAMPLE_RATE));
            }
        }
    }

    /**
     * Mixes one recorded frame with the music playing at positionSec.
     *
     * @param pcmIn       the frame's samples, 16-bit mono
     * @param samples     how many of them (at most 1024)
     * @param mixOut      receives the 1024-sample mixed block (the frame padded with silence)
     * @param positionSec where the frame lies on the export's timeline, in seconds
     * @return 1024 when music was mixed in; 0 when no music plays there or the frame does not fit
     *         one block, and the original frame should pass
     */
    public synchronized int mixAudio(short[] pcmIn, int samples, short[] mixOut, float positionSec) {
        if (pcmIn == null || mixOut == null || samples <= 0 || samples > BLOCK_SAMPLES
                || samples > pcmIn.length || mixOut.length < BLOCK_SAMPLES) {
            return 0;
        }
        long start = Math.round((double) positionSec * SAMPLE_RATE);
        if (nextSample < 0 || Math.abs(start - nextSample) > RESYNC_SAMPLES) {
            nextSample = start;
        }
        start = nextSample;
        nextSample += samples;

        boolean mixed = false;
        for (int i = 0; i < BLOCK_SAMPLES; i++) {
            int sum = i < samples ? pcmIn[i] : 0;
            for (int m = 0; m < musicSamples.size(); m++) {
                short[] music = musicSamples.get(m);
                long index = start + i - musicStarts.get(m);
                if (index >= 0 && index < music.length) {
                    sum += music[(int) index];
                    mixed = true;
                }
            }
            mixOut[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
        }
        return mixed ? BLOCK_SAMPLES : 0;
    }

    /**
     * Starts the mix over: the next block is placed by its own position again.
     */
    public synchronized void resetMix() {
        nextSample = -1;
    }

    private static short[] readPcm(String path) {
        if (path == null) {
            return new short[0];
        }
        File file = new File(path);
        if (!file.isFile()) {
            return new short[0];
        }
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            short[] samples = new short[read / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
            }
            return samples;
        } catch (IOException e) {
            return new short[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
