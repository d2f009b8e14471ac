/*
 * Runs app and library helpers under Robolectric and checks their visible effects. The helpers
 * cover a view resize animation, a ratio-keeping TextureView, a popup menu, Fresco hierarchy
 * presets, gallery-picker configuration, channel-dependent product settings, manifest platform IDs
 * and error logging. Views and popups get their context from a freshly set-up
 * ReceiversAndResultCodesTest.Host activity. Several tests depend on process-wide state: the
 * GalleryPick singleton's config, MyApplication.ERROR_LOG_HEAD, DebugValuse.deBug, shared
 * preferences and the package metadata bundle. Those tests read that state back after each call.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.zalrifen.utils.UtilsAnimator;
import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.utils.interfaces.DebugValuse;
import cn.com.zalrifen.utils.views.AutoFitTextureView;

import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.elogger.ELogger;
import com.bririrel.jsx.server.OtherPlatformAppID;
import com.bririrel.jsx.server.ShowPopMenuSqcto;
import com.bririrel.jsx.service.ProductTools;
import com.facebook.drawee.drawable.*;
import com.facebook.drawee.generic.*;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yancy.gallerypick.config.*;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import helper.config.SimpleShowImageHierarchy;
import helper.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds, creates, starts and resumes a new host activity.
     */
    private static ReceiversAndResultCodesTest.Host host() {
        return Robolectric.buildActivity(ReceiversAndResultCodesTest.Host.class).setup().get();
    }

    @Test
    public void changeViewSizeByRectfAnimatesToTheTarget() {
        View v = new View(host());
        // This library tag marks a view while a resize animation runs on it.
        int tag = cn.com.zalrifen.utils.R.id.tag_animator_doing;
        RectF src = new RectF(0, 0, 100, 50), des = new RectF(30, 20, 230, 150);
        boolean[] done = {false};
        // A real change starts the animation, returns true and sets the tag to true.
        assertTrue(UtilsAnimator.Companion.changeViewSizeByRectf(src, des, v, () -> done[0] = true, 300));
        assertEquals(true, v.getTag(tag));
        // Identical source and target rects start nothing and return false, so a null callback is
        // accepted.
        assertFalse(UtilsAnimator.Companion.changeViewSizeByRectf(src, src, v, null, 300));
        assertFalse(done[0]);
        // Advancing the main looper 400 ms passes the 300 ms duration, so the end callback runs
        // and the tag is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(done[0]);
        assertEquals(false, v.getTag(tag));
        // Translation is the target's offset from the source (30, 20). Scale is 200/100=2 across
        // and 130/50=2.6 down. The pivot sits at 0,0, so the view grows from its top-left corner.
        assertEquals(List.of(30f, 20f, 2f, 2.6f, 0f, 0f),
                List.of(v.getTranslationX(), v.getTranslationY(), v.getScaleX(), v.getScaleY(), v.getPivotX(), v.getPivotY()));
    }

    @Test
    public void autoFitTextureViewKeepsItsRatio() {
        AutoFitTextureView view = new AutoFitTextureView(app);
        // Each case is {width spec, height spec, expected width, expected height}. With no ratio
        // set, the full 1080x1920 is kept. At 4:3, a 1080-wide portrait space gives a height of
        // 1080*3/4=810. A 1920x1080 landscape space gives a width of 1080*4/3=1440.
        int[][] cases = {{1080, 1920, 1080, 1920}, {1080, 1920, 1080, 810}, {1920, 1080, 1440, 1080}};
        for (int i = 0; i < cases.length; i++) {
            // The ratio is set once, before the second case, and stays in effect for the third.
            if (i == 1) view.setAspectRatio(4, 3);
            view.measure(MeasureSpec.makeMeasureSpec(cases[i][0], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cases[i][1], MeasureSpec.EXACTLY));
            assertEquals(List.of(cases[i][2], cases[i][3]), List.of(view.getMeasuredWidth(), view.getMeasuredHeight()));
        }
    }

    @Test
    public void popMenuReportsTheTappedLabelAndCloses() {
        var host = host();
        View anchor = host.getWindow().getDecorView();
        var labels = new ArrayList<>(List.of("发布直播", "本地拍摄", "录像上传"));
        var icons = new ArrayList<>(List.of(R.drawable.publish_alive_main2, R.drawable.locavideo_main2));
        // Two icons for three labels make the constructor throw.
        assertThrows(IllegalArgumentException.class, () -> new ShowPopMenuSqcto(host, anchor, labels, icons));
        icons.add(R.drawable.loca_upload_mian2);
        ShowPopMenuSqcto menu = new ShowPopMenuSqcto(host, anchor, labels, icons);
        List<Object> got = new ArrayList<>();
        menu.setOnPopMenuClickListener((value, position, extra) -> got.addAll(List.of(value, position, extra)));
        // The popup is read back through the application shadow's latest PopupWindow.
        menu.showPop(100);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((ListView) pop.getContentView().findViewById(R.id.lv_sqctopopnum)).performItemClick(null, 1, 1);
        // After the item with position 1 and id 1 is clicked, the listener has received the label
        // at index 1, position 1 and extra 0, and the popup has dismissed itself.
        assertEquals(List.of("本地拍摄", 1, 0), got);
        assertFalse(pop.isShowing());
    }

    @Test
    public void imageHierarchiesGetTheirDefaults() {
        GenericDraweeHierarchy h = new GenericDraweeHierarchyBuilder(app.getResources()).build();
        // Asking for a circle with a border gives circular rounding, the given border color, a
        // border width of 1, a fade of 300 ms and a placeholder image.
        SimpleShowImageHierarchy.setDraweeHierarchy_head(h, R.drawable.ic_launcher, true, true, 0xff00ff00);
        RoundingParams round = h.getRoundingParams();
        assertEquals(List.of(true, 0xff00ff00, 1f, 300, true), List.of(round.getRoundAsCircle(), round.getBorderColor(),
                round.getBorderWidth(), h.getFadeDuration(), h.hasPlaceholderImage()));
        // When the circle flag is false, the preset leaves the corner-radius rounding already on
        // the hierarchy as it is.
        h.setRoundingParams(RoundingParams.fromCornersRadius(9));
        SimpleShowImageHierarchy.setDraweeHierarchy_head(h, R.drawable.ic_launcher, false, true, 0xff00ff00);
        assertFalse(h.getRoundingParams().getRoundAsCircle());
        SimpleShowImageHierarchy.setDraweeHierarchy_alive(h);
        // The alive preset stretches the placeholder with FIT_XY, while the pic preset uses
        // CENTER_CROP.
        assertEquals(ScalingUtils.ScaleType.FIT_XY, placeholderScale(h));
        SimpleShowImageHierarchy.setDraweeHierarchy_pic(h);
        assertEquals(ScalingUtils.ScaleType.CENTER_CROP, placeholderScale(h));
    }

    private static ScalingUtils.ScaleType placeholderScale(GenericDraweeHierarchy h) {
        // In a Fresco GenericDraweeHierarchy, the root's current drawable is a FadeDrawable whose
        // layer 1 holds the placeholder wrapped in a ScaleTypeDrawable.
        return ((ScaleTypeDrawable) ((FadeDrawable) h.getTopLevelDrawable().getCurrent()).getDrawable(1)).getScaleType();
    }

    @Test
    public void galleryFlagsReachThePickerConfig() {
        var host = host();
        int[] starts = {0};
        // Only onStart does anything here: it counts launches, and each of the five open calls
        // below adds one.
        IHandlerCallBack cb = new IHandlerCallBack() {
            public void onStart() { starts[0]++; }
            public void onSuccess(List<String> l, int i) { }
            public void onCancel() { }
            public void onError() { }
            public void onFinish() { }
        };
        GetPic2Use.getPicWithOutCrop(host, "p", cb);
        // Each helper overwrites the GalleryPick singleton's config, so assertConfig checks the
        // most recent call.
        assertConfig(false, 1, true, false, 1);
        TestApp.waitForStarted(GalleryPickActivity.class);
        new GetPic2Use().selectHead(host, "p", cb);
        assertConfig(false, 1, true, true, 500);
        Open2Gallery.openGallery(host, "p", null, cb, 3, false, 9, 9);
        assertConfig(true, 9, false, false, 0);
        Open2Gallery.openGallerySingle(host, "p", cb);
        assertConfig(false, 1, false, false, 0);
        // Clearing the recorded launches makes the next wait return the camera launch, whose
        // intent has EXTRA_CAMERA set to true.
        TestApp.clearStarted();
        Open2Gallery.openGalleryCamera(host, "p", cb);
        assertConfig(false, 1, true, true, 500);
        assertEquals(5, starts[0]);
        assertTrue(TestApp.waitForStarted(GalleryPickActivity.class).getBooleanExtra(GalleryPickActivity.EXTRA_CAMERA, false));
    }

    /**
     * The provider, the fixed file path and a square crop size, used as both width and height, are
     * checked along with the flags.
     */
    private static void assertConfig(boolean multi, int max, boolean camera, boolean crop, int cropSize) {
        GalleryConfig c = GalleryPick.getInstance().getGalleryConfig();
        assertEquals(List.of("p", "/Gallery/Pictures", multi, max, camera, crop, cropSize, cropSize), List.of(c.getProvider(),
                c.getFilePath(), c.isMultiSelect(), c.getMaxSize(), c.isShowCamera(), c.isCrop(), c.getMaxWidth(), c.getMaxHeight()));
    }

    @Test
    public void productSettingsFollowTheChannel() throws Exception {
        // The private constructor is opened so that each channel gets a fresh instance. The
        // singleton above already reports platform 1 under the default metadata.
        var make = ProductTools.class.getDeclaredConstructor();
        make.setAccessible(true);
        String appName = app.getString(R.string.app_name);
        assertEquals(1, ProductTools.Companion.getInstance().getAppUpdatePlatFormID());
        // The shadow exposes the package's live metadata bundle, and init reads the "channel"
        // entry from it.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String channel : new String[]{"JSX", "BabyYouFu"}) {
            meta.putString("channel", channel);
            ProductTools tools = make.newInstance();
            tools.init(app);
            boolean jsx = channel.equals("JSX");
            String company = jsx ? "Example Corp A" : "Example Corp B", url = "http://download.example/DownloadGo";
            // The JSX channel shares the channel, shows a watermark, uses platform 1 and a 2000 ms
            // start screen. The other channel has none of these, uses platform 5, a 10 ms start
            // screen and a download URL ending in its channel name.
            assertEquals(jsx ? List.of(true, R.mipmap.water_icon, company, url, 1, 2000L) : List.of(false, 0, company, url + "BabyYouFu", 5, 10L),
                    List.of(tools.isNeedShareChannel(), tools.getPostWaterRes(), tools.getProductCompanyName(), tools.getShareAppUrl(),
                            tools.getAppUpdatePlatFormID(), tools.getStartActivityShowTime()));
            // The agreement text must name the app twice and the channel's company both after "由"
            // and before "保留".
            assertTrue(tools.getUserAgreement().matches("欢迎使用" + appName + "。" + appName + "由" + company + ".*" + company + "保留.*"));
        }
        // Puts the JSX channel back into the shared metadata bundle.
        meta.putString("channel", "JSX");
    }

    @Test
    public void platformIdsComeFromTheManifest() {
        // Each ID is read from the test manifest's metadata.
        OtherPlatformAppID ids = OtherPlatformAppID.Companion.getInstance();
        assertEquals(List.of("wx_app_id_stand_in", "1000001", "1000002", "tts_app_key_stand_in", "tts_secret_key_stand_in"),
                List.of(ids.WXAppID, ids.QQAppID, ids.BaiDuTTS_APP_ID, ids.BaiDuTTS_APP_KEY, ids.BaiDuTTS_SECRET_KEY));
    }

    /**
     * readInfoFromSP returns an Object, hence the cast to Boolean. The flag records that a log is
     * waiting to be uploaded.
     */
    private boolean needUpload() {
        return (Boolean) UtilsSPWriteRead.readInfoFromSP(app, "log_updata", "log_updata_needupdata", UtilsSPWriteRead.TYPE_SP_WRITE.BOOLEAN);
    }

    private String log() throws Exception {
        File f = ELogger.getLogFile();
        // An empty string stands for a log file that has not been created yet.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test
    public void save2LogWritesOnlyWhatIsWorthUploading() throws Exception {
        // Nothing is written in debug mode, for an empty module name or for a
        // SocketTimeoutException, and the upload flag stays false.
        DebugValuse.deBug = true;
        MyApplication.save2Log("mod", "in debug", null);
        DebugValuse.deBug = false;
        MyApplication.save2Log("", "no module", null);
        MyApplication.save2Log("mod", "timeout", new java.net.SocketTimeoutException("t"));
        assertEquals("", log());
        assertFalse(needUpload());
        // An ordinary call writes the header, a "Module :" line and the message, and sets the
        // flag.
        MyApplication.save2Log("mod", "written", null);
        assertTrue(log().contains(MyApplication.ERROR_LOG_HEAD + "\nModule :mod\nwritten"));
        assertTrue(needUpload());
        // After an upload is reported, logging a null message with an exception still writes the
        // exception's class and text and sets the flag again.
        MyApplication.uploadLogSuccess();
        MyApplication.save2Log("mod2", null, new IllegalStateException("boom"));
        assertTrue(log().contains("IllegalStateException: boom"));
        assertTrue(needUpload());
    }

    @Test
    public void setUserGrowsTheLogHeaderAndSetsTheRecordingPaths() {
        String head = MyApplication.ERROR_LOG_HEAD;
        // Logging in calls setUser, which appends the display name, the username and each school
        // name to the header.
        User2 user = TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        String added = "--DisPlayName :王老师-- ValidationUsername :teacher01--实验小学--第二中学";
        assertEquals(head + added, MyApplication.ERROR_LOG_HEAD);
        String domains = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + "/Zalrifen/aliveRecoder_1001";
        // Both recording paths default to a user-specific folder under the public DCIM directory.
        assertEquals(List.of(domains, domains), List.of(user.getAliveLocationPath().getDomains(), user.getAliveLocationPath().getFiles()));
        UtilsSPWriteRead.wirteInfoToSP(app, "locaVideoPath", "locaVideoPath_path", "/sdcard/rec", UtilsSPWriteRead.TYPE_SP_WRITE.STRING);
        // A second setUser call appends the same text again, so the header grows with each call.
        // It also takes the files path from the saved locaVideoPath preference.
        MyApplication.setUser(user);
        assertEquals(head + added + added, MyApplication.ERROR_LOG_HEAD);
        assertEquals(List.of(domains, "/sdcard/rec"), List.of(user.getAliveLocationPath().getDomains(), user.getAliveLocationPath().getFiles()));
    }
}
