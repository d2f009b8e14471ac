/*
 * Robolectric tests for the creation screens, each starting with the seeded teacher logged in.
 * They drive the screens through their views and check the intents, result codes and toasts the
 * screens produce. The helpers start an activity from an intent, wait for a toast and then reset
 * the toast record, flatten the visible texts under a view, and write blank PNGs to pick. The last
 * two tests swap in shadows for Bitmap.compress and Canvas.drawText, so the watermark drawn on
 * compressed post pictures can be read from the bitmap description. They run
 * UploadPostImgCompressRunnable synchronously over a queue, with a proxy listener that records
 * each callback and its path.
 */
package com.bririrel.jsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrel.jsx.domain.AliveListDomain;
import com.bririrel.jsx.domain.MediaInfo;
import com.bririrel.jsx.domain.NewAliveDesDomain;
import com.bririrel.jsx.domain.PermissionByNet;
import com.bririrel.jsx.domain.PostListDomain;
import com.bririrel.jsx.domain.PostUploadDomain;
import com.bririrel.jsx.domain.UserGroup;
import com.bririrel.jsx.enums.DataSource;
import com.bririrel.jsx.interfaces.Const;
import com.bririrel.jsx.interfaces.OnUploadPostImgCompressListener;
import com.bririrel.jsx.server.UploadPostImgCompressRunnable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yancy.gallerypick.activity.GalleryPickActivity;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import javax.imageio.ImageIO;

/** Creating content: the live description screen, the collect picker, the class picker, post pictures. */
@RunWith(RobolectricTestRunner.class)
public class CreateContentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each listener callback as "method path_toSend", in call order; JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept in a field so that the proxy listener can close the very runnable that is calling it.
     */
    private UploadPostImgCompressRunnable runnable;

    @Before
    public void teacher() {
        // Tests that need a different user log in again on top of this one.
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass changes and returns the same intent, so an intent captured from another
        // activity can be replayed here with its extras intact.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void toast(String text) {
        // Resetting after the match means a later call cannot be satisfied by an earlier toast
        // with the same text, which matters when the same refusal is expected twice.
        TestApp.waitUntil(text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Texts of the shown views under v (laid out, not empty); a check box as [x] or [ ]. */
    static List<String> shown(View v, List<String> out) {
        // A view with zero height has not been laid out, so it and its whole subtree are skipped,
        // just like a hidden view.
        if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0) {
            return out;
        }
        // CompoundButton is tested before TextView because it extends TextView, so a check box
        // yields its state and not its label.
        if (v instanceof CompoundButton) {
            out.add(((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
        } else if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static File png(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes an all-black 64×48 RGB image with ImageIO, which is enough for the gallery to
        // list it and for compression to read it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private CreateNewAliveDesActivity des() {
        return start(CreateNewAliveDesActivity.class, new Intent().putExtra("NewAliveDesDomain", new NewAliveDesDomain()));
    }

    private static ListView loaded(Activity a, int rows) {
        ListView list = a.findViewById(R.id.xlv_all);
        // Only data rows are counted, with header and footer views subtracted, and the wait ends
        // only on the exact count.
        TestApp.waitUntil(rows + " rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    @Test
    public void pictureFromTheGalleryIsCopiedAndShown() throws Exception {
        // The picture is written to the public Pictures directory so that the gallery picker lists
        // it.
        File picture = png(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "desPic.png");
        CreateNewAliveDesActivity a = des();
        a.findViewById(R.id.iv_2_alivedes).performClick();
        GalleryPickActivity gallery = start(GalleryPickActivity.class, TestApp.waitForStarted(GalleryPickActivity.class));
        // The gallery's list is the second child of its content root, and its row is found by the
        // picture's absolute path in the adapter.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(picture.getAbsolutePath());
        list.performItemClick(null, position, position);
        assertTrue(gallery.isFinishing());
        // The screen keeps a copy under Const.POSTPICTOSEND with the same base name and a .jpg
        // extension, and it shows that copy rather than the original.
        String copy = Const.POSTPICTOSEND + "desPic.jpg";
        SimpleDraweeView image = a.findViewById(R.id.iv_2_alivedes);
        // The image is set asynchronously, so the test polls the controller's string form until it
        // contains the copy's path.
        TestApp.waitUntil("the copy shown", () -> String.valueOf(image.getController()).contains(copy));
        assertEquals(copy, a.newAliveDesDomain.getMediaInfoImg().getPath_toSend());
        assertTrue(new File(copy).length() > 0);

        // Calling the registered GalleryPick callback directly shows that both an empty result and
        // a two-path result are refused with the same failure toast.
        IHandlerCallBack callBack = GalleryPick.getInstance().getGalleryConfig().getIHandlerCallBack();
        callBack.onSuccess(new ArrayList<>(), 0);
        toast("获取图片失败");
        callBack.onSuccess(Arrays.asList(picture.getPath(), picture.getPath()), 0);
        toast("获取图片失败");
        // With option 2 checked, confirming ends with result code 995, and the returned domain
        // carries type 2 and the path of the copy.
        a.<CompoundButton>findViewById(R.id.rb_2_alivedes).setChecked(true);
        a.findViewById(R.id.tv_doing_allactivity).performClick();
        assertEquals(995, shadowOf(a).getResultCode());
        NewAliveDesDomain back = (NewAliveDesDomain) shadowOf(a).getResultIntent().getSerializableExtra("NewAliveDesDomain");
        assertEquals(2, back.getCurSelectType());
        assertEquals(copy, back.getMediaInfoImg().getPath_toSend());
    }

    @Test
    public void addressDialogIsPrefilledCheckedAndPreviewed() {
        CreateNewAliveDesActivity a = des();
        TextView address = a.findViewById(R.id.tv_4_alivedes);
        String url = "https://school.example/live";
        // The dialog opens with the default address both times, which shows that the first entry
        // (no scheme) is refused with a toast and not stored, while the second one is kept.
        for (String typed : new String[]{"www.example.com", url}) {
            address.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText input = (EditText) shadowOf(dialog).getView();
            assertEquals("http://www.default-site.example", input.getText().toString());
            input.setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        toast("请输入正确的网址");
        TestApp.waitUntil("the address", () -> url.contentEquals(address.getText()));
        // Once an address has been accepted, reopening the dialog prefills that address instead of
        // the default.
        address.performClick();
        assertEquals(url, ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

        // The preview of option 4 opens PostPreview2, and its WebView loads exactly the stored
        // address.
        a.findViewById(R.id.tv_test_4_alivedes).performClick();
        PostPreview2 preview = start(PostPreview2.class, shadowOf(a).getNextStartedActivity());
        assertEquals(url, shadowOf((WebView) preview.findViewById(R.id.wv_postpreview2)).getLastLoadedUrl());
    }

    @Test
    public void collectedPostIsPickedShownAndPreviewed() {
        CreateNewAliveDesActivity a = des();
        a.findViewById(R.id.tv_3_alivedes).performClick();
        // The collect picker is started for a result with request code 994, and it returns the
        // same number as its result code.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(994, pick.requestCode);
        SelectCollectActivity collect = start(SelectCollectActivity.class, pick.intent);
        ListView list = loaded(collect, 3);
        int first = list.getHeaderViewsCount();
        // Item positions count the header rows, so first is the first data row, and first + 1 is
        // the second.
        assertEquals("Photo摄影作品 第5篇", ((PostListDomain) list.getItemAtPosition(first + 1)).getTitle());
        list.performItemClick(null, first, first);
        assertTrue(collect.isFinishing());
        assertEquals(994, shadowOf(collect).getResultCode());
        Intent data = shadowOf(collect).getResultIntent();
        assertEquals(2, ((PostListDomain) data.getSerializableExtra("PostListDomain")).getPostID());

        // Robolectric does not pass a finished activity's result to the activity that started it,
        // so the result is handed back here by hand.
        shadowOf(a).receiveResult(pick.intent, 994, data);
        TextView title = a.findViewById(R.id.tv_3_alivedes);
        TestApp.waitUntil("the post title", () -> "读书心得 第2篇".contentEquals(title.getText()));
        a.findViewById(R.id.tv_test_3_alivedes).performClick();
        PostPreview2 preview = start(PostPreview2.class, shadowOf(a).getNextStartedActivity());
        assertEquals("美文ID: 2", preview.<TextView>findViewById(R.id.tv_postid_postpreview2).getText().toString());
    }

    @Test
    public void emptyPreviewsAndEachUncheckedOptionAreRefused() {
        CreateNewAliveDesActivity a = des();
        // With nothing picked yet, both previews are refused, and confirming with no option
        // checked asks for one to be chosen.
        a.findViewById(R.id.tv_test_3_alivedes).performClick();
        toast("请先选择一篇美文");
        a.findViewById(R.id.tv_test_4_alivedes).performClick();
        toast("网址不能为空");
        View confirm = a.findViewById(R.id.tv_doing_allactivity);
        confirm.performClick();
        toast("请选择一个描述条目");
        // options[i] pairs with refusals[i]: each option, checked while its content is still
        // empty, gives its own refusal, and the screen stays open.
        int[] options = {R.id.rb_1_alivedes, R.id.rb_2_alivedes, R.id.rb_3_alivedes, R.id.rb_4_alivedes};
        String[] refusals = {"文字描述不能为空", "图片不能为空", "美文不能为空", "网址不能为空"};
        for (int i = 0; i < options.length; i++) {
            a.<CompoundButton>findViewById(options[i]).setChecked(true);
            confirm.performClick();
            toast(refusals[i]);
        }
        assertFalse(a.isFinishing());
        // The padded text comes back as "家长会", which shows that the text is trimmed before it is
        // returned.
        a.<EditText>findViewById(R.id.et_1_createdes).setText(" 家长会 ");
        a.<CompoundButton>findViewById(R.id.rb_1_alivedes).setChecked(true);
        confirm.performClick();
        assertTrue(a.isFinishing());
        NewAliveDesDomain back = (NewAliveDesDomain) shadowOf(a).getResultIntent().getSerializableExtra("NewAliveDesDomain");
        assertEquals(995, shadowOf(a).getResultCode());
        assertEquals("家长会", back.getTextDes());
        assertEquals(1, back.getCurSelectType());
        // Clearing the description clears it.
        CreateNewAliveDesActivity again = start(CreateNewAliveDesActivity.class, new Intent().putExtra("NewAliveDesDomain", back));
        again.<EditText>findViewById(R.id.et_1_createdes).setText("");
        again.<CompoundButton>findViewById(R.id.rb_1_alivedes).setChecked(true);
        again.findViewById(R.id.tv_doing_allactivity).performClick();
        toast("文字描述不能为空");
        assertFalse(again.isFinishing());
    }

    @Test
    public void collectedLivesReturnTheLiveWithPosAndModeAndNoTypeThrows() {
        // selectType 2 lists collected lives, and pos and isMode come back unchanged in the result
        // intent.
        SelectCollectActivity collect = start(SelectCollectActivity.class,
                new Intent().putExtra("selectType", 2).putExtra("pos", 3).putExtra("isMode", true));
        ListView list = loaded(collect, 20);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        Intent data = shadowOf(collect).getResultIntent();
        assertEquals(994, shadowOf(collect).getResultCode());
        assertEquals("语文阅读分享 第2期", ((AliveListDomain) data.getSerializableExtra("AliveListDomain")).getTitle());
        assertEquals(3, data.getIntExtra("pos", 0));
        assertTrue(data.getBooleanExtra("isMode", false));
        // Starting the picker without selectType fails during setup with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> start(SelectCollectActivity.class, new Intent()));
    }

    @Test
    public void classPickerSplitsByPermissionPreselectsTogglesAndReturnsInListOrder() {
        // A fresh permission with only canSendLiveByCommonUser set is stored as local data on the
        // current user before the picker opens.
        PermissionByNet permission = new PermissionByNet();
        permission.setCanSendLiveByCommonUser(true);
        MyApplication.checkUser2().getUser2().setPermissionByNet(app, DataSource.loca, permission);
        // Group 102 comes in as already selected, so its box starts checked in both lists.
        Intent intent = new Intent().putExtra("UserGroup", new ArrayList<>(Arrays.asList(new UserGroup(102, "一年级2班", true))));
        ListView post = start(SelectClassForCreateNewActivity.class, intent).findViewById(R.id.xlv_v_layout);
        TestApp.waitUntil("the post classes", () -> shown(post, new ArrayList<>()).toString()
                .equals("[我管理的班级, 一年级1班, [ ], 一年级2班, [x]]"));
        SelectClassForCreateNewActivity live = start(SelectClassForCreateNewActivity.class, intent.putExtra("isLive", true));
        ListView list = live.findViewById(R.id.xlv_v_layout);
        TestApp.waitUntil("the live classes", () -> shown(list, new ArrayList<>()).toString()
                .equals("[我管理的班级, 一年级1班, [ ], 一年级2班, [x], 非我管理的班级, 二年级1班, [ ]]"));
        int first = list.getHeaderViewsCount();
        // Positions count the section headers as rows: 0 and 3 are headers, while 1, 2 and 4 are
        // 一年级1班, 一年级2班 and 二年级1班. Each click toggles one box, so 1 and 4 become checked and 2
        // becomes unchecked.
        for (int row : new int[]{4, 2, 1}) {
            list.performItemClick(null, first + row, row);
        }
        TestApp.waitUntil("the toggles", () -> shown(list, new ArrayList<>()).toString()
                .equals("[我管理的班级, 一年级1班, [x], 一年级2班, [ ], 非我管理的班级, 二年级1班, [x]]"));
        // Confirming returns code 100 and the checked groups in list order, not click order, so
        // 101 comes before 103 even though 103 was clicked first.
        live.findViewById(R.id.tv_doing_allactivity).performClick();
        assertEquals(100, shadowOf(live).getResultCode());
        List<String> names = new ArrayList<>();
        for (UserGroup group : (ArrayList<UserGroup>) shadowOf(live).getResultIntent().getSerializableExtra("UserGroup")) {
            names.add(group.getUserGroupID() + group.getUserGroupName());
        }
        assertEquals(Arrays.asList("101一年级1班", "103二年级1班"), names);

        // With the user dropped, the picker still opens, and confirming returns an empty group
        // list.
        com.bririrel.jsx.tools.Tools.passwordErrorNeedReLogin(app);
        SelectClassForCreateNewActivity noUser = start(SelectClassForCreateNewActivity.class, intent);
        noUser.findViewById(R.id.tv_doing_allactivity).performClick();
        assertEquals(0, ((ArrayList<?>) shadowOf(noUser).getResultIntent().getSerializableExtra("UserGroup")).size());
    }

    /** Legacy graphics paint no pixels, so the description of every bitmap written to a file is kept. */
    @Implements(Bitmap.class)
    public static class SavedBitmaps extends ShadowLegacyBitmap {
        /**
         * Static so the test can read it after the shadow instances are gone; compress() clears it
         * before each run.
         */
        static final List<String> saved = new ArrayList<>();

        @Implementation
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // The description has accumulated everything drawn on the bitmap, including the text
            // lines that TextOnBitmap adds.
            saved.add(getDescription());
            return super.compress(format, quality, stream);
        }
    }

    /** Adds drawn text to the bitmap's description. */
    @Implements(Canvas.class)
    public static class TextOnBitmap extends ShadowLegacyCanvas {
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Appends to the description instead of painting, so the watermark text ends up in
            // what SavedBitmaps records.
            appendDescription("\ntext " + text);
        }
    }

    /** Runs the queue over new pictures of these names (null: no path), recording the listener's calls. */
    private LinkedBlockingDeque<PostUploadDomain> compress(boolean closeOnStart, String... names) throws Exception {
        LinkedBlockingDeque<PostUploadDomain> queue = new LinkedBlockingDeque<>();
        for (String name : names) {
            // A null name gives a MediaInfo with a null path, which is the case the runnable
            // reports as compressFileError.
            queue.add(new PostUploadDomain(new MediaInfo(name == null ? null : png(app.getCacheDir(), name + ".png").getPath())));
        }
        SavedBitmaps.saved.clear();
        // As a dynamic proxy, every method of the listener interface, whatever its name, lands in
        // events together with its argument's path_toSend.
        runnable = new UploadPostImgCompressRunnable(app, queue, (OnUploadPostImgCompressListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnUploadPostImgCompressListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + ((PostUploadDomain) args[0]).getMediaInfo().getPath_toSend());
                    if (closeOnStart) {
                        // Closing from inside a callback lets the test check whether the runnable
                        // stops before it takes the next queued item.
                        runnable.close();
                    }
                    return null;
                }));
        // run() executes on the test thread, so every callback has happened by the time it
        // returns.
        runnable.run();
        return queue;
    }

    @Test
    @Config(shadows = {SavedBitmaps.class, TextOnBitmap.class})
    public void postPicturesAreCompressedWatermarkedAndReportedInTurn() throws Exception {
        TestApp.login(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        // Each item reports compressStart with no path yet. It then gets compressComplete with
        // POSTPICTOSEND plus its name and .jpg, or compressFileError for the null path, and the
        // item after a failure is still processed.
        compress(false, "upA", null, "upB");
        String send = Const.POSTPICTOSEND;
        assertEquals(Arrays.asList("compressStart null", "compressComplete " + send + "upA.jpg", "compressStart null",
                "compressFileError null", "compressStart null", "compressComplete " + send + "upB.jpg"), events);
        assertTrue(new File(send + "upA.jpg").length() > 0);
        // The second recorded compress must be the water_icon bitmap with exactly one drawn text
        // line after it.
        String saved = SavedBitmaps.saved.get(1);
        assertTrue(saved, saved.matches("Bitmap for resource:com.bririrel.jsx:mipmap/water_icon.*\\ntext 实验小学"));
    }

    @Test
    @Config(shadows = {SavedBitmaps.class, TextOnBitmap.class})
    public void twoSchoolsGiveNoWaterTextAndCloseStopsBetweenItems() throws Exception {
        // Closing during the first compressStart still lets that item complete, but the second
        // item is never taken, so one item is left in the queue.
        assertEquals(1, compress(true, "upC", "upD").size());
        assertEquals(Arrays.asList("compressStart null", "compressComplete " + Const.POSTPICTOSEND + "upC.jpg"), events);
        // With the teacher logged in, the watermark bitmap gets no drawn text; the " at ..."
        // suffix of the description is stripped before comparing.
        assertEquals("Bitmap for resource:com.bririrel.jsx:mipmap/water_icon", SavedBitmaps.saved.get(1).replaceAll(" at .*", ""));
    }
}
