/*
 * Drives AliveRecorderLocaActivity2 through local recordings. Each test opens the activity with or
 * without a Bitrate extra, taps the play view to start the writer thread and feeds preview frames
 * through the shadow camera. It then stops the recording by a second tap, by a thread interrupt,
 * by back or by pause. Afterwards it inspects the stream file, its two index files and the saved
 * video list. The stream is read as 13-byte headers (1-byte type, int payload length, long pts),
 * each followed by its payload. The static RecorderActivity.isWrite2SD flag tells when the writer
 * is running.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.zalrifen.utils.UtilsTime;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;

import com.bririrel.jsx.tools.Tools;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** Recording through AliveRecorderLocaActivity2: the camera and microphone are Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordingTest {
    /**
     * Holds only the most recently opened activity; each call to open replaces it.
     */
    private ActivityController<AliveRecorderLocaActivity2> controller;

    @Before
    public void login() {
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
    }

    @After
    public void close() {
        // Resetting the static flag keeps the next test's wait for the writer from passing early.
        RecorderActivity.isWrite2SD = false;
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private AliveRecorderLocaActivity2 open(boolean bitrate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliveRecorderLocaActivity2.class);
        if (bitrate) {
            // Without this extra, tapping play throws IllegalArgumentException, as the last test
            // shows.
            intent.putExtra("Bitrate", 1000000);
        }
        controller = Robolectric.buildActivity(AliveRecorderLocaActivity2.class, intent).setup();
        // Idling the main looper runs work posted during setup before the test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps play, waits for the writer, feeds grey preview frames and waits until they and some audio are written. */
    private void record(AliveRecorderLocaActivity2 a, int frames) {
        a.findViewById(R.id.iv_play_aliverecord).performClick();
        TestApp.waitUntil("the writer", () -> RecorderActivity.isWrite2SD);
        for (int i = 0; i < frames; i++) {
            // 1280*720*3/2 = 1,382,400 bytes is one YUV 4:2:0 frame at 1280x720. Filling it with
            // 0x80 gives mid luma and neutral chroma.
            byte[] frame = new byte[1280 * 720 * 3 / 2];
            Arrays.fill(frame, (byte) 0x80);
            shadowOf(a.mCamera).invokePreviewCallback(frame);
        }
        // Type-8 records are counted apart from the rest, and all other records must equal the
        // number of frames fed.
        TestApp.waitUntil("the frames written", () -> count(records(a.file_video_path), 8) > 0
                && records(a.file_video_path).size() - count(records(a.file_video_path), 8) == frames);
    }

    /** The stream's records: {type, N, pts, offset}. */
    private static List<long[]> records(String path) {
        List<long[]> list = new ArrayList<>();
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
            // Each header is 13 bytes, 1 + 4 + 8. The offset stored is the header's start.
            while (b.remaining() >= 13) {
                long[] r = {b.get(), b.getInt(), b.getLong(), b.position() - 13};
                // A payload that is not fully written yet ends parsing, so the file can be read
                // while the writer is still appending.
                if (b.remaining() < r[1]) {
                    break;
                }
                b.position(b.position() + (int) r[1]);
                list.add(r);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    private static int count(List<long[]> records, int type) {
        return (int) records.stream().filter(r -> r[0] == type).count();
    }

    private static ArrayList<?> locaVideos() {
        // The list is a serialized object in the user's domains folder, and it reads as null when
        // nothing has been saved.
        return (ArrayList<?>) Tools.getObject(MyApplication.checkUser2().getUser2().getAliveLocationPath().getDomains() + "/LocaVideos");
    }

    @Test
    public void recordingWritesTheStreamItsIndexesAndAListEntry() throws Exception {
        AliveRecorderLocaActivity2 a = open(true);
        record(a, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2.5 s of looper time, the timer shows the text UtilsTime gives for 3 seconds.
        assertEquals(UtilsTime.getTimeFromSec(3), ((TextView) a.findViewById(R.id.tv_time_aliverecord)).getText().toString());

        a.findViewById(R.id.iv_play_aliverecord).performClick();
        TestApp.waitUntil("the stop", a::isFinishing);
        File stream = new File(a.file_video_path);
        List<long[]> recs = records(stream.getPath());
        // The stream opens with a type-10 record, and type-10 records are the ones counted as keys
        // and listed in the IF index.
        assertEquals(10, recs.get(0)[0]);
        assertEquals(3, recs.size() - count(recs, 8));
        int keys = count(recs, 10);
        ByteBuffer idx = ByteBuffer.wrap(Files.readAllBytes(new File(a.file_index_path).toPath()));
        ByteBuffer ifidx = ByteBuffer.wrap(Files.readAllBytes(new File(a.file_IFindex_path).toPath()));
        // The index starts with an int 2, a positive start time, an end time no earlier than the
        // start, the first record's pts and one unchecked long.
        assertEquals(2, idx.getInt());
        long start = idx.getLong();
        assertTrue(start > 0 && idx.getLong() >= start);
        assertEquals(recs.get(0)[2], idx.getLong());
        idx.getLong();
        // Then come ints for the record count, 3 frames, keys, non-key frames, type-8 records,
        // width 1280, height 720 and the stream's byte length.
        for (int w : new int[]{recs.size(), 3, keys, 3 - keys, count(recs, 8), 1280, 720, (int) stream.length()}) {
            assertEquals(w, idx.getInt());
        }
        int key = 0;
        for (int n = 0; n < recs.size(); n++) {
            long[] r = recs.get(n);
            // Each record then has its type, pts, offset, total size (13 plus payload) and a
            // 1-based sequence number.
            assertArrayEquals(new long[]{r[0], r[2], r[3], 13 + r[1], n + 1}, new long[]{idx.get(), idx.getLong(), idx.getLong(), idx.getLong(), idx.getInt()});
            if (r[0] == 10) {
                // The IF index holds, for each type-10 record, its pts, a 1-based key number and
                // its offset.
                assertArrayEquals(new long[]{r[2], ++key, r[3]}, new long[]{ifidx.getLong(), ifidx.getInt(), ifidx.getLong()});
            }
        }
        assertFalse(idx.hasRemaining() || ifidx.hasRemaining());
        AliveLocaVideoDomain entry = (AliveLocaVideoDomain) locaVideos().get(0);
        // The saved entry has the stream's length, status 1, and the stream as its first part.
        assertEquals(stream.length(), entry.getLenght());
        assertEquals(1, entry.getStatus());
        assertEquals(stream.getPath(), entry.getPartDomains().get(0).getVideoPath());
    }

    @Test
    public void aWriterErrorStopsTheRecordingAndUnwritableFilesCloseTheRecorder() throws Exception {
        AliveRecorderLocaActivity2 a = open(true);
        record(a, 1);
        // Interrupting threads that run an anonymous inner class of the activity breaks the
        // writer, which stops the recording and still saves one entry.
        Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().matches(".*AliveRecorderLocaActivity2\\$\\d+"))).forEach(Thread::interrupt);
        TestApp.waitUntil("the stop after the error", a::isFinishing);
        assertEquals(1, locaVideos().size());

        // Replacing the files folder with a plain file leaves nowhere to create stream files, so
        // starting closes the recorder and finishes the activity.
        File files = new File(MyApplication.checkUser2().getUser2().getAliveLocationPath().getFiles());
        for (File f : files.listFiles()) {
            f.delete();
        }
        files.delete();
        files.createNewFile();
        AliveRecorderLocaActivity2 b = open(true);
        b.findViewById(R.id.iv_play_aliverecord).performClick();
        TestApp.waitUntil("the recorder to close", () -> !b.mMediaRecorderRecording);
        assertTrue(b.isFinishing());
    }

    @Test
    public void stopsTooShortOnBackAndOnPauseAndNeedsABitrate() {
        AliveRecorderLocaActivity2 a = open(true);
        // Stopping right after the writer starts, with no frames, shows the too-short toast and
        // saves nothing.
        a.findViewById(R.id.iv_play_aliverecord).performClick();
        TestApp.waitUntil("the writer", () -> RecorderActivity.isWrite2SD);
        a.findViewById(R.id.iv_play_aliverecord).performClick();
        TestApp.waitUntil("the too-short message", () -> "录制时间过短".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(locaVideos());

        a = open(true);
        record(a, 1);
        // Back stops the recording, clears the writer flag and saves the first entry.
        a.onBackPressed();
        TestApp.waitUntil("back to close the screen", a::isFinishing);
        assertFalse(RecorderActivity.isWrite2SD);
        assertEquals(1, locaVideos().size());

        a = open(true);
        record(a, 1);
        // Pausing stops the recording too and adds the second entry.
        controller.pause();
        // The list may be read while the writer thread is still saving it.
        TestApp.waitUntil("onPause to stop", () -> {
            ArrayList<?> list = locaVideos();
            return list != null && list.size() == 2;
        });
        assertFalse(RecorderActivity.isWrite2SD);

        AliveRecorderLocaActivity2 noBitrate = open(false);
        // Without the Bitrate extra, the play tap throws.
        assertThrows(IllegalArgumentException.class, () -> noBitrate.findViewById(R.id.iv_play_aliverecord).performClick());
    }
}
