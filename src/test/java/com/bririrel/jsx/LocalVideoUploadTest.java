/*
 * Runs Upload against the test server. upload logs in, starts an Upload with a cover, a video and
 * a stated VideoLength, and records the single callback. It then waits until the upload thread has
 * left Upload's code before the assertions run. stored fetches what the server kept for a returned
 * URL, so it can be compared byte for byte with the source file.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;

import android.content.ComponentName;

import com.bririrel.jsx.server.Upload;
import com.bririrel.jsx.service.UploadVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** Upload of a cover and a video in 1 MiB parts to the stand-in's API/Upload. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoUploadTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The thread that delivered the callback; upload waits for it to be set, so tests reset it to
     * null before each further upload.
     */
    private Thread uploader;

    private File file(String name, int size) throws Exception {
        byte[] b = new byte[size];
        // Seeded with the size, so each file's content repeats from run to run.
        new Random(size).nextBytes(b);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), b);
        return f;
    }

    /** Uploads with the given VideoLength and waits for the first report and the upload thread's end. */
    private void upload(File cover, File video, int videoLength) {
        String token = TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE).getProfile().getToken();
        Upload upload = new Upload(RuntimeEnvironment.getApplication(), token, cover.getPath(), video.getPath(), videoLength);
        upload.setOnVedioUploadCompleteLintener(new Upload.OnVedioAllUploadCompleteLintener() {
            public void uploadComplete(String videoUrl, String imageUrl) {
                events.add(videoUrl + " " + imageUrl);
                uploader = Thread.currentThread();
            }

            public void uploadError(String t) {
                // An error that carries the login token is logged as the word error, which keeps
                // the assertions free of the token's value.
                events.add(t.equals(token) ? "error" : t);
                uploader = Thread.currentThread();
            }
        });
        upload.uploadBengin();
        TestApp.waitUntil("the upload's report", () -> uploader != null);
        // The callback can arrive before Upload's work has returned; waiting until no Upload frame
        // is left on that thread's stack keeps the next upload from overlapping it.
        TestApp.waitUntil("the upload thread", () -> Arrays.stream(uploader.getStackTrace())
                .noneMatch(e -> e.getClassName().startsWith(Upload.class.getName())));
    }

    private static byte[] stored(String url) {
        // The server keys stored files by the part of the URL after /files/.
        return TestApp.server().uploadedFile(url.substring(url.indexOf("/files/") + "/files/".length()));
    }

    @Test
    public void coverAndVideoArriveWhole() throws Exception {
        // 2621440 bytes is 2.5 MiB, so the video spans three 1 MiB parts, the last one half full.
        File cover = file("cover.jpg", 3000), video = file("clip", 2621440);
        upload(cover, video, (int) video.length());
        assertEquals(1, events.size());
        String[] urls = events.get(0).split(" ");
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(urls[0]));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), stored(urls[1]));
        assertTrue(urls[0].endsWith("/clip.MP4"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadVideoService.class), 0));
    }

    @Test
    public void aRefusedCoverOrFailedPartsReportOneError() throws Exception {
        File cover = file("cover.jpg", 3000), video = file("clip", 2621440);
        // Each run in this test must end in exactly one error: a stated VideoLength of 0, a
        // VideoLength of 1048576 against the 2.5 MiB file, and a video file that does not exist.
        upload(cover, video, 0);
        assertEquals(List.of("error"), events);

        events.clear();
        uploader = null;
        upload(cover, video, 1048576);
        assertEquals(List.of("error"), events);

        events.clear();
        uploader = null;
        upload(cover, new File(cover.getParent(), "missing"), 1048576);
        assertEquals(List.of("error"), events);
    }

    @Test
    public void aPartRefusedOnceIsSentAgain() throws Exception {
        File cover = file("cover.jpg", 3000), video = file("clip", 1048576);
        // The server refuses the next upload command once; the stored video still matching the
        // file shows that the refused part was sent again.
        TestApp.server().answerNext("api/upload?Command=upload", "{\"ResultCode\":500,\"Message\":\"忙\"}");
        upload(cover, video, (int) video.length());
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored(events.get(0).split(" ")[0]));
    }
}
