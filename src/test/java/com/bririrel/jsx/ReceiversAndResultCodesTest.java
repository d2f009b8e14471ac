/*
 * Drives the app's broadcast receivers and its handling of server result codes under Robolectric,
 * and checks what reaches the user. The nested Host activity implements the listener interface of
 * each of the nine receivers and records every callback as a short string in its got list, so one
 * ordered list comparison covers all deliveries. The first test registers the receivers on Host,
 * sends intents built by to() through Tools.sendMyBroadCastReceiver, and waits on the main looper
 * through TestApp.waitUntil. It then calls onReceive directly with malformed intents and expects
 * exceptions and no callbacks. The other tests parse result-code objects from JSON and check which
 * activity, toast, dialog or service follows each code.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.receivers.MyBroadCastReceiver;

import com.bririrel.jsx.domain.*;
import com.bririrel.jsx.jsxrfloca.domain.JustForResultCodeRFLoca;
import com.bririrel.jsx.receiver.*;
import com.bririrel.jsx.service.DownLoadService;
import com.bririrel.jsx.tools.Tools;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.Serializable;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ReceiversAndResultCodesTest {
    /**
     * Shared by all tests to build domain objects and result-code objects from short JSON literals
     * with unquoted keys and single-quoted strings, which Gson.fromJson accepts.
     */
    static final Gson G = new Gson();

    /**
     * Acts as the listener for all nine receivers and as the BaseActivity they are registered on;
     * the empty initView, findID, setOnclick, onMySaveInstanceState and childResume bodies leave
     * those hooks doing nothing.
     */
    public static class Host extends BaseActivity implements DownLoadMp3ProgressReceiver.OnDownLoadProgressListener,
            UpLoadBigDataReceiver.OnUpLoadBigDataListener, PostMessageChangeReceiver.OnPostMessageChangeListener,
            AliveCollectChangeReceiver.OnAliveCollectChangeListener, GetNewJPshReceiver.OnGetNewJPshListener,
            Share2OtherSuccessReceiver.OnShare2OtherSuccessListener, AlivePlayScanNumChangeReceiver.OnAlivePlayScanNumChangeListener,
            CommentMessageChangeReceiver.OnCommentMessageChangeListener, SqctoAliveChangeReceiver.OnSqctoAliveChangeListener {
        /**
         * Each callback appends one entry in arrival order; the first test compares the whole
         * list, so the formats below must match the expected strings there.
         */
        final List<String> got = new ArrayList<>();

        public void initView(Bundle b) { }
        public void findID() { }
        public void setOnclick() { }
        public void onMySaveInstanceState(Bundle b) { }
        public void childResume() { }
        /**
         * Reached in the first test by the "delFiles" tag, for which "error 7" is expected.
         */
        public void errorDownload(int id) { got.add("error " + id); }
        public void startDownload(int id) { got.add("start " + id); }
        public void progressDownload(int id, int p) { got.add("progress " + id + " " + p); }
        public void endDownload(int id, String path) { got.add("end " + id + " " + path); }
        public void loadComplete(String s) { got.add("complete " + s); }
        public void loadError(String token) { got.add("loadError " + token); }
        public void loadStart(PostListDomain p) {
            // Records seven post fields as a list; the test's post JSON gives no TypeUpload, so
            // the RUNING in the expected entry has to be set on the way through the upload
            // receiver.
            got.add("loadStart " + List.of(p.getPostID(), p.getTypeUpload(), p.getTitle(), p.getToken(), p.getImageCount(), p.getPostType(), p.getCreationDate()));
        }
        public void changePost(PostDetailsDomain p, int t) { got.add("change " + p.getPostContent().getPostID() + " " + t); }
        public void delPostOnListByID(int id) { got.add("del " + id); }
        public void addCollect(AliveDetailsDomain a) { got.add("add " + a.getLiveID()); }
        public void removeCollect(AliveDetailsDomain a) { got.add("remove " + a.getLiveID()); }
        public void getNewJPsh(JPshDomain j) { got.add("push " + j.getTypeID()); }
        public void shareSuccess(ShareDomain s) { got.add("share " + s.getTitle() + " " + s.getUrl()); }
        public void getScanChangeNum(AliveListDomain l, int n) { got.add("scan " + l.getLiveID() + " " + n); }
        /**
         * Only the change type is recorded because the comment the test sends is an empty
         * PostDetailsDomain_Comment.
         */
        public void changeComment(PostDetailsDomain_Comment c, int t) { got.add("comment " + t); }
        public void sqctoAliveChange(AliveListDomain l, int t) { got.add("sqcto " + l.getLiveID() + " " + t); }
    }

    /**
     * Short aliases for the two receivers that get the most intents; to() turns each into its
     * action string.
     */
    static final Class<?> MP3 = DownLoadMp3ProgressReceiver.class, UP = UpLoadBigDataReceiver.class;

    /**
     * Builds an intent whose action is the receiver's canonical class name, with extras given as
     * key/value pairs: ("tag", "start", "id", 7) gives tag=start and id=7. Keys must be Strings
     * and the count even, or k + 1 runs past the array; a value that is neither Parcelable nor
     * Serializable fails the cast.
     */
    private static Intent to(Class<?> receiver, Object... extras) {
        Intent i = new Intent(receiver.getCanonicalName());
        for (int k = 0; k < extras.length; k += 2) {
            // Parcelable is tested first, so a value that is both goes through the Parcelable
            // overload; boxed Integer and String values take the Serializable one.
            if (extras[k + 1] instanceof Parcelable) i.putExtra((String) extras[k], (Parcelable) extras[k + 1]);
            else i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
        }
        return i;
    }

    @Test
    public void eachReceiverDeliversItsExtrasAndRefusesWhatItCannotUse() {
        // setup() takes the activity through create, start and resume, so receivers are registered
        // on a live activity.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        for (MyBroadCastReceiver<?> r : List.of(new DownLoadMp3ProgressReceiver(host), new UpLoadBigDataReceiver(host),
                new PostMessageChangeReceiver(host), new AliveCollectChangeReceiver(host), new GetNewJPshReceiver(host),
                new Share2OtherSuccessReceiver(host), new AlivePlayScanNumChangeReceiver(host),
                new CommentMessageChangeReceiver(host), new SqctoAliveChangeReceiver(host))) {
            host.activityRegisterReceriver(r);
        }
        // Gson fills only the fields named here, using the capitalised names of the server's JSON.
        PostDetailsDomain post = G.fromJson("{PostContent:{PostID:5,Title:'t',Token:'tok',ImageCount:2,PostType:3,CreationDate:'2024-01-02'}}", PostDetailsDomain.class);
        AliveDetailsDomain live = G.fromJson("{LiveID:4}", AliveDetailsDomain.class);
        AliveListDomain list = G.fromJson("{LiveID:6}", AliveListDomain.class);
        // Extra keys equal to the simple class names of the values they carry.
        String d = "PostDetailsDomain", a = "AliveDetailsDomain", l = "AliveListDomain";
        // Eighteen intents are expected to give sixteen entries: AliveCollect tag 2 gives add and
        // tag 1 gives remove, while a JPshDomain without a type and an intent without any
        // JPshDomain give nothing, leaving one push entry out of three.
        List<Intent> sent = List.of(
                to(MP3, "tag", "start", "id", 7),
                to(MP3, "tag", "progress", "id", 7, "percent", 40),
                to(MP3, "tag", "end", "id", 7, "path", "/m/7.mp3"),
                to(MP3, "tag", "delFiles", "id", 7),
                to(UP, "statu", 1, d, post),
                to(UP, "statu", 2, "result", "ok"),
                to(UP, "statu", 3, "Token", "tok"),
                to(PostMessageChangeReceiver.class, d, post, "ChangeType", 2),
                to(PostMessageChangeReceiver.class, "postID", 9),
                to(AliveCollectChangeReceiver.class, "tag", 2, a, live),
                to(AliveCollectChangeReceiver.class, "tag", 1, a, live),
                to(GetNewJPshReceiver.class, "JPshDomain", new JPshDomain("3")),
                to(GetNewJPshReceiver.class, "JPshDomain", new JPshDomain()),
                to(GetNewJPshReceiver.class),
                to(Share2OtherSuccessReceiver.class, "ShareDomain", new ShareDomain("s", "http://u")),
                to(AlivePlayScanNumChangeReceiver.class, l, list, "scanNum", 12),
                to(CommentMessageChangeReceiver.class, "PostDetailsDomain_Comment", new PostDetailsDomain_Comment(), "CommentChangeType", 2),
                to(SqctoAliveChangeReceiver.class, l, list, "changeType", 3));
        // The expected list further down is in sending order, so the test relies on delivery
        // keeping that order.
        sent.forEach(i -> Tools.sendMyBroadCastReceiver(host, i));
        // Waits for at least sixteen rather than exactly sixteen, so an extra entry fails as a
        // list mismatch in the next assertion rather than as a timeout.
        TestApp.waitUntil("every broadcast", () -> host.got.size() >= 16);
        assertEquals(List.of("start 7", "progress 7 40", "end 7 /m/7.mp3", "error 7", "loadStart [5, RUNING, t, tok, 2, 3, 2024-01-02]", "complete ok",
                "loadError tok", "change 5 2", "del 9", "add 4", "remove 4", "push 3", "share s http://u", "scan 6 12",
                "comment 2", "sqcto 6 3"), host.got);
        // Cleared so the checks below can show that a refused intent records nothing.
        host.got.clear();
        // A fresh, unregistered receiver whose onReceive is called directly, so the exception
        // reaches assertThrows instead of the looper.
        DownLoadMp3ProgressReceiver mp3 = new DownLoadMp3ProgressReceiver(host);
        // An intent with no tag, and an end tag with no path, are each expected to throw.
        assertThrows(RuntimeException.class, () -> mp3.onReceive(host, to(MP3, "id", 1)));
        assertThrows(RuntimeException.class, () -> mp3.onReceive(host, to(MP3, "tag", "end", "id", 1)));
        UpLoadBigDataReceiver up = new UpLoadBigDataReceiver(host);
        // No statu, an unknown statu of 4, and statu 3 without its Token are each expected to
        // throw IllegalAccessError.
        assertThrows(IllegalAccessError.class, () -> up.onReceive(host, to(UP)));
        assertThrows(IllegalAccessError.class, () -> up.onReceive(host, to(UP, "statu", 4)));
        assertThrows(IllegalAccessError.class, () -> up.onReceive(host, to(UP, "statu", 3)));
        assertTrue(host.got.isEmpty());
    }

    /**
     * Builds a JustForResultCodeJSX from the given code and a fixed message, then calls the
     * one-argument getResultCode, or the two-argument one when obj is non-null; the 304 case
     * passes the download URL this way.
     */
    private static int code(int resultCode, Context context, Object obj) {
        JustForResultCodeJSX r = G.fromJson("{ResultCode:" + resultCode + ",Message:'请重新登录'}", JustForResultCodeJSX.class);
        return obj == null ? r.getResultCode(context) : r.getResultCode(context, obj);
    }

    @Test
    public void resultCodesOfTheServerLeadTheUserOn() {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Created without running its lifecycle; it serves only as the context for two of the
        // codes.
        BindWeiXiActivity bind = Robolectric.buildActivity(BindWeiXiActivity.class).get();
        TestApp.clearStarted();
        // Every code is expected back unchanged, and none of these four calls may start an
        // activity: 10000 and 20001 come with the bind screen as context, 200 and 10001 with the
        // host.
        assertEquals(List.of(10000, 20001, 200, 10001), List.of(code(10000, bind, null), code(20001, bind, null),
                code(200, host, null), code(10001, host, null)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same two login codes with the host as context do open the login screen, and 20001
        // also shows the message carried in the result.
        assertEquals(10000, code(10000, host, null));
        TestApp.waitForStarted(RegisterByPhoneNum.class);
        assertEquals(20001, code(20001, host, null));
        TestApp.waitForStarted(RegisterByPhoneNum.class);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());

        // 301 is expected to flag the login intent with MULTE_LOGIN_ERROR and to show its own
        // toast.
        assertEquals(301, code(301, host, null));
        assertTrue(TestApp.waitForStarted(RegisterByPhoneNum.class).getBooleanExtra("MULTE_LOGIN_ERROR", false));
        TestApp.waitUntil("the 301 toast", () -> ShadowToast.getTextOfLatestToast().startsWith("你的账户已经在其他设备登录"));

        // 304 with a URL is expected to show an upgrade dialog that cannot be cancelled, whose
        // positive button starts DownLoadService with the app name and that URL.
        assertEquals(304, code(304, host, "http://down/app.apk"));
        TestApp.waitUntil("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One-element array so the lambda can hand the found service intent back out.
        Intent[] s = new Intent[1];
        TestApp.waitUntil("DownLoadService", () -> (s[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(List.of(DownLoadService.class.getName(), app.getString(R.string.app_name), "http://down/app.apk"), List.of(
                s[0].getComponent().getClassName(), s[0].getStringExtra("Key_App_Name"), s[0].getStringExtra("Key_Down_Url")));
    }

    @Test
    public void rfLocaLoginRefusalSendsMainScreenToLogin() {
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waiting for the tabs lets the main screen's own start-up launches happen before
        // clearStarted drops them.
        TestApp.waitUntil("the tab fragments", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        TestApp.clearStarted();
        // A 10000 from the RFLoca result type is expected to open the login screen and remove the
        // stored user from the user_info preferences.
        assertEquals(10000, G.fromJson("{ResultCode:10000}", JustForResultCodeRFLoca.class).getResultCode(main));
        TestApp.waitForStarted(RegisterByPhoneNum.class);
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("user", null));
    }
}
