/*
 * Starts MainActivity2 under Robolectric after TestApp logs a user in, and feeds it pushes by
 * calling GetUIJSXIntentService.onReceiveMessageData with a TypeID and SpeakWords JSON payload.
 * Assertions read what the app leaves behind: broadcasts counted by action, which is a receiver's
 * canonical class name; notifications; shared preferences; private activity fields read by
 * reflection; shown dialogs; and started services. Startup work runs on UtilsTheadPool and posts
 * back to the main looper, so tests call settle before asserting. fresh clears sticky EventBus
 * events and the NotificationLoca singleton so no test sees another test's leftovers.
 */
package com.bririrel.jsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.domains.FileServerAddr;

import com.bririrel.jsx.domain.PermissionByNet;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.elogger.ELogger;
import com.bririrel.jsx.receiver.*;
import com.bririrel.jsx.server.GetUIJSXIntentService;
import com.bririrel.jsx.server.NotificationLoca;
import com.bririrel.jsx.service.DownLoadService;
import com.bririrel.jsx.stubserver.StubServer;
import com.bririrel.jsx.tools.Tools;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/** Pushes into MainActivity2 and the data it loads at start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndStartupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the current MainActivity2. close tears it down and nulls it, so open can be called
     * again within one test.
     */
    private ActivityController<MainActivity2> controller;

    @Before
    public void fresh() throws Exception {
        TestApp.server();
        // Sticky events stay on the default bus across tests; an earlier FileServerAddr would
        // otherwise still be found.
        EventBus.getDefault().removeAllStickyEvents();
        // NotificationLoca keeps a static instance, and nulling it makes this test start with a
        // fresh one.
        Field notes = NotificationLoca.class.getDeclaredField("instance");
        notes.setAccessible(true);
        notes.set(null, null);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private MainActivity2 open() throws Exception {
        // Lets background work from the previous step finish before the old activity is torn down
        // and a new one is built.
        settle();
        close();
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 m = controller.get();
        // Startup counts as shown once the support fragment manager holds any fragment.
        TestApp.waitUntil("the tabs", () -> !m.getSupportFragmentManager().getFragments().isEmpty());
        return m;
    }

    private static User2 teacher() {
        // The teacher account's user ID 1001 appears in the preference keys and the alias used
        // below.
        return TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
    }

    /** Waits until no pool work runs and the main looper is idle, three polls in a row. */
    private static void settle() throws Exception {
        Field f = UtilsTheadPool.class.getDeclaredField("POOL");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        // A one-element array lets the lambda keep a count between polls, since captured locals
        // must be effectively final.
        int[] quiet = {0};
        // Any busy poll resets the count to 0. This keeps a short gap between a pool task ending
        // and its follow-up on the looper from passing as done.
        TestApp.waitUntil("background work", () -> (quiet[0] = pool.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) >= 3);
    }

    private List<Intent> sent() {
        return shadowOf(app).getBroadcastIntents();
    }

    private long sent(Class<?> receiver) {
        return sent().stream().filter(i -> receiver.getCanonicalName().equals(i.getAction())).count();
    }

    private void push(String type, String speak) {
        // Built by concatenation with no escaping, so speak must contain no quote or backslash.
        String json = "{\"TypeID\":\"" + type + "\",\"SpeakWords\":\"" + speak + "\"}";
        new GetUIJSXIntentService().onReceiveMessageData(app,
                new GTTransmitMessage("m", "p", json.getBytes(StandardCharsets.UTF_8), "t"));
        // Runs whatever the handler posted to the main looper before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int notes() {
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    private SharedPreferences sp(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Finds the update offer as the first showing AlertDialog that isn't a ProgressDialog; returns
     * null when none shows.
     */
    private static AlertDialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private int badge() {
        // The last badge broadcast wins, and -1 means none was sent.
        return sent().stream().filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                .reduce((a, b) -> b).map(i -> i.getIntExtra("badge_count", -1)).orElse(-1);
    }

    @Test
    public void payloadRaisesTheUnreadCountAndBadgeAndResumeClearsThem() throws Exception {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        // Registers a launcher-style receiver for the badge action, so the badge broadcast has a
        // receiver to resolve to.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        teacher();
        open();
        settle();
        // Reset after startup settles, so only the two pushes below are counted.
        MyApplication.COUNT_NOREAD = 0;
        push("64", "");
        push("64", "");
        assertEquals(2, MyApplication.COUNT_NOREAD);
        assertEquals(2, badge());
        assertEquals(2, sent(New_ScoreReceiver.class));
        // Resuming clears the unread count and sends a badge of 0.
        controller.pause().resume();
        assertEquals(0, MyApplication.COUNT_NOREAD);
        assertEquals(0, badge());
    }

    @Test
    public void pushBroadcastsAreThrottledPerKind() throws Exception {
        teacher();
        open();
        settle();
        int before = notes();
        // Four push types, six pushes: each posts its own notification, but repeats of a type are
        // held back, so each receiver is sent once.
        for (String type : new String[]{"2", "2", "1", "16", "15", "15"}) {
            push(type, "");
        }
        assertEquals(before + 6, notes());
        assertEquals(1, sent(New_AliveReceiver.class));
        assertEquals(1, sent(New_PostReceiver.class));
        assertEquals(1, sent(AliveStatusChangeReceiver.class));
        assertEquals(1, sent(New_ChatMsgReceiver.class));
        long t = System.currentTimeMillis();
        // After 2.1 seconds a second type 15 broadcasts again, while type 2 is still held back, so
        // its window is longer.
        TestApp.waitUntil("the chat window", () -> System.currentTimeMillis() > t + 2100);
        push("15", "");
        push("2", "");
        assertEquals(2, sent(New_ChatMsgReceiver.class));
        assertEquals(1, sent(New_AliveReceiver.class));
    }

    @Test
    public void pushesRaiseTheMineRedPointAndChatSurvivesARestart() throws Exception {
        User2 user = teacher();
        // With 100 stored under platform_msg_ids_1001 before startup, the startup check sends no
        // leave push, as asserted below.
        sp("platform_report_msg_ids").edit().putInt("platform_msg_ids_1001", 100).commit();
        MainActivity2 m = open();
        settle();
        // bv_4_main7 is private and read by reflection; GONE before the pushes and VISIBLE after.
        View red = (View) field(m, "bv_4_main7");
        assertEquals(View.GONE, red.getVisibility());
        assertEquals(0, sent(New_AskLeaveReceiver.class));
        push("15", "");
        push("55", "");
        push("3", "");
        // Type 55 is kept in the set as 10000, while 15 and 3 keep their own values.
        assertEquals(Set.of("15", "10000", "3"), field(m, "hadNewJPshDomainsMine"));
        assertEquals(View.VISIBLE, red.getVisibility());
        assertTrue(user.getNewMsgList().isHasNewPostMessage());
        assertEquals(1, sent(New_ClassAuditReceiver.class));
        assertTrue(sp("sp_had_new_chat_msg").getBoolean("sp_had_new_chat_msg_key_1001", false));

        // After a restart only the chat mark comes back, from the per-user sp_had_new_chat_msg
        // flag, and the red point still shows.
        MainActivity2 again = open();
        settle();
        assertEquals(Set.of("15"), field(again, "hadNewJPshDomainsMine"));
        assertEquals(View.VISIBLE, ((View) field(again, "bv_4_main7")).getVisibility());
    }

    @Test
    public void rosterAndPermissionPushesReloadAndSpeakOnlyWhenSwitchedOn() throws Exception {
        User2 user = teacher();
        open();
        settle();
        // Drops startup broadcasts, so the counts below cover only these pushes.
        shadowOf(app).clearBroadcastIntents();
        // The activity's TextToSpeech is taken as the last one created.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        push("45", "one");
        settle();
        assertEquals(1, sent(NewAttenCheckBackReceiver.class));
        assertEquals(1, sent(New_CheckIDCardReceiver.class));
        // Speaking is switched on for user 1001, but the AttenVoiceSetting menu is removed, so
        // type 46 speaks nothing and sends no further check-back broadcast.
        sp("open_speak").edit().putBoolean("open_speak_key_1001", true).commit();
        user.getPermissionByNet().getFuncMenus().clear();
        push("46", "two");
        settle();
        assertEquals(1, sent(NewAttenCheckBackReceiver.class));
        assertEquals(0, tts.getSpokenTextList().size());
        user.getPermissionByNet().getFuncMenus().add("AttenVoiceSetting");
        StubServer server = TestApp.server();
        // A raised version code makes startup offer an update. It is restored in finally so later
        // tests see no offer.
        server.setVersionCode(1, 2);
        try {
            // With both the switch and the menu on, type 21 speaks its words.
            push("21", "three");
            assertEquals(List.of("three"), tts.getSpokenTextList());
            TestApp.waitUntil("the update offer", () -> offer() != null);
            // This broadcast turns speaking off, so type 22 adds nothing.
            Tools.sendMyBroadCastReceiver(app, CloseAttenVoiceReceiver.class);
            push("22", "four");
            assertEquals(List.of("three"), tts.getSpokenTextList());
        } finally {
            server.setVersionCode(1, 1);
        }
    }

    @Test
    public void pushAliasIsBoundForSchoolUsersOnly() throws Exception {
        User2 user = teacher();
        open();
        // The alias is "ID" followed by the user ID, bound in the background and flagged in
        // Jpush_hadRegister.
        TestApp.waitUntil("the alias", () -> "ID1001".equals(user.getPushAlias()));
        assertTrue(sp("Jpush_hadRegister").getBoolean("Jpush_hadRegister_key_alias", false));
        User2 outsider = TestApp.login(TestApp.OUTSIDER_PHONE, TestApp.OUTSIDER_CODE);
        open();
        settle();
        assertNull(outsider.getPushAlias());
    }

    @Test
    public void permissionsAreSavedAndShowTheTabsAtOnceOnTheNextStart() throws Exception {
        teacher();
        // The first start has no saved permissions, so MainMsgFragment is absent right after
        // create. The second start finds it at once, because the first run saved them.
        for (int run = 0; run < 2; run++) {
            settle();
            close();
            controller = Robolectric.buildActivity(MainActivity2.class).create();
            FragmentManager fm = controller.get().getSupportFragmentManager();
            // Runs fragment transactions committed during create, so the lookup sees them.
            fm.executePendingTransactions();
            assertEquals(run == 1, fm.findFragmentByTag("MainMsgFragment") != null);
            controller.start().resume();
            TestApp.waitUntil("the tabs", () -> !fm.getFragments().isEmpty());
        }
        settle();
        // Permissions are stored as a serialized object in files/user_Permission.
        Object saved = Tools.getObject(new File(app.getFilesDir(), "user_Permission").getPath());
        assertTrue(((PermissionByNet) saved).isCanSendPost());
    }

    @Test
    public void rosterIsStoredOnTheSchoolAndAnnounced() throws Exception {
        User2 user = teacher();
        open();
        // Waits on the stored login, since the roster is saved onto its school.
        TestApp.waitUntil("the stored roster", () -> Tools.loginByLocation(app).getCurUserSchool().getMainActivity5DomainFromWebManger() != null);
        for (User2 u : new User2[]{user, Tools.loginByLocation(app)}) {
            // The in-memory user and the stored user must both hold the four entries.
            assertEquals(4, u.getCurUserSchool().getMainActivity5DomainFromWebManger().getData().size());
        }
        assertEquals(1, sent(NewAttenCheckBackReceiver.class));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        teacher();
        open();
        settle();
        assertNull(offer());
        StubServer server = TestApp.server();
        server.setVersionCode(1, 2);
        try {
            // Logs in again, so the next start checks against the raised version.
            teacher();
            open();
            TestApp.waitUntil("the update offer", () -> offer() != null);
        } finally {
            server.setVersionCode(1, 1);
        }
        // Accepting starts DownLoadService with the apk address under Key_Down_Url.
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "/files/apk/jsx-1.0.apk", download.getStringExtra("Key_Down_Url"));
    }

    @Test
    public void fileServerAddressLeadsToTheLogUpload() throws Exception {
        // nanoTime makes the line unique, so the uploaded log can't match text left by an earlier
        // run.
        String line = "startup log " + System.nanoTime();
        MyApplication.save2Log("Startup", line, null);
        User2 user = teacher();
        open();
        // The flag is read with a default of true and turns false once the upload is done.
        TestApp.waitUntil("the log upload", () -> !sp("log_updata").getBoolean("log_updata_needupdata", true));
        String files = TestApp.server().url() + "/files";
        assertEquals(files, user.getFileServerAddr());
        assertEquals(files, EventBus.getDefault().getStickyEvent(FileServerAddr.class).getIpAddress());
        // The server keeps uploads by path: logs/<user id>/<log file name>.
        byte[] log = TestApp.server().uploadedFile("logs/1001/" + ELogger.getLogFile().getName());
        assertTrue(new String(log, StandardCharsets.UTF_8).contains(line));
    }

    @Test
    public void platformReportCheckAddsTheRedPointAndALeavePush() throws Exception {
        // Storing 6 under the leave notice key before startup leads to one leave push and the
        // 10000 mark on the red point.
        sp("sp_normal").edit().putInt("sp_normal_key_leave_mine_notice", 6).commit();
        User2 user = teacher();
        MainActivity2 m = open();
        TestApp.waitUntil("the leave push", () -> sent(New_AskLeaveReceiver.class) == 1);
        settle();
        assertEquals(Set.of("10000"), field(m, "hadNewJPshDomainsMine"));
        assertEquals(View.VISIBLE, ((View) field(m, "bv_4_main7")).getVisibility());
        assertTrue(user.getNewMsgList().isHasNewPostMessage());
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        teacher().getProfile().setToken("expired");
        Tools.saveUserInfo(app);
        // Forgets earlier started activities, so the wait sees only this start.
        TestApp.clearStarted();
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        // Starting with the stored token set to "expired" must open RegisterByPhoneNum and clear
        // the stored login.
        TestApp.waitForStarted(RegisterByPhoneNum.class);
        assertNull(Tools.loginByLocation(app));
    }
}
