/*
 * Drives SearchOnlineMusicActivity under Robolectric against the shared test server from TestApp.
 * It covers search paging, preview playback through MusicPlayer's static player, MP3 download
 * through DownLoadMp3Service, and returning a picked song as the activity result. Each test opens
 * the screen with open, which types a keyword, clicks search and waits for the expected row count.
 * Row helpers shift every index by one to skip the list's leading row. end resets the static state
 * that tests share: the service's downLoads set of active ids and MusicPlayer.isMusicOn. Download
 * tests start the service by hand, then run the main looper one task at a time to record each
 * status change.
 */
package com.bririrel.jsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.utils.views.XListView;

import com.bririrel.jsx.domain.OnlineMusicDomain;
import com.bririrel.jsx.domain.PostSelectMusicOnlineDomain;
import com.bririrel.jsx.receiver.DownLoadMp3ProgressReceiver;
import com.bririrel.jsx.server.MusicPlayer;
import com.bririrel.jsx.service.DownLoadMp3Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Music search, preview, download and pick through SearchOnlineMusicActivity and its helpers. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the open screen; end tears it down only when this is set, so a test that destroys the
     * screen itself must set it to null.
     */
    private ActivityController<SearchOnlineMusicActivity> screen;
    private SearchOnlineMusicActivity a;

    @Before
    public void start() {
        // Fetches the shared server before each test; its url() is the base of every audio address
        // built below.
        TestApp.server();
    }

    @After
    public void end() {
        // Both values are static and would carry into the next test: the limit test fills
        // downLoads and the player test turns music off.
        DownLoadMp3Service.downLoads.clear();
        MusicPlayer.isMusicOn = true;
        if (screen != null) {
            // Leaves the activity in lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
    }

    /**
     * mix becomes the isMix extra, and found is the row count to wait for. With 0 the wait is met
     * at once while the list still has no adapter.
     */
    private void open(boolean mix, String key, int found) {
        Intent intent = new Intent(app, SearchOnlineMusicActivity.class).putExtra("isMix", mix);
        // setup runs create, start and resume, so the views exist before text is typed and search
        // is clicked.
        screen = Robolectric.buildActivity(SearchOnlineMusicActivity.class, intent).setup();
        a = screen.get();
        ((EditText) a.findViewById(R.id.et_onlinemusic)).setText(key);
        a.findViewById(R.id.iv_search_onlinemusic).performClick();
        TestApp.waitUntil(found + " songs", () -> count() == found);
    }

    private XListView list() {
        return a.findViewById(R.id.xlv_onlinemusic);
    }

    private int count() {
        XListView l = list();
        // Header and footer rows are excluded. For example, getCount 22 with one header and one
        // footer gives 20. Before any search there is no adapter, and this returns 0.
        return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private OnlineMusicDomain song(int i) {
        // Position i+1 skips the leading row, so index 0 is the first song.
        return (OnlineMusicDomain) list().getItemAtPosition(i + 1);
    }

    private View row(int i) {
        // Builds a fresh row view from the adapter with no recycled view, so its buttons are bound
        // to song i's current data.
        return list().getAdapter().getView(i + 1, null, list());
    }

    private void tap(int i) {
        // Uses the same shifted value as position and id, so the activity's item click handler
        // runs as it would for a real tap.
        list().performItemClick(row(i), i + 1, i + 1);
    }

    private static String audio(int id) {
        // Every song's audio lives on the test server at /music/audio/<id>.mp3, the same form the
        // activity plays and the picked result reports.
        return TestApp.server().url() + "/music/audio/" + id + ".mp3";
    }

    private static void playable(int id) {
        // Registers a duration of 1000 ms and a preparation delay of 0 for this address, so a
        // ShadowMediaPlayer given it can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static MediaPlayer player() {
        try {
            // mediaPlayer is a private static of MusicPlayer and is read by reflection; tests
            // treat null as no playback.
            java.lang.reflect.Field f = MusicPlayer.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(null);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private PostSelectMusicOnlineDomain picked() {
        // A pick must finish the activity with SELECT_ONLINE_MUSIC as the result code. The song
        // comes back as a serializable extra keyed by the domain class's simple name.
        assertTrue(a.isFinishing());
        assertEquals(SearchOnlineMusicActivity.SELECT_ONLINE_MUSIC, shadowOf(a).getResultCode());
        return (PostSelectMusicOnlineDomain) shadowOf(a).getResultIntent()
                .getSerializableExtra(PostSelectMusicOnlineDomain.class.getSimpleName());
    }

    private static File mp3(int id) {
        // Downloads are expected under the app's files directory, in DownLoadMp3/W_<id>.mp3.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DownLoadMp3/W_" + id + ".mp3");
    }

    private static int stored(int id) {
        // Reads the per-id int from the hadDownLoadMp3IDs preferences. The tests expect 1 after a
        // saved download, and 0 after a failed one or a reset.
        return (int) UtilsSPWriteRead.readInfoFromSP(RuntimeEnvironment.getApplication(), "hadDownLoadMp3IDs",
                "" + id, UtilsSPWriteRead.TYPE_SP_WRITE.INT);
    }

    /** Taps song i's download button, runs the service the app started (Down_Url replaced when given), returns the statuses seen. */
    private List<Integer> download(int i, String url) throws InterruptedException {
        row(i).findViewById(R.id.btn_download_item_onlinemusic).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // The button must not download by itself; it only asks the app to start
        // DownLoadMp3Service.
        assertEquals(DownLoadMp3Service.class.getName(), started.getComponent().getClassName());
        if (url != null) {
            // Overriding Down_Url points the download at another address, which the failure case
            // uses to end with status -1.
            started.putExtra("Down_Url", url);
        }
        // onStartCommand is called directly: the controller's startCommand idles the main looper,
        // which could deliver the broadcasts before they are watched one by one below.
        Robolectric.buildService(DownLoadMp3Service.class, started).create().get().onStartCommand(started, 0, 1);
        // The download runs off the test thread and its id leaves downLoads when it ends; polling
        // waits up to ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!DownLoadMp3Service.downLoads.isEmpty()) {
            assertTrue("download ends", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The list starts from the row's status before any queued broadcast is delivered. Running
        // one task at a time then records each change, for example 0, 2, 1 for a saved file.
        List<Integer> seen = new ArrayList<>(List.of(song(i).getDownLoadStatu()));
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Only changes are appended, so repeated progress broadcasts with the same status add
            // nothing.
            if (seen.get(seen.size() - 1) != song(i).getDownLoadStatu()) {
                seen.add(song(i).getDownLoadStatu());
            }
        }
        return seen;
    }

    @Test
    public void searchShowsPagesAndEmptyingTheFieldClearsAndStops() {
        // Song 1 must be playable so the later preview of the first row succeeds.
        playable(1);
        open(false, "love", 20);
        // The searching toast is shown as soon as the search starts.
        assertTrue(ShadowToast.showedToast("正在搜索..."));
        assertEquals(1, song(0).getId());
        ((ViewGroup) list().getAdapter().getView(list().getCount() - 1, null, list())).getChildAt(0).performClick();
        TestApp.waitUntil("the next page", () -> count() == 25);
        assertEquals(20, song(19).getId());
        assertEquals(21, song(20).getId());
        tap(0);
        // A tap starts the preview and marks that song as chosen.
        TestApp.waitUntil("the preview", () -> song(0).isChoice());
        ((EditText) a.findViewById(R.id.et_onlinemusic)).setText("");
        // Emptying the field both clears the list and stops playback, which puts the static player
        // back to null.
        TestApp.waitUntil("an empty list and no playback", () -> count() == 0 && player() == null);
    }

    @Test
    public void failedSearchShowsTheDefaultFailureMessage() throws IOException {
        // The default selector is process-wide; it is saved here and restored in finally so later
        // tests reach the server directly.
        ProxySelector old = ProxySelector.getDefault();
        // Port 0 lets the system pick a free port for the proxy.
        try (ServerSocket refusing = new ServerSocket(0)) {
            Thread closer = new Thread(() -> {
                try {
                    while (true) {
                        // Each connection is accepted and closed at once, so a request through
                        // this proxy gets no reply.
                        refusing.accept().close();
                    }
                } catch (IOException closed) {
                    // test over
                }
            });
            // A daemon thread can't keep the JVM alive. Closing the socket at the end of the try
            // makes accept throw, which ends the loop.
            closer.setDaemon(true);
            closer.start();
            Proxy broken = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", refusing.getLocalPort()));
            // Every URI is routed through the closing proxy, so the search request fails.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return List.of(broken);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            open(false, "love", 0);
            // Waits for the default failure toast, with no rows shown.
            TestApp.waitUntil("the failure message", () -> "网络连接失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, count());
        } finally {
            ProxySelector.setDefault(old);
        }
    }

    @Test
    public void previewPlaysMarksReturnsAndStopsOnLeaving() {
        playable(36);
        // Song 37's data source throws IOException, giving one failing preview beside the working
        // song 36 in the same results.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio(37)), new IOException("no source"));
        open(false, "singer", 11);
        tap(1);
        // A failed preview disables its row, shows the no-resource toast and leaves the row
        // unchosen.
        TestApp.waitUntil("the failure", () -> song(1).isDisable());
        assertTrue(ShadowToast.showedToast("抱歉,暂无资源可用"));
        assertFalse(song(1).isChoice());
        tap(0);
        TestApp.waitUntil("the preview", () -> song(0).isChoice());
        // Starting another preview clears the earlier row's disabled flag.
        assertFalse(song(1).isDisable());
        // Confirming returns the previewing song with its id, audio address and artist.
        a.findViewById(R.id.tv_doing_allactivity).performClick();
        PostSelectMusicOnlineDomain picked = picked();
        assertEquals(36, picked.getId());
        assertEquals(audio(36), picked.getAudio());
        assertEquals("Band C", picked.getArtistName());
        // Pausing alone must stop playback. Stop and destroy follow only after the player is gone,
        // and screen is nulled so end doesn't repeat them.
        screen.pause();
        TestApp.waitUntil("playback to stop", () -> player() == null);
        screen.stop().destroy();
        screen = null;
    }

    @Test
    public void aListedSongWithoutAudioLeavesThePreviewMarked() {
        playable(36);
        // Replaces the next search/get reply: song 40 has no audio field and song 36 has one, so
        // row 1 is song 36.
        TestApp.server().answerNext("search/get", "{code:200,result:{songs:[{id:40,name:'B',album:{id:1,name:'x'},artists:[]},"
                + "{id:36,name:'A',audio:'" + audio(36) + "',album:{id:1,name:'x'},artists:[]}]}}");
        open(false, "a", 2);
        tap(1);
        TestApp.waitUntil("the preview", () -> song(1).isChoice());
    }

    @Test
    public void musicPlayerTogglesRefusesWhenOffAndStops() throws InterruptedException {
        playable(1);
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        // The callback reports whether playback began. The queue lets the test wait up to ten
        // seconds for each result.
        MusicPlayer.start(audio(1), true, results::add);
        assertEquals(true, results.poll(10, TimeUnit.SECONDS));
        MediaPlayer first = player();
        // Starting the same address again toggles playback off: the callback gets false, and the
        // old player is released to END and cleared.
        MusicPlayer.start(audio(1), true, results::add);
        assertEquals(false, results.poll(10, TimeUnit.SECONDS));
        assertNull(player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MusicPlayer.start(audio(1), true, results::add);
        assertEquals(true, results.poll(10, TimeUnit.SECONDS));
        MediaPlayer playing = player();
        // With music off, start answers false and leaves the current player playing.
        MusicPlayer.isMusicOn = false;
        MusicPlayer.start(audio(2), true, results::add);
        assertEquals(false, results.poll(10, TimeUnit.SECONDS));
        assertSame(playing, player());
        assertTrue(playing.isPlaying());
        MusicPlayer.isMusicOn = true;
        // Song 2 is registered only now, after the refusal, so the next start can play it.
        playable(2);
        MusicPlayer.start(audio(2), true, results::add);
        assertEquals(true, results.poll(10, TimeUnit.SECONDS));
        // Starting a different address releases the previous player before the new one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        playing = player();
        MusicPlayer.stop();
        // The field is waited on rather than checked at once after stop.
        TestApp.waitUntil("the player to go", () -> player() == null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void downloadSavesReportsRefusesOverLimitAndResets() throws Exception {
        open(true, "love", 20);
        // A saved download moves from 0 through 2 to 1.
        assertEquals(List.of(0, 2, 1), download(0, null));
        // The receiver's action is its canonical class name. The distinct tags must arrive as
        // start, progress, end in that order.
        assertEquals(List.of("start", "progress", "end"), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> DownLoadMp3ProgressReceiver.class.getCanonicalName().equals(i.getAction()))
                .map(i -> i.getStringExtra("tag")).distinct().collect(Collectors.toList()));
        assertEquals(100, song(0).getHadDownLoadPercent());
        assertEquals(mp3(1).getAbsolutePath(), song(0).getLocaPath());
        // 88200 bytes is the length the server serves for song 1's audio.
        assertEquals(88200, mp3(1).length());
        assertEquals(1, stored(1));

        // An address with no matching audio ends at -1, leaving no file and no stored id.
        assertEquals(List.of(0, 2, -1), download(1, TestApp.server().url() + "/music/audio/999.mp3"));
        assertFalse(mp3(2).exists());
        assertEquals(0, stored(2));

        // Four active ids fill downLoads, so a fifth download is refused with a toast and no
        // service starts. Removing one id lets song 3's download start.
        DownLoadMp3Service.downLoads.addAll(List.of(100, 101, 102, 103));
        row(2).findViewById(R.id.btn_download_item_onlinemusic).performClick();
        TestApp.waitUntil("the refusal", () -> "已达到最大的下载任务数,请稍后".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
        DownLoadMp3Service.downLoads.remove(103);
        row(2).findViewById(R.id.btn_download_item_onlinemusic).performClick();
        assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("ID", 0));

        // A .pcm file next to the saved mp3, to check that the reset removes it as well.
        File pcm = new File(mp3(1).getPath().replace(".mp3", ".pcm"));
        assertTrue(pcm.createNewFile());
        // Clicking download on an already saved song resets it: the status returns to 0, the
        // stored id is cleared and the .pcm sibling is deleted.
        row(0).findViewById(R.id.btn_download_item_onlinemusic).performClick();
        assertEquals(0, song(0).getDownLoadStatu());
        assertEquals(0, stored(1));
        assertFalse(pcm.exists());
    }

    @Test
    public void mixModePicksOnlyDownloadedSongs() {
        // A download's progress that arrives before any search is ignored.
        Robolectric.buildActivity(SearchOnlineMusicActivity.class, new Intent(app, SearchOnlineMusicActivity.class).putExtra("isMix", true)).setup();
        com.bririrel.jsx.tools.Tools.sendMyBroadCastReceiver(app, new Intent(DownLoadMp3ProgressReceiver.class.getCanonicalName())
                .putExtra("id", 46).putExtra("tag", "progress").putExtra("percent", 50));
        // Idling delivers the broadcast now, while this first screen has no list. That screen is
        // not kept in screen, so end won't destroy it.
        shadowOf(Looper.getMainLooper()).idle();
        // A new folder plus a stored 1 for id 46 mark song 46 as downloaded before the search, so
        // its row opens with status 1.
        assertTrue(mp3(46).getParentFile().mkdirs());
        UtilsSPWriteRead.wirteInfoToSP(app, "hadDownLoadMp3IDs", "46", 1, UtilsSPWriteRead.TYPE_SP_WRITE.INT);
        open(true, "singer", 11);
        // In mix mode the screen registers a DownLoadMp3ProgressReceiver.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof DownLoadMp3ProgressReceiver));
        assertEquals(0, song(0).getDownLoadStatu());
        assertEquals(1, song(10).getDownLoadStatu());
        // Tapping a row that isn't downloaded shows the wait toast and keeps the screen open.
        tap(0);
        TestApp.waitUntil("the wait message", () -> "正在下载,请稍等".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Row 10 is song 46. Because it is downloaded, the tap picks it at once with its local
        // path and the default artist text.
        tap(10);
        PostSelectMusicOnlineDomain picked = picked();
        assertEquals(46, picked.getId());
        assertEquals(mp3(46).getAbsolutePath(), picked.getLocaPath());
        assertEquals("未知", picked.getArtistName());
    }
}
