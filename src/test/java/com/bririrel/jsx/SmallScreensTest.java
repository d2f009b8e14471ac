/*
 * Opens the app's smaller screens under Robolectric against the stub server from TestApp and
 * checks what they show and start. Screens are opened with start() and toasts checked with toast()
 * from CreateContentTest, and list contents are read with rows(). Rows and network results appear
 * only after main looper work, so checks poll through TestApp.waitUntil. The display-name test
 * puts the seeded name back on the shared stub server so later tests see the same data.
 */
package com.bririrel.jsx;

import static com.bririrel.jsx.CreateContentTest.shown;
import static com.bririrel.jsx.CreateContentTest.start;
import static com.bririrel.jsx.CreateContentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalrifen.utils.GetNetHttpByGet;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.interfaces.ConstHost;

import com.bririrel.jsx.domain.AllStatisticsClass;
import com.bririrel.jsx.domain.AllStatisticsUser;
import com.bririrel.jsx.domain.MenuItem;
import com.bririrel.jsx.domain.MenuItem_Atten;
import com.bririrel.jsx.domain.MenuItem_Jsx;
import com.bririrel.jsx.domain.Statisticss;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserFeedBackRoster;
import com.bririrel.jsx.domain.UserQuestionnarieGroup;
import com.bririrel.jsx.fragments.MenuFragment_Atten;
import com.bririrel.jsx.fragments.MenuFragment_Jsx;
import com.bririrel.jsx.receiver.DisPlayNameChangeReceiver;
import com.bririrel.jsx.tools.Tools;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The small screens: display name, agreement, menus, feedback and questionnaire details, statistics. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    /**
     * Application of the current Robolectric run, used as the request context and to read recorded
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects what CreateContentTest.shown gathers from the list into a new ArrayList and returns
     * its toString, so expected values read like [a, b].
     */
    private static String rows(View list) {
        return shown(list, new ArrayList<>()).toString();
    }

    /**
     * Sets a display name straight through API/ChangeDisplayName with the given token, bypassing
     * the screen; used to restore the seeded name.
     */
    private void rename(String token, String name) {
        new GetNetHttpByGet().getNet(app, UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"API", "ChangeDisplayName"},
                new String[]{"ValidationToken", "NewDisplayName"}, new String[]{token, name}));
    }

    @Test
    public void displayNameIsChangedOnTheServerBroadcastSavedAndClosed() {
        User2 user = TestApp.login(TestApp.OUTSIDER_PHONE, TestApp.OUTSIDER_CODE);
        ModDisplayName screen = start(ModDisplayName.class, new Intent());
        assertEquals("张三", screen.<TextView>findViewById(R.id.tv_nickname_modeinfo).getText().toString());
        // The surrounding spaces are expected to be trimmed, since the server ends up holding the
        // name without them.
        screen.<EditText>findViewById(R.id.et_nickname_modinfo).setText(" 张三丰 ");
        screen.findViewById(R.id.btn_sure_modinfo).performClick();
        // The restore sits in finally so a failed wait or assertion does not leave the changed
        // name on the shared stub server.
        try {
            TestApp.waitUntil("the screen to close", screen::isFinishing);
            assertEquals("张三丰", TestApp.server().displayName(1003));
        } finally {
            rename("token-outsider", "张三");
        }
        // Besides the server, the in-memory user, the copy loaded back by Tools.loginByLocation,
        // and a DisPlayNameChangeReceiver broadcast are all expected to carry the new name.
        assertEquals("张三丰", user.getProfile().getDisplayName());
        assertEquals("张三丰", Tools.loginByLocation(app).getProfile().getDisplayName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> DisPlayNameChangeReceiver.class.getCanonicalName().equals(i.getAction())));
    }

    @Test
    public void displayNameRefusalsAndAnExpiredLogin() {
        User2 user = TestApp.login(TestApp.OUTSIDER_PHONE, TestApp.OUTSIDER_CODE);
        ModDisplayName screen = start(ModDisplayName.class, new Intent());
        EditText name = screen.findViewById(R.id.et_nickname_modinfo);
        // Pairs of input and expected toast: a blank name, and a name of 21 characters, one over
        // the limit of 20 in the message.
        String[][] cases = {{"  ", "昵称不允许为空."}, {"一二三四五六七八九十一二三四五六七八九十一", "昵称的长度应该保持在20个字符以内"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            screen.findViewById(R.id.btn_sure_modinfo).performClick();
            toast(c[1]);
        }
        // No dialog shows that neither refused name got as far as a request.
        assertNull("no request for a name refused here", ShadowDialog.getLatestDialog());
        name.setText("王老师");
        screen.findViewById(R.id.btn_sure_modinfo).performClick();
        // A name the server refuses is expected to show its message and leave the local name
        // unchanged.
        toast("该昵称已被使用");
        assertEquals("张三", user.getProfile().getDisplayName());
        // An unknown token makes the next request fail as an expired login, which is expected to
        // open the login screen, clear the user and leave the server name as it was.
        user.getProfile().setToken("expired");
        name.setText("张三丰");
        screen.findViewById(R.id.btn_sure_modinfo).performClick();
        TestApp.waitForStarted(RegisterByPhoneNum.class);
        assertNull(MyApplication.checkUser2().getUser2());
        assertEquals("张三", TestApp.server().displayName(1003));
    }

    @Test
    public void agreementShowsTheChannelsCompanyAndAppName() {
        UserAgreementActivity screen = start(UserAgreementActivity.class, new Intent());
        // The agreement text is expected to be assembled with the company and app names filled in.
        assertEquals("欢迎使用JSX。JSX由Example Corp A提供。请在使用前仔细阅读本协议：使用本软件即表示您同意本协议的全部条款。Example Corp A保留对本协议的解释权。",
                screen.<TextView>findViewById(R.id.tv_useragreement_details).getText().toString());
    }

    /**
     * Builds and sets up MenuActivity with the given items as the MINE_3_DOMAINS parcelable list.
     */
    private ActivityController<MenuActivity> menu(MenuItem... items) {
        return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)
                .putParcelableArrayListExtra("MINE_3_DOMAINS", new ArrayList<>(Arrays.asList(items)))).setup();
    }

    @Test
    public void menuListsItsItemsInTheFragmentOfTheirTypeOnceAfterRecreation() {
        MenuItem_Atten voice = new MenuItem_Atten(), record = new MenuItem_Atten();
        voice.setTitle("语音播报");
        voice.setDes("到校提醒");
        voice.setRes(R.drawable.statistics_arrow_up);
        voice.setHadNewMsg(true);
        voice.setSwitchButton(true);
        voice.setSwitchButtonChecked(true);
        record.setTitle("考勤记录");
        // recreate() destroys and rebuilds the activity, so the single-fragment check below shows
        // the fragment is not added a second time.
        ActivityController<MenuActivity> atten = menu(voice, record).recreate();
        MenuActivity screen = atten.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof MenuFragment_Atten);
        ListView list = screen.findViewById(R.id.lv_menu);
        // The expected text follows from voice's title, description and checked switch, then
        // record's title with its other values left unset.
        TestApp.waitUntil("the rows", () -> rows(list).equals("[语音播报, 到校提醒, [x], 考勤记录, ]"));
        // On the rows, the icon resource, the red point for hadNewMsg, and a hidden icon for the
        // item with no res are each checked.
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_icon_item_menufragment);
        assertEquals(R.drawable.statistics_arrow_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_redpoint_item_menufragment).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_redpoint_item_menufragment).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_icon_item_menufragment).isShown());

        // A MenuItem_Jsx item selects MenuFragment_Jsx instead.
        assertTrue(menu(new MenuItem_Jsx()).get().getSupportFragmentManager().getFragments().get(0) instanceof MenuFragment_Jsx);
        // A missing list and an empty list are each expected to be refused with a toast and a
        // finishing screen.
        for (Intent wrong : Arrays.asList(new Intent(), new Intent().putExtra("MINE_3_DOMAINS", new ArrayList<MenuItem>()))) {
            MenuActivity refused = start(MenuActivity.class, wrong);
            toast("参数错误");
            assertTrue(refused.isFinishing());
        }
    }

    @Test
    public void feedbackGridAndQuestionnaireList() {
        UserFeedBackRoster li = new UserFeedBackRoster(), zhang = new UserFeedBackRoster();
        li.setDisplayName("李家长");
        zhang.setDisplayName("张三");
        UserFeedBackDetails feedback = start(UserFeedBackDetails.class,
                new Intent().putExtra("UserFeedBackUserGroup", new ArrayList<>(Arrays.asList(li, zhang))));
        TestApp.waitUntil("the grid", () -> rows(feedback.findViewById(R.id.gd_userfeeddetails)).equals("[李家长, 张三]"));

        // Only the first item has rosters, so the collapsed list shows 2 and 0 people, and
        // expanding group 0 puts its two names after its header.
        UserQuestionnarieGroup group = new Gson().fromJson("{QuestionnaireItems:[{PostItemID:1,PostItemTitle:同意,"
                + "Rosters:[{DisplayName:李家长},{DisplayName:张三}]},{PostItemID:2,PostItemTitle:不同意}]}", UserQuestionnarieGroup.class);
        ExpandableListView list = start(UserQuestionnairDetails.class, new Intent().putExtra("UserQuestionnarieGroup", group))
                .findViewById(R.id.elv_userquedetails);
        TestApp.waitUntil("the items", () -> rows(list).equals("[同意, 2人, 不同意, 0人]"));
        list.expandGroup(0);
        TestApp.waitUntil("the rosters", () -> rows(list).equals("[同意, 2人, 李家长, 张三, 不同意, 0人]"));
    }

    /**
     * Builds one statistics row; the four counts fill the post, praise, favorite and view columns
     * in that order.
     */
    private static Statisticss stat(String name, int posts, int praises, int favorites, int views) {
        Statisticss s = new Statisticss();
        s.setNames(name);
        s.setPostCount(posts);
        s.setPraiseCount(praises);
        s.setFavoriteCount(favorites);
        s.setViewCount(views);
        return s;
    }

    /**
     * Returns the resource id of the drawable at index 2 (left, top, right, bottom), the sort
     * arrow, or 0 when there is none.
     */
    private static int arrow(TextView header) {
        return header.getCompoundDrawables()[2] == null ? 0 : shadowOf(header.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void classStatisticsShowTotalsAndSortByTheTappedColumn() {
        AllStatisticsClass all = new AllStatisticsClass();
        all.setUserGroups(new ArrayList<>(Arrays.asList(stat("一班", 3, 5, 1, 10), stat("二班", 5, 0, 4, 2), stat("三班", 1, 9, 2, 7))));
        Statistics_ClassDetails_Activity screen = start(Statistics_ClassDetails_Activity.class, new Intent().putExtra("AllStatisticsClass", all));
        // Totals are column sums: posts 3+5+1=9, praises 5+0+9=14, favorites 1+4+2=7, views
        // 10+2+7=19.
        int[] totals = {R.id.tv_total_postnum_all_statistics, R.id.tv_total_goodnum_all_statistics,
                R.id.tv_total_collectnum_all_statistics, R.id.tv_total_scan_all_statistics};
        String[] sums = {"9", "14", "7", "19"};
        for (int i = 0; i < totals.length; i++) {
            assertEquals(sums[i], screen.<TextView>findViewById(totals[i]).getText().toString());
        }
        ListView list = screen.findViewById(R.id.xlv_all_statistics);
        TextView posts = screen.findViewById(R.id.tv_postnum_all_statistics), praises = screen.findViewById(R.id.tv_goodnum_all_statistics);
        // The first sort is by posts, descending 5, 3, 1, with the down arrow on the posts header.
        TestApp.waitUntil("posts descending", () -> rows(list).equals("[二班, 5, 0, 4, 2, 一班, 3, 5, 1, 10, 三班, 1, 9, 2, 7]"));
        assertEquals(R.drawable.statistics_arrow_down, arrow(posts));
        // Tapping another header sorts by it descending and moves the arrow there, so praises 9
        // comes first; a second tap reverses to ascending, so praises 0 comes first.
        praises.performClick();
        TestApp.waitUntil("praises descending", () -> rows(list).startsWith("[三班, 1, 9, 2, 7, 一班"));
        assertEquals(R.drawable.statistics_arrow_down, arrow(praises));
        assertEquals(0, arrow(posts));
        praises.performClick();
        TestApp.waitUntil("praises ascending", () -> rows(list).startsWith("[二班, 5, 0, 4, 2, 一班"));
        assertEquals(R.drawable.statistics_arrow_up, arrow(praises));
    }

    @Test
    public void userStatisticsRowsWithPostsOpenTheirPostsOrLives() {
        AllStatisticsUser all = new AllStatisticsUser();
        all.setUsers(new ArrayList<>(Arrays.asList(stat("王老师", 2, 1, 1, 1), stat("李家长", 0, 0, 0, 0))));
        ArrayList<Integer> groups = new ArrayList<>(Arrays.asList(101, 102));
        Intent intent = new Intent().putExtra("statisticsType", 2).putExtra("AllStatisticsUser", all)
                .putExtra("BeginTime", "2024-03-01").putExtra("EndTime", "2024-03-31").putExtra("group", groups);
        for (boolean isPost : new boolean[]{true, false}) {
            // The same intent is reused, with isPost overwritten on each pass.
            Statistics_ClassDetails_Activity screen = start(Statistics_ClassDetails_Activity.class, intent.putExtra("isPost", isPost));
            assertEquals("2", screen.<TextView>findViewById(R.id.tv_total_postnum_all_statistics).getText().toString());
            ListView list = screen.findViewById(R.id.xlv_all_statistics);
            TestApp.waitUntil("the users", () -> rows(list).startsWith("[王老师"));
            TestApp.clearStarted();
            // Position 1 is the user with no posts, whose tap is expected to start nothing;
            // position 0 opens PostListActivity when isPost and SqctoAliveList otherwise.
            list.performItemClick(null, 1, 1);
            assertNull(shadowOf(screen).getNextStartedActivity());
            list.performItemClick(null, 0, 0);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals((isPost ? PostListActivity.class : SqctoAliveList.class).getName(), opened.getComponent().getClassName());
            assertEquals("王老师", opened.getStringExtra("title"));
            assertEquals(2, ((Statisticss) opened.getSerializableExtra("Statisticss")).getPostCount());
            assertEquals("2024-03-01", opened.getStringExtra("BeginTime"));
            assertEquals("2024-03-31", opened.getStringExtra("EndTime"));
            assertEquals(isPost, opened.getBooleanExtra("isStatistics", false));
            // The group list is expected only on the live path, as isStatistics is only on the
            // post path.
            assertEquals(isPost ? null : groups, opened.getIntegerArrayListExtra("group"));
        }
    }
}
