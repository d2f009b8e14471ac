/*
 * Logs a user in, builds MainActivity2, switches to the platform tab and checks PlatformFragment's
 * live and post tabs. It covers their paging, refresh and item taps, and the round trip through
 * SearchPostPlatformActivity. ctrl and main hold the activity opened last, so close can tear it
 * down after each test; the first test also calls close itself before opening a second one. search
 * imitates a result from another activity: it builds the search screen from a parcelled copy of
 * the start intent and feeds a parcelled copy of its result back through receiveResult. Counts
 * such as 20, 40 and 45 are the page sizes and totals the tests expect from the server's data.
 */
package com.bririrel.jsx.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.bririrel.jsx.*;
import com.bririrel.jsx.domain.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The platform tab: category tabs, the live and post lists, and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Set by platform and null until a test opens one, so close skips teardown when nothing was
     * opened.
     */
    private ActivityController<MainActivity2> ctrl;
    private MainActivity2 main;

    @After
    public void close() {
        if (ctrl != null) {
            ctrl.pause().stop().destroy();
        }
    }

    private PlatformFragment platform(String phone, String code) {
        TestApp.login(phone, code);
        ctrl = Robolectric.buildActivity(MainActivity2.class).setup();
        main = ctrl.get();
        // The tab button is clicked only once the main fragments exist. The platform fragment is
        // then found by its tag "PlatformFragment".
        TestApp.waitUntil("main tabs", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        ((RadioButton) main.findViewById(R.id.rb_3_main7)).performClick();
        TestApp.waitUntil("platform", () -> main.getSupportFragmentManager().findFragmentByTag("PlatformFragment") != null);
        return (PlatformFragment) main.getSupportFragmentManager().findFragmentByTag("PlatformFragment");
    }

    /** Tab i of the platform, once it shows n items. */
    private PlatformItemFragment<?> tab(PlatformFragment pf, int i, int n) {
        // A child fragment is only in the list once its tab has been opened. This is why the tests
        // click the second radio button before calling tab(pf, 1, n).
        TestApp.waitUntil("tab " + i, () -> pf.getChildFragmentManager().getFragments().size() > i);
        PlatformItemFragment<?> f = (PlatformItemFragment<?>) pf.getChildFragmentManager().getFragments().get(i);
        waitItems(f, n);
        return f;
    }

    private static void waitItems(PlatformItemFragment<?> f, int n) {
        // With n items loaded, the adapter counts n + 2, two rows beyond the items. Waiting on
        // both the data list and the adapter makes sure both have caught up.
        TestApp.waitUntil(n + " items", () -> f.platFormDomains != null && f.platFormDomains.size() == n
                && f.xlvAll.getAdapter() != null && f.xlvAll.getAdapter().getCount() == n + 2);
    }

    private static int page(PlatFormDomain d) {
        // Any PlatFormDomain that is not an Alive_PlatformListDomain is cast as a post, so any
        // other subtype would throw ClassCastException.
        return d instanceof Alive_PlatformListDomain ? ((Alive_PlatformListDomain) d).getPageNum()
                : ((Post_PlatformListDomain) d).getPageNum();
    }

    private static List<String> titles(PlatformItemFragment<?> f) {
        List<String> t = new ArrayList<>();
        for (PlatFormDomain d : f.platFormDomains) {
            t.add(d instanceof Alive_PlatformListDomain ? ((Alive_PlatformListDomain) d).getTitle()
                    : ((Post_PlatformListDomain) d).getTitle());
        }
        return t;
    }

    /**
     * Collects depth-first, parent before children. isShown is false if any ancestor is not
     * visible, so views in hidden sections are skipped.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        for (TextView t : all(v, TextView.class, new ArrayList<>())) {
            // A CheckBox is also a TextView, so it is collected too and marked when checked. For
            // example, a label "直播" and a checked box "默认排序" give "直播|默认排序+|".
            b.append(t.getText()).append(t instanceof CheckBox && ((CheckBox) t).isChecked() ? "+" : "").append('|');
        }
        return b.toString();
    }

    /** An intent as another process would get it: parcelled, so its extras are copies. */
    private static Intent copy(Intent in) {
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        // Rewinds to the start. Without this, createFromParcel would read from the end of what was
        // just written.
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return out;
    }

    /** Opens the search screen from the title bar, lets edit check and change it, and returns its result. */
    private void search(Consumer<SearchPostPlatformActivity> edit) {
        TestApp.clearStarted();
        main.findViewById(R.id.iv_search_main2).performClick();
        Intent asked = TestApp.waitForStarted(SearchPostPlatformActivity.class);
        // The search screen gets only a parcelled copy, so its result domain cannot be the same
        // object the fragment holds. The identity checks below rely on this to tell "kept" from
        // "replaced".
        SearchPostPlatformActivity s = Robolectric.buildActivity(SearchPostPlatformActivity.class, copy(asked)).setup().get();
        edit.accept(s);
        s.findViewById(R.id.btn_search_searchplate).performClick();
        assertTrue(s.isFinishing());
        // The test expects 991 as the result code and hands the same code to receiveResult.
        assertEquals(991, shadowOf(s).getResultCode());
        shadowOf(main).receiveResult(asked, 991, copy(shadowOf(s).getResultIntent()));
    }

    @Test
    public void categoryTabsAndForbiddenFlag() {
        // Only the first platform opened here is meant to see an empty category list; the second
        // opening gets the regular categories.
        TestApp.server().answerNext("postapiv2/listcategory", "{\"ResultCode\":200,\"List\":[]}");
        PlatformFragment empty = platform(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        TestApp.waitUntil("no data", () -> texts(empty.requireView()).equals("暂无数据|"));
        assertNull(empty.getPlatformSearchDomain());
        close();

        PlatformFragment pf = platform(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        assertTrue(tab(pf, 0, 20) instanceof PlatformItemFragment_Live);
        RadioGroup tabs = pf.requireView().findViewById(R.id.rg_switchfragment);
        // The radio group's visible texts must be exactly the two tab labels, in order.
        assertEquals("直播|美文|", texts(tabs));
        tabs.getChildAt(1).performClick();
        assertTrue(tab(pf, 1, 20) instanceof PlatformItemFragment_Post);
        TestApp.waitUntil("forbidden flag", () -> MyApplication.checkUser2().getUser2().isForbiddenComment());
    }

    @Test
    public void livePagesRefreshAndTapOpenThePlayer() {
        PlatformItemFragment<?> live = tab(platform(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE), 0, 20);
        // The first page holds lives in ID order, so item 19 is live 20.
        assertEquals(20, ((Alive_PlatformListDomain) live.platFormDomains.get(19)).getLiveID());
        live.onLoadMore();
        waitItems(live, 40);
        // The first load-more appends page 2, giving 40 items. The next one adds only 5 more, for
        // 45 in total, the last with ID 45. A refresh drops back to the first 20.
        assertEquals(2, page(live.platFormDomains.get(39)));
        live.onLoadMore();
        waitItems(live, 45);
        assertEquals(45, ((Alive_PlatformListDomain) live.platFormDomains.get(44)).getLiveID());
        live.onRefresh();
        waitItems(live, 20);

        TestApp.clearStarted();
        // List position 2 is item index 1, since one row comes ahead of the items. The player is
        // expected to show that live's title, "第2期".
        live.xlvAll.performItemClick(null, 2, 0);
        Intent play = TestApp.waitForStarted(SqctoAlivePlayActivity.class);
        assertEquals(4, play.getIntExtra("whereIn2FeeModel", 0));
        SqctoAlivePlayActivity a = Robolectric.buildActivity(SqctoAlivePlayActivity.class, play).setup().get();
        assertEquals("语文阅读分享 第2期", ((TextView) a.findViewById(R.id.tv_live_sqctoaliveplay)).getText().toString());
        a.finish();
    }

    @Test
    public void postPagesRefreshAndTapOpenThePost() {
        PlatformFragment pf = platform(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        tab(pf, 0, 20);
        ((RadioGroup) pf.requireView().findViewById(R.id.rg_switchfragment)).getChildAt(1).performClick();
        PlatformItemFragment<?> posts = tab(pf, 1, 20);
        posts.onLoadMore();
        waitItems(posts, 25);
        // The post list has a short second page: 5 items, for 25 in total, the last from page 2.
        assertEquals(2, page(posts.platFormDomains.get(24)));
        posts.onRefresh();
        waitItems(posts, 20);
        TestApp.clearStarted();
        // Position 3 is item index 2, which is expected to be post 3.
        posts.xlvAll.performItemClick(null, 3, 0);
        assertEquals(3, TestApp.waitForStarted(PostPreview2.class).getIntExtra("postID_postpreview", 0));
    }

    @Test
    public void searchReloadsTheMatchingTabOnlyOnAChange() {
        PlatformFragment pf = platform(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        PlatformItemFragment<?> live = tab(pf, 0, 20);
        search(s -> {
            assertEquals("[ 直播 ] 分类|课堂直播|活动直播|专家讲座|[ 直播 ] 排序|默认排序+|最新发布|最多观看|",
                    texts(s.findViewById(R.id.mcb_1_searchplate)) + texts(s.findViewById(R.id.mcb_2_searchplate)));
            EditText kw = s.findViewById(R.id.et_keywords_searchplate);
            assertEquals("搜索关键字", kw.getHint().toString());
            // The section headers are plain TextViews, so index 0 is the first category box and
            // index 2 of the sort group is the third sort option.
            all(s.findViewById(R.id.mcb_1_searchplate), CheckBox.class, new ArrayList<>()).get(0).performClick();
            all(s.findViewById(R.id.mcb_2_searchplate), CheckBox.class, new ArrayList<>()).get(2).performClick();
            kw.setText("数学");
        });
        TestApp.waitUntil("search result", () -> titles(live).equals(List.of("数学公开课 第16期", "数学公开课 第31期", "数学公开课 第1期")));

        PlatformSearchDomain before = live.getPlatformSearchDomain();
        // Reopening is expected to show the previous keyword and choices already checked.
        // Submitting them unchanged must not reload the tab.
        search(s -> assertEquals("数学|[ 直播 ] 分类|课堂直播+|活动直播|专家讲座|[ 直播 ] 排序|默认排序|最新发布|最多观看+|",
                texts(s.findViewById(R.id.et_keywords_searchplate))
                        + texts(s.findViewById(R.id.mcb_1_searchplate)) + texts(s.findViewById(R.id.mcb_2_searchplate))));
        // Same object and still three results: the unchanged search kept the old domain rather
        // than taking the parcelled copy.
        assertSame(before, live.getPlatformSearchDomain());
        assertEquals(3, live.platFormDomains.size());

        ((RadioGroup) pf.requireView().findViewById(R.id.rg_switchfragment)).getChildAt(1).performClick();
        PlatformItemFragment<?> posts = tab(pf, 1, 20);
        // This search is made while the post tab is shown, and only the post list is expected to
        // change.
        search(s -> ((EditText) s.findViewById(R.id.et_keywords_searchplate)).setText("心得"));
        TestApp.waitUntil("post result", () -> titles(posts).equals(List.of("读书心得 第2篇", "读书心得 第7篇",
                "读书心得 第12篇", "读书心得 第17篇", "读书心得 第22篇")));
        // The live tab's domain is still the one from its own search, so a search applies only to
        // the tab it was made from.
        assertSame(before, live.getPlatformSearchDomain());
    }
}
