/*
 * Runs the local video import and export end to end. mux builds small container files from frame
 * tables and importer runs GetInMp42PlatformRunnable on them. exporter runs GetOutMp4Runnable on
 * hand-built parts written by stream. Both runnables report through listener proxies that append
 * each callback to events, so each test reads the order of callbacks and takes the last event as
 * the outcome. records turns the container body (after its 28-byte head) and the recorded streams
 * into the same one-line-per-frame form, so input and output can be compared frame by frame.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import cn.com.zalrifen.vedio.domian.*;

import com.bririrel.jsx.interfaces.*;
import com.bririrel.jsx.server.*;
import com.bririrel.jsx.tools.Tools;
import com.ffmpeg.LSAVCAACMP4Muxer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;

import static android.media.MediaMetadataRetriever.*;
import static java.nio.ByteOrder.*;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.*;

/** Import through GetInMp42PlatformRunnable and export through GetOutMp4Runnable, with the codec stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoImportExportTest {
    /** Enough frames for the imports and exports to run past their 100 ms progress interval. */
    private static final int FRAMES = 30000, EXPORTED = 96000;
    /**
     * Callback log shared by every listener proxy; tests clear it between runs so that the last
     * entry belongs to the latest runnable.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The logged-in user's recording folder, read after login; the refusal test expects it to hold
     * nothing but LocaVideos after each failed import.
     */
    private File dir;

    private static File tmp(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Before
    public void login() {
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        dir = new File(MyApplication.checkUser2().getUser2().getAliveLocationPath().getFiles());
    }

    /**
     * Muxes frames {type, pts, payload size[, NAL header]} through the muxer stand-in. Video payloads open with an
     * Annex-B start code and an H.264 slice header unless one is given; audio's first byte is the frame's index.
     */
    private File mux(String name, int w, int h, int channels, long[]... frames) {
        File f = tmp(name);
        // The handle returned here goes to every Package call and is released by Destory once all
        // frames are in.
        long m = LSAVCAACMP4Muxer.Initialize(f.getPath(), w, h, 25, channels, 16, 44100);
        for (int i = 0; i < frames.length; i++) {
            // Payloads are zero apart from the bytes set below, so a size under 5 would fail at
            // p[4].
            byte[] p = new byte[(int) frames[i][2]];
            // Type 8 is audio and gets its index in byte 0; any other type is video and gets 1 in
            // byte 3, completing a 00 00 00 01 start code.
            p[frames[i][0] == 8 ? 0 : 3] = (byte) (frames[i][0] == 8 ? i : 1);
            // Byte 4 takes the fourth table entry when there is one (the refusal test passes
            // 0x26); otherwise it is 0x65 for type 10 and 0x41 for any other type, audio included.
            p[4] = (byte) (frames[i].length > 3 ? frames[i][3] : frames[i][0] == 10 ? 0x65 : 0x41);
            if (frames[i][0] == 8) LSAVCAACMP4Muxer.PackageOneAudioFrame(m, p, 0, p.length, frames[i][1]);
            else LSAVCAACMP4Muxer.PackageOneVideoFrame(m, p, 0, p.length, frames[i][0] == 10 ? 1 : 0, frames[i][1]);
        }
        LSAVCAACMP4Muxer.Destory(m);
        return f;
    }

    /** An audio and a non-key frame, then n frames 40 ms apart (a key frame every 25, audio between). */
    private static long[][] good(int n) {
        // Two lead entries plus n, so good(FRAMES) yields FRAMES + 2 frames, and the import test
        // expects the first two to be dropped.
        long[][] f = new long[n + 2][];
        f[0] = new long[]{8, 0, 20};
        f[1] = new long[]{9, 1, 30};
        for (int i = 0; i < n; i++) {
            // Odd i gives 20-byte audio and even i gives 30-byte video, a key frame when i % 50 ==
            // 0, so keys fall on i = 0, 50, 100 and so on, one per 25 video frames; pts run 2,
            // 40002, 80002, and so on.
            f[i + 2] = new long[]{i % 2 == 1 ? 8 : i % 50 == 0 ? 10 : 9, 40000L * i + 2, i % 2 == 1 ? 20 : 30};
        }
        return f;
    }

    /** A listener that logs each call as "method last-argument" (a domain argument left out). */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Only the last argument is logged, and an AliveLocaVideoDomain argument is dropped; a
            // call whose last argument is that domain logs its bare name, as getOutMp4Error does
            // in the export test.
            events.add(m.getName() + (a[a.length - 1] instanceof AliveLocaVideoDomain ? "" : " " + a[a.length - 1]));
            return null;
        }));
    }

    private GetInMp42PlatformRunnable importer(File mp4) {
        return new GetInMp42PlatformRunnable(RuntimeEnvironment.getApplication(), mp4.getPath(), listener(OnGetInMp42PlatformListener.class));
    }

    /** The records after skip bytes: "type,N,pts,first sample,last sample" (payloads read as 16-bit little-endian). */
    private static List<String> records(File f, int skip) throws Exception {
        List<String> list = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
        b.position(skip);
        while (b.hasRemaining()) {
            // Each record head is a type byte, a big-endian int payload length n and a big-endian
            // long pts, 13 bytes in all: the same layout stream writes.
            int type = b.get(), n = b.getInt();
            long pts = b.getLong();
            b.position(b.position() + n);
            // order() switches the buffer itself, so these absolute reads take little-endian
            // samples at the payload's start and 2 bytes before its end; stream's sample-3 audio
            // record gives "8,2048,pts,3,3".
            list.add(type + "," + n + "," + pts + "," + b.order(LITTLE_ENDIAN).getShort(b.position() - n) + "," + b.getShort(b.position() - 2));
            // Switches back before the next head is read; otherwise its length and pts would come
            // out byte-swapped.
            b.order(BIG_ENDIAN);
        }
        return list;
    }

    private static AliveLocaVideoDomain locaVideo() {
        return (AliveLocaVideoDomain) ((List<?>) Tools.getObject(
                MyApplication.checkUser2().getUser2().getAliveLocationPath().getDomains() + "/LocaVideos")).get(0);
    }

    /** The platform cannot read the stand-in container; Robolectric's retriever hands over a small frame for it. */
    private static File thumbnailSource(File mp4) {
        // Registers size, duration and a blank frame for this path with Robolectric's retriever,
        // so that the thumbnail step has a picture to read.
        addMetadata(mp4.getPath(), METADATA_KEY_VIDEO_WIDTH, "64");
        addMetadata(mp4.getPath(), METADATA_KEY_VIDEO_HEIGHT, "36");
        addMetadata(mp4.getPath(), METADATA_KEY_DURATION, "1000");
        addFrame(mp4.getPath(), 500000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return mp4;
    }

    @Test
    public void importTurnsAGoodFileIntoARecording() throws Exception {
        File mp4 = thumbnailSource(mux("good.mp4", 1280, 720, 1, good(FRAMES)));
        importer(mp4).run();
        assertTrue(events.size() > 1);
        assertEquals("getInMp42PlatSuccess " + mp4, events.get(events.size() - 1));
        float last = 0;
        // Every event but the last must be a progress percentage that rises strictly and stays at
        // or below 100.
        for (String e : events.subList(0, events.size() - 1)) {
            float p = Float.parseFloat(e.substring("getInMp42PlatProgress ".length()));
            assertTrue(p > last && p <= 100);
            last = p;
        }
        AliveLocationVideoPartDomain part = locaVideo().getPartDomains().get(0);
        File stream = new File(part.getVideoPath());
        // The 28 skips the container head; leaving out the first two input records checks that the
        // recording starts at the first key frame, without the lead audio and non-key frame.
        List<String> in = records(mp4, 28);
        assertEquals(in.subList(2, in.size()), records(stream, 0));
        assertEquals(stream.length(), locaVideo().getLenght());
        ByteBuffer idx = ByteBuffer.wrap(Files.readAllBytes(new File(stream + ".idx").toPath()));
        // The .idx is a 68-byte head plus 29 bytes per recorded frame: 68 + 29 * 30000 = 870068.
        // Its head holds FRAMES, 15000, the 1280x720 size and the stream's byte length at the
        // offsets read here.
        assertEquals(List.of(68 + 29 * FRAMES, 2, FRAMES, FRAMES / 2, 1280, 720, (int) stream.length()), List.of(idx.capacity(),
                idx.getInt(0), idx.getInt(36), idx.getInt(52), idx.getInt(56), idx.getInt(60), idx.getInt(64)));
        // One 20-byte entry per key frame: 30000 / 50 = 600 keys, so 12000 bytes.
        assertEquals(FRAMES / 50 * 20, new File(stream + ".ifidx").length());
        assertEquals(new File(stream + ".img").getPath(), part.getVideoShotPath());
        assertTrue(new File(part.getVideoShotPath()).length() > 0);
    }

    @Test
    public void importRefusesBadFilesAndCloseAndDelFilesClearUp() throws Exception {
        String info = "getInMp42platError 视频信息错误,请确保导入的该Mp4是已经通过\"示例视频转码工具\" 转码";
        long[] key = {10, 0, 30};
        File garbage = tmp("garbage.mp4");
        Files.write(garbage.toPath(), new byte[100]);
        File truncated = mux("cut.mp4", 1280, 720, 1, key, new long[]{9, 40000, 30});
        Files.write(truncated.toPath(), Arrays.copyOf(Files.readAllBytes(truncated.toPath()), (int) truncated.length() - 5));
        // Each case pairs a file with the event it must end on: a 1920x1080 size, byte 4 of the
        // first video frame set to 0x26, two audio channels, a pts past 7200000000 (2 hours in
        // microseconds), 20000-byte frames 100 ms apart, 100 zero bytes, a file with its last 5
        // bytes cut, and no key frame at all.
        Object[][] cases = {
                {mux("size.mp4", 1920, 1080, 1, key, new long[]{9, 40000, 30}), info},
                {mux("hevc.mp4", 1280, 720, 1, new long[]{10, 0, 30, 0x26}, new long[]{9, 40000, 30}), info},
                {mux("stereo.mp4", 1280, 720, 2, key, new long[]{8, 20000, 2048}), info},
                {mux("long.mp4", 1280, 720, 1, key, new long[]{9, 7_200_000_001L, 30}), "getInMp42platError 视频时间不允许超过 2 小时"},
                {mux("rate.mp4", 1280, 720, 1, new long[]{10, 0, 20000}, new long[]{9, 100000, 20000}), info},
                {garbage, "getInMp42platError 初始化失败"},
                {truncated, "getInMp42platError 读取失败"},
                {mux("nokey.mp4", 1280, 720, 1, new long[]{9, 0, 30}, new long[]{9, 40000, 30}), "getInMp42platError mp4时间过短"},
        };
        for (Object[] c : cases) {
            events.clear();
            importer((File) c[0]).run();
            assertEquals(c[0].toString(), c[1], events.get(events.size() - 1));
            assertFalse(events.contains("getInMp42PlatSuccess " + c[0]));
            // After every refusal the folder holds nothing but LocaVideos, so no partial stream,
            // index or thumbnail is left behind.
            String[] left = dir.list((d, n) -> !n.equals("LocaVideos"));
            assertTrue(left == null || left.length == 0);
        }
        assertNull(Tools.getObject(dir + "/LocaVideos"));

        events.clear();
        GetInMp42PlatformRunnable closed = importer(thumbnailSource(mux("good.mp4", 1280, 720, 1, good(50))));
        // With close called before run, run reports nothing at all.
        closed.close();
        closed.run();
        assertEquals(List.of(), events);
        // Four entries still remain after the closed run, and delFiles removes every one of them.
        assertEquals(4, dir.list().length);
        closed.delFiles();
        assertEquals(0, dir.list().length);
    }

    private static AliveLocationVideoPartDomain part(File f, IndexDomain start, IndexDomain end) {
        AliveLocationVideoPartDomain p = new AliveLocationVideoPartDomain(null, f.getPath(), f.length(), 1, "2024-05-06 10:00:00", f.getName(), start.getPts(), end.getPts(), 0);
        p.setStartVideoCuttingFrameIndexDomain(start);
        p.setEndVideoCuttingFrameIndexDomain(end);
        return p;
    }

    /** Writes stream records {type, pts, payload size, payload value (audio: the 16-bit samples)}. */
    private static File stream(String name, long[]... recs) throws Exception {
        File f = tmp(name);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            for (long[] r : recs) {
                out.writeByte((int) r[0]);
                out.writeInt((int) r[2]);
                out.writeLong(r[1]);
                for (int i = 0; i < r[2] / 2; i++) {
                    // Each sample is r[3] byte-swapped, which the big-endian writeShort turns into
                    // little-endian on disk; a 30-byte payload holds 15 copies of the value.
                    out.writeShort(Short.reverseBytes((short) r[3]));
                }
            }
        }
        return f;
    }

    private GetOutMp4Runnable exporter(AliveLocaVideoDomain v) {
        return new GetOutMp4Runnable(RuntimeEnvironment.getApplication(), v, listener(OnGetOutMp42SdCardListener.class));
    }

    @Test
    public void exportWritesThePartsFromTheirCutStart() throws Exception {
        long[][] a = new long[EXPORTED][];
        for (int i = 0; i < EXPORTED; i++) {
            // 96000 video records 40 ms apart, a key frame only at the first, with sample values
            // cycling from 0 to 9999, so the last one, index 95999, carries 5999.
            a[i] = new long[]{i == 0 ? 10 : 9, 40000L * i + 1, 30, i % 10000};
        }
        File fa = stream("a", a);
        // Part b holds keys with samples 1 and 2, then a 2048-byte audio record with sample 3 that
        // comes 10000 after the second key.
        File fb = stream("b", new long[]{10, 100_000_000, 30, 1}, new long[]{10, 100_040_000, 30, 2}, new long[]{8, 100_050_000, 2048, 3});
        ArrayList<AliveLocationVideoPartDomain> parts = new ArrayList<>();
        parts.add(part(fa, new IndexDomain(1, 0, 1), new IndexDomain(EXPORTED, fa.length(), 0)));
        // Part b is cut at byte 43, one 13-byte head plus 30 payload bytes in, which is its second
        // record, so the sample-1 key must not appear in the output.
        parts.add(part(fb, new IndexDomain(2, 43, 100_040_000), new IndexDomain(3, fb.length(), 100_050_000)));
        AliveLocaVideoDomain video = new AliveLocaVideoDomain(1, 0, 0, null, (byte) 1, parts, true);
        exporter(video).run();
        String path = Const.LEAD_MP4 + "a.mp4";
        // The output is named after the first part's file, under Const.LEAD_MP4.
        assertEquals("getOutMp4Complete " + path, events.get(events.size() - 1));
        assertTrue(events.get(0).startsWith("getOutMp4Process "));
        List<String> out = records(new File(path), 28);
        assertEquals(EXPORTED + 2, out.size());
        long last = 40000L * (EXPORTED - 1) + 1;
        assertEquals("9,30," + last + "," + (EXPORTED - 1) % 10000 + "," + (EXPORTED - 1) % 10000, out.get(EXPORTED - 1));
        // b is shifted so that its cut-start key lands on a's last pts, 40000 * 95999 + 1 =
        // 3839960001, and its audio keeps its 10000 gap after that key.
        assertEquals(List.of("10,30," + last + ",2,2", "8,2048," + (last + 10000) + ",3,3"), out.subList(EXPORTED, EXPORTED + 2));
        events.clear();
        parts.remove(0);
        parts.set(0, part(new File(dir, "gone"), new IndexDomain(1, 0, 0), new IndexDomain(1, 0, 0)));
        exporter(video).run();
        // A lone part whose file is missing gives exactly one event, the error, with no progress
        // report before it.
        assertEquals(List.of("getOutMp4Error"), events);

        events.clear();
        parts.set(0, part(fb, new IndexDomain(2, 43, 100_040_000), new IndexDomain(3, fb.length(), 100_050_000)));
        exporter(video).run();
        // As the first part, b keeps its own pts and names the output b.mp4.
        assertEquals("getOutMp4Complete " + Const.LEAD_MP4 + "b.mp4", events.get(events.size() - 1));
        assertEquals(List.of("10,30,100040000,2,2", "8,2048,100050000,3,3"), records(new File(Const.LEAD_MP4 + "b.mp4"), 28));
        // A next part that cannot be opened ends the export with an error.
        events.clear();
        parts.add(part(new File(dir, "gone"), new IndexDomain(1, 0, 0), new IndexDomain(1, 0, 0)));
        exporter(video).run();
        assertEquals("getOutMp4Error", events.get(events.size() - 1));
        // The failed run leaves no b.mp4, even though the run before had completed one.
        assertFalse(new File(Const.LEAD_MP4 + "b.mp4").exists());
    }

    /** Raw 16-bit little-endian PCM. */
    private static String pcm(String name, int samples, java.util.function.IntUnaryOperator value) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) value.applyAsInt(i));
        }
        return Files.write(tmp(name).toPath(), b.array()).toString();
    }

    @Test
    public void exportMixesTheMusicInAtItsOffsetAndResetMixStartsOver() throws Exception {
        // Microseconds taken by 1024 samples at 44100 Hz: 1024000000 / 44100 rounds down to 23219.
        long block = 1024 * 1000000L / 44100;
        long[][] recs = new long[6][];
        recs[0] = new long[]{10, 1, 30, 0};
        int[] values = {0, 10000, 20000, 30000, -30000};
        List<String> want = new ArrayList<>();
        // First and last samples of each 1024-sample block once the music is added (2048 samples
        // of 5000 from sample 2560 on). Blocks 0 and 1 end before it starts. Block 2 (samples 2048
        // to 3071) gains 5000 only from its middle. Block 3 clips to 32767. Block 4 (samples 4096
        // to 5119) gains it up to sample 4607, so it runs from -25000 to -30000.
        String[] mixed = {"0,0", "10000,10000", "20000,25000", "32767,32767", "-25000,-30000"};
        for (int k = 0; k < 5; k++) {
            recs[k + 1] = new long[]{8, 1 + k * block, 2048, values[k]};
            want.add("8,2048," + (1 + k * block) + "," + mixed[k]);
        }
        File f = stream("m", recs);
        ArrayList<AliveLocationVideoPartDomain> parts = new ArrayList<>();
        parts.add(part(f, new IndexDomain(1, 0, 1), new IndexDomain(6, f.length(), 1 + 4 * block)));
        AliveLocaVideoDomain video = new AliveLocaVideoDomain(1, 0, 0, null, (byte) 1, parts, true);
        // The offset is in seconds: 2560 / 44100 is sample 2560.
        video.getEditMusicDomains().add(new EditMusicDomain(pcm("music", 2048, i -> 5000), 2560 / 44100f));
        exporter(video).run();
        assertEquals("getOutMp4Complete " + Const.LEAD_MP4 + "m.mp4", events.get(events.size() - 1));
        assertEquals(want, records(new File(Const.LEAD_MP4 + "m.mp4"), 28).subList(1, 6));

        // A ramp whose sample i is i, so a mixed silent block shows which music sample was used.
        video.getEditMusicDomains().set(0, new EditMusicDomain(pcm("ramp", 4096, i -> i), 0));
        com.common.view.Tools mixer = new com.common.view.Tools(video);
        short[] silence = new short[1024], out = new short[1024];
        mixer.mixAudio(silence, 1024, out, 0);
        // This asks for sample 1200 yet gets 1024: the mixer goes on from where the first call
        // stopped.
        mixer.mixAudio(silence, 1024, out, 1200 / 44100f);
        assertEquals(1024, out[0]);
        mixer.resetMix();
        // After resetMix the same call starts at sample 1200, taken from the time it is given.
        mixer.mixAudio(silence, 1024, out, 1200 / 44100f);
        assertEquals(1200, out[0]);
    }
}
