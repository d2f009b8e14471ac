/*
 * Drives MainActivity2 under Robolectric after logging in as different test users. start opens the
 * screen and waits for its fragments. tab clicks a bottom button and waits until the title, the
 * visible fragment and both icons all match. The tests then check what each click shows or starts.
 * Every opened screen is kept in opened and torn down only after the test, so one test can open
 * several. channel rewrites the manifest channel and the values cached from it, and its test
 * restores them in a finally block.
 */
package com.bririrel.jsx;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bririrel.jsx.domain.PlatformSearchDomain;
import com.bririrel.jsx.fragments.*;
import com.bririrel.jsx.interfaces.ConstChannelChangeStrings;
import com.bririrel.jsx.receiver.ExitSystemReceiver;
import com.bririrel.jsx.service.ProductTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** MainActivity2's screen: tabs, back, the add and search icons, orientation. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller started in a test, destroyed together in close.
     */
    private final List<ActivityController<MainActivity2>> opened = new ArrayList<>();
    /**
     * Controller of the most recently started screen, used for the orientation change.
     */
    private ActivityController<MainActivity2> controller;

    /** Screens close only here: a list answer reaching a closed live tab would crash the next start. */
    @After
    public void close() {
        // Pauses, stops and destroys each opened screen, in that order.
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private MainActivity2 start(String phone, String code) {
        TestApp.login(phone, code);
        // setup takes the activity through create, start and resume before the controller is kept.
        opened.add(controller = Robolectric.buildActivity(MainActivity2.class).setup());
        MainActivity2 m = controller.get();
        // Waits until the fragment manager holds at least one fragment.
        TestApp.waitUntil("the tabs", () -> !m.getSupportFragmentManager().getFragments().isEmpty());
        return m;
    }

    private static Class<?> shown(MainActivity2 m) {
        // Returns the class of the first fragment that is not hidden, or null when every fragment
        // is hidden.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    private static void tab(MainActivity2 m, int id, String title, Class<?> fragment, int add, int search) {
        m.findViewById(id).performClick();
        // Waits until all four conditions hold together, so a switch that ends on a later
        // main-looper turn still passes.
        TestApp.waitUntil(title + " tab", () -> title.contentEquals(((TextView) m.findViewById(R.id.tv_title_main2)).getText())
                && shown(m) == fragment && m.findViewById(R.id.iv_addpost_main2).getVisibility() == add
                && m.findViewById(R.id.iv_search_main2).getVisibility() == search);
    }

    @Test
    public void schoolUserTabsSwitchTitleIconsAndFragment() {
        MainActivity2 m = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        assertEquals(VISIBLE, m.findViewById(R.id.rb_3_main7).getVisibility());
        tab(m, R.id.rb_4_main7, "我的", MineFragment3.class, GONE, GONE);
        tab(m, R.id.rb_3_main7, "平台", PlatformFragment.class, GONE, VISIBLE);
        tab(m, R.id.rb_2_main7, "直播", MainAliveFragment.class, VISIBLE, GONE);
        tab(m, R.id.rb_1_main7, "消息", MainMsgFragment.class, VISIBLE, GONE);
    }

    /** Sets the manifest channel and drops what ProductTools and mainTags cached from it. */
    private void channel(String name, String[] tags) throws Exception {
        // Writes the channel into the application's meta-data as the package manager hands it out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("channel", name);
        Constructor<ProductTools> c = ProductTools.class.getDeclaredConstructor();
        c.setAccessible(true);
        // A fresh instance, built through the private constructor, reads the new channel in init.
        ProductTools fresh = c.newInstance();
        fresh.init(app);
        Field lazy = ProductTools.class.getDeclaredField("productType$delegate");
        lazy.setAccessible(true);
        // Copies the fresh instance's productType$delegate, the field behind Kotlin's lazy
        // productType, into the singleton, so productType comes from the new channel instead of a
        // value cached earlier.
        lazy.set(ProductTools.Companion.getInstance(), lazy.get(fresh));
        // The tab labels are set directly, apart from the channel.
        ConstChannelChangeStrings.mainTags = tags;
    }

    @Test
    public void withoutTheShareChannelThereAreThreeTabs() throws Exception {
        // Saved so the finally block can put the tags back.
        String[] tags = ConstChannelChangeStrings.mainTags;
        channel("BabyYouFu", new String[]{"消息", "直播", "我的"});
        try {
            MainActivity2 m = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
            // With this channel the third tab is hidden and the fourth carries the last tag.
            assertEquals(GONE, m.findViewById(R.id.rb_3_main7).getVisibility());
            assertEquals("我的", ((TextView) m.findViewById(R.id.rb_4_main7)).getText().toString());
            tab(m, R.id.rb_4_main7, "我的", MineFragment3.class, GONE, GONE);
            // The platform tab's fragment is never added.
            assertNull(m.getSupportFragmentManager().findFragmentByTag("PlatformFragment"));
        } finally {
            // Restores the default channel and tags even when an assertion fails, so later tests
            // are not affected.
            channel("JSX", tags);
        }
        // Confirms the restore took: the restored channel needs the share channel.
        assertTrue(ProductTools.Companion.getInstance().isNeedShareChannel());
    }

    @Test
    public void userInNoSchoolGetsThePostAndLiveLists() {
        MainActivity2 m = start(TestApp.OUTSIDER_PHONE, TestApp.OUTSIDER_CODE);
        // A user outside any school lands on the post list.
        assertSame(PostListFragment4_Growth.class, shown(m));
        Fragment posts = m.getSupportFragmentManager().getFragments().get(0);
        // This argument is an int of 13, while the live list's argument below is a Serializable of
        // 14, so each is read with its own getter.
        assertEquals(13, posts.getArguments().getInt("whereIn2FeeModel"));
        tab(m, R.id.rb_2_main7, "直播", SqctoAliveListFragment_Growth.class, GONE, GONE);
        Fragment lives = m.getSupportFragmentManager().findFragmentByTag("SqctoAliveListFragment_Growth");
        assertEquals(14, lives.getArguments().getSerializable("whereIn2FeeModel"));
    }

    private long exits() {
        // Counts broadcasts whose action is ExitSystemReceiver's class name.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ExitSystemReceiver.class.getCanonicalName().equals(i.getAction())).count();
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainActivity2 m = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Clears earlier toasts so the toast count starts from zero.
        ShadowToast.reset();
        m.dispatchKeyEvent(back);
        long first = System.currentTimeMillis();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(m).isTaskMovedToBack());
        m.dispatchKeyEvent(back);
        // A second press right after the first moves the task back and sends one exit broadcast.
        assertTrue(shadowOf(m).isTaskMovedToBack());
        assertEquals(1, exits());
        // Keeps pressing back until a second toast shows, that is, until a press counts as a first
        // press again; && makes dispatchKeyEvent run on every check.
        TestApp.waitUntil("the count to reset", () -> m.dispatchKeyEvent(back) && ShadowToast.shownToastCount() == 2);
        // That second toast comes no sooner than 2.9 s after the first press, and none of the
        // extra presses sent another exit.
        assertTrue(System.currentTimeMillis() - first >= 2900);
        assertEquals(1, exits());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void addButtonFollowsTabPermissionsAndVisitors() {
        MainActivity2 m = start(TestApp.VISITOR_PHONE, TestApp.VISITOR_CODE);
        TestApp.waitUntil("the add icon", () -> m.findViewById(R.id.iv_addpost_main2).getVisibility() == VISIBLE);
        TestApp.clearStarted();
        m.findViewById(R.id.iv_addpost_main2).performClick();
        // A visitor sees the add icon, but clicking it only shows a toast and starts no screen.
        assertEquals("游客无此权限", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        MainActivity2 t = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        TestApp.waitUntil("the add icon", () -> t.findViewById(R.id.iv_addpost_main2).getVisibility() == VISIBLE);
        TestApp.clearStarted();
        t.findViewById(R.id.iv_addpost_main2).performClick();
        Intent draft = next();
        // On the first tab, a teacher's add icon opens DraftPostActivity with a title extra.
        assertEquals(DraftPostActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals("创作美文", draft.getStringExtra("title"));
        tab(t, R.id.rb_2_main7, "直播", MainAliveFragment.class, VISIBLE, GONE);
        String[] entries = {"发布直播", "本地拍摄", "录像上传"};
        Class<?>[] screens = {CreateNewAlive.class, AliveRecorderSetting.class, AliveRecorderLocaListActivity.class};
        for (int i = 0; i < 3; i++) {
            TestApp.clearStarted();
            t.findViewById(R.id.iv_addpost_main2).performClick();
            // On the live tab, add opens a popup whose list has three entries; clicking item i
            // must open the matching screen with that entry as its title.
            ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sqctopopnum);
            assertEquals(3, menu.getAdapter().getCount());
            assertEquals(entries[i], menu.getAdapter().getItem(i));
            menu.performItemClick(null, i, i);
            Intent open = next();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            assertEquals(entries[i], open.getStringExtra("title"));
            // titleButton is 2 only for the third entry and 0 for the others.
            assertEquals(i == 2 ? 2 : 0, open.getIntExtra("titleButton", 0));
            if (i == 0) {
                assertEquals("发送", open.getStringExtra("doing"));
                // The first entry is also started for a result, with request code 100.
                assertEquals(100, shadowOf(t).getNextStartedActivityForResult().requestCode);
            }
        }

        MainActivity2 p = start(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        // Runs pending main-looper work so the icon's state is settled before the check below,
        // which does not wait.
        shadowOf(Looper.getMainLooper()).idle();
        // A parent has no add icon, either on the first tab or on the live tab.
        assertEquals(GONE, p.findViewById(R.id.iv_addpost_main2).getVisibility());
        tab(p, R.id.rb_2_main7, "直播", MainAliveFragment.class, GONE, GONE);
    }

    @Test
    public void searchOpensWithThePlatformDomainAndItsResultReachesThePlatform() {
        MainActivity2 m = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        tab(m, R.id.rb_3_main7, "平台", PlatformFragment.class, GONE, VISIBLE);
        PlatformFragment platform = (PlatformFragment) m.getSupportFragmentManager().findFragmentByTag("PlatformFragment");
        // The search domain arrives with the platform categories, so the icon is clicked only
        // after it is set.
        TestApp.waitUntil("the platform categories", () -> platform.getPlatformSearchDomain() != null);
        m.findViewById(R.id.iv_search_main2).performClick();
        IntentForResult search = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(991, search.requestCode);
        assertEquals(SearchPostPlatformActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("搜索", search.intent.getStringExtra("title"));
        PlatformSearchDomain sent = (PlatformSearchDomain) search.intent.getSerializableExtra("PlatformSearchDomain");
        // The intent carries the platform's own domain object, not a copy.
        assertSame(platform.getPlatformSearchDomain(), sent);
        PlatformSearchDomain result = new PlatformSearchDomain();
        result.setPlatformTypeDomain(sent.getPlatformTypeDomain());
        result.setKeyWords("数学");
        // Delivering the result hands that very domain object to the platform fragment.
        shadowOf(m).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("PlatformSearchDomain", result));
        assertSame(result, platform.getPlatformSearchDomain());
    }

    @Test
    public void landscapeHidesTheBarsAndPortraitShowsThem() {
        MainActivity2 m = start(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        int[] bars = {R.id.rl_main_2, R.id.rl_title_main_2, R.id.ll_title_height_main_2};
        // Landscape first, then portrait, so the second pass checks that the bars come back.
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration c = new Configuration(m.getResources().getConfiguration());
            c.orientation = orientation;
            controller.configurationChange(c);
            // The controller still holds the same activity, so the screen handles the change
            // without being recreated.
            assertSame(m, controller.get());
            for (int bar : bars) {
                assertEquals(orientation == Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE, m.findViewById(bar).getVisibility());
            }
        }
    }
}
