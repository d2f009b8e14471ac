package com.bririrel.jsx.server;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.vedio.domian.FrameData;

import com.bririrel.jsx.domain.AllFrameQueue_PackagMp4;
import com.ffmpeg.AACEncode;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Records the microphone (mono, 16 bit, 44.1 kHz) while a local recording runs: each 1024-sample
 * block is encoded by AACEncode and queued as a type-8 frame record (1 type + 4 length + 8 pts +
 * data), stamped on the recorder's video clock. Runs on its own thread until close().
 */
public class RecorderVoiceN441_PackagMp4 implements Runnable {
    /**
     * What the recorder screen hears from the audio thread; getRecordPtsMicros is its video clock.
     */
    public interface OnRecorderVoiceListener {
        void startAudioSuccess(int sampleRate, int channelCount);

        void startAudioError();

        void startAudioError(String errorInfo);

        void errorAudioEncoding(int statuCode);

        /**
         * The recording's clock in µs, the one the video frames are stamped with.
         */
        long getRecordPtsMicros();
    }

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_SAMPLES = 1024;
    private static final int BIT_RATE = 64000;

    private final Context context;
    private final CountDownLatch synClose;
    private final boolean flag;
    private final AllFrameQueue_PackagMp4 queue;
    private final OnRecorderVoiceListener listener;
    private volatile boolean mRun = true;
    /**
     * Samples read into the current block and not yet encoded.
     */
    private volatile int notEncoded;

    /**
     * @param synClose counted down once when the thread ends
     * @param flag     kept as given; its meaning is not visible to the callers
     */
    public RecorderVoiceN441_PackagMp4(Context context, CountDownLatch synClose, boolean flag,
            AllFrameQueue_PackagMp4 queue, OnRecorderVoiceListener listener) {
        this.context = context.getApplicationContext();
        this.synClose = synClose;
        this.flag = flag;
        this.queue = queue;
        this.listener = listener;
    }

    @Override
    public void run() {
        AudioRecord audioRecord = null;
        long encoder = 0;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                listener.startAudioError();
                return;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2 * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                listener.startAudioError();
                return;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                listener.startAudioError();
                return;
            }
            int sampleRate = audioRecord.getSampleRate();
            // The export re-encodes mixed audio from this rate (GetOutMp4Runnable).
            UtilsSPWriteRead.wirteInfoToSP(context, "samplingRate", "samplingRate", sampleRate,
                    UtilsSPWriteRead.TYPE_SP_WRITE.INT);
            encoder = AACEncode.Initialize(sampleRate, FRAME_SAMPLES, false, SAMPLE_RATE, BIT_RATE);
            if (encoder == 0) {
                listener.errorAudioEncoding(-1);
                return;
            }
            listener.startAudioSuccess(sampleRate, 1);
            record(audioRecord, encoder, sampleRate);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            listener.startAudioError();
        } finally {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
            if (encoder != 0) {
                AACEncode.Destory(encoder);
            }
            if (synClose != null) {
                synClose.countDown();
            }
        }
    }

    private void record(AudioRecord audioRecord, long encoder, int sampleRate) {
        short[] pcm = new short[FRAME_SAMPLES];
        byte[] encoded = new byte[FRAME_SAMPLES * 2];
        long startNanos = System.nanoTime();
        long totalSamples = 0;
        while (mRun) {
            int n = audioRecord.read(pcm, notEncoded, FRAME_SAMPLES - notEncoded);
            if (n < 0) {
                listener.errorAudioEncoding(n);
                return;
            }
            if (n == 0) {
                sleepNanos(5000000L);
                continue;
            }
            notEncoded += n;
            totalSamples += n;
            if (notEncoded < FRAME_SAMPLES) {
                continue;
            }
            long pts = listener.getRecordPtsMicros();
            int length = AACEncode.EncodeOneFrame(encoder, pcm, 0, FRAME_SAMPLES, encoded);
            notEncoded = 0;
            if (length < 0) {
                listener.errorAudioEncoding(length);
                return;
            }
            if (length > 0) {
                ByteBuffer record = ByteBuffer.allocate(13 + length);
                record.put((byte) 8);
                record.putInt(length);
                record.putLong(pts);
                record.put(encoded, 0, length);
                queue.addAudio(new FrameData(record.array(), (byte) 8, pts));
            }
            // A device's read blocks until the samples exist; a source that answers at once is held
            // to the capture rate here.
            long ahead = totalSamples * 1000000000L / sampleRate - (System.nanoTime() - startNanos);
            if (ahead > 0) {
                sleepNanos(ahead);
            }
        }
    }

    private void sleepNanos(long nanos) {
        try {
            Thread.sleep(nanos / 1000000L, (int) (nanos % 1000000L));
        } catch (InterruptedException e) {
            mRun = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ends the recording loop; the thread then releases the microphone and counts down.
     */
    public void close() {
        mRun = false;
    }

    /**
     * Samples captured and not yet encoded.
     */
    public int getAudioNotEcodingSize() {
        return notEncoded;
    }
}
