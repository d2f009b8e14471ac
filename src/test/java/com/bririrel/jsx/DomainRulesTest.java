/*
 * Checks values that domain objects derive, after they are parsed from JSON with the shared Gson
 * instance or built directly: counts and maxima, user grouping, trimmed dates, icon lookup, Parcel
 * round trips and head URLs. The JSON uses unquoted keys and single-quoted strings, which Gson
 * accepts because its string-based fromJson parses leniently. TestApp.login sets the current user,
 * and the group-preselection and head-URL tests read that user. The head-URL test also relies on
 * the file-server callback having set the address before its asserts run.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;

import android.os.Parcel;

import cn.com.zalrifen.utils.Utils_net;

import com.bririrel.jsx.domain.*;
import com.bririrel.jsx.enums.StatisticsSortType;
import com.bririrel.jsx.jsxrfloca.domain.LastLocaAndRFIDRoster;
import com.bririrel.jsx.jsxrfloca.domain.RFIDRoster;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DomainRulesTest {
    static final Gson G = new Gson();

    @Test
    public void countsOfStatisticsAndQuestionnaires() {
        // Every score and count here is negative. getMax still gives 0, while getMaxCount gives
        // -2, the larger of -2 and -5. No user is counted as having a count.
        AllUseInfo use = G.fromJson("{Users:[{Score:-3,Count:-2},{Score:-1,Count:-5}]}", AllUseInfo.class);
        assertEquals(List.of(0, -2, 0), List.of(use.getMax(), use.getMaxCount(), use.getHadCountUsers().size()));
        // Counts 0, 3 and 7 give two users with a count, so a count of 0 does not qualify. The
        // maxima are score 9 and count 7.
        use = G.fromJson("{Users:[{Score:4,Count:0},{Score:9,Count:3},{Score:2,Count:7}]}", AllUseInfo.class);
        assertEquals(List.of(9, 7, 2), List.of(use.getMax(), use.getMaxCount(), use.getHadCountUsers().size()));
        // An AllUseInfo with no Users list yields zero from each getter rather than failing.
        assertEquals(0, new AllUseInfo().getMax() + new AllUseInfo().getMaxCount() + new AllUseInfo().getHadCountUsers().size());

        AllStatisticsUser st = G.fromJson("{Users:[{PostCount:2,ViewCount:10,FavoriteCount:1,PraiseCount:4},"
                + "{PostCount:0,ViewCount:5,FavoriteCount:2,PraiseCount:1}]}", AllStatisticsUser.class);
        List<Integer> totals = new ArrayList<>();
        // The totals follow the declaration order of StatisticsSortType: the first constant sums
        // to 0 here, then views 10+5=15, favorites 1+2=3, posts 2+0=2 and praises 4+1=5.
        for (StatisticsSortType t : StatisticsSortType.values()) totals.add(st.getTotalNum(t));
        assertEquals(List.of(0, 15, 3, 2, 5), totals);
        // The post maximum is 2, and only the user with a nonzero post count is listed.
        assertEquals(List.of(2, 1), List.of(st.getPostMax(), st.getHadPostUser().size()));
        AllStatisticsUser none = new AllStatisticsUser();
        assertEquals(0, none.getTotalNum(StatisticsSortType.POSTNUM) + none.getPostMax() + none.getHadPostUser().size());

        // User 1 picks item 10 in both groups, user 2 picks 11 and user 3 picks 10, so there are
        // four user entries but three distinct user IDs.
        UserQuestionnarie q = G.fromJson("{UserGroups:[{Users:[{UserID:1,PostItemID:10},{UserID:2,PostItemID:11}]},"
                + "{Users:[{UserID:1,PostItemID:10},{UserID:3,PostItemID:10}]}]}", UserQuestionnarie.class);
        var items = new ArrayList<>(List.of(G.fromJson("[{PostItemID:10,PostItemTitle:'A',Rosters:[{UserID:9}]},"
                + "{PostItemID:11,PostItemTitle:'B'},{PostItemID:12,PostItemTitle:'C'}]", QuestionnaireItem[].class)));
        // Setting the items regroups the users by PostItemID. Item A's parsed roster of user 9 is
        // replaced, and its duplicate user 1 appears once. Item C, which nobody picked, ends up
        // with no rosters.
        q.setQuestionnaireItems(items);
        List<Object> got = new ArrayList<>();
        for (QuestionnaireItem item : q.getQuestionnaireItems()) {
            got.add(item.getPostItemTitle());
            for (UserQuestionnarieRoster r : item.getRosters()) got.add(r.getUserID());
        }
        assertEquals(List.of("A", 1, 3, "B", 2, "C"), got);
        // getTotal(true) counts the 3 distinct users, while getAllUserTotal counts all 4 entries
        // across groups.
        assertEquals(List.of(1, 3, 4), List.of(items.get(0).getRosters().size(), q.getTotal(true), q.getAllUserTotal()));
        UserQuestionnarie empty = new UserQuestionnarie();
        // An empty questionnaire gives 0 for the first two totals but 1 for getTotal(false), and
        // an empty group list gives the same 1.
        assertEquals(List.of(0, 0, 1), List.of(empty.getTotal(true), empty.getAllUserTotal(), empty.getTotal(false)));
        empty.setUserGroups(new ArrayList<>());
        assertEquals(1, empty.getTotal(false));
    }

    @Test
    public void defaultInitPreselectsTheAdminGroupsOfTheCurrentSchool() {
        TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        // defaultInit leaves every flag false and the item list empty. For the teacher, it
        // preselects groups 101 and 102 as chosen.
        SelectItemPost2Domain select = new SelectItemPost2Domain(true, null, true, null, true);
        select.defaultInit();
        assertTrue(!select.isNeedKnow() && !select.isNeedOption() && !select.isHomeWork());
        assertEquals(0, select.getQuestionnaireItems().size());
        List<Object> ids = new ArrayList<>();
        for (UserGroup g : select.getHadSelectUserGroups()) ids.addAll(List.of(g.getUserGroupID(), g.isChoice()));
        assertEquals(List.of(101, true, 102, true), ids);
        // After another user logs in, calling defaultInit again rebuilds the selection from that
        // user, leaving it empty instead of keeping the teacher's groups.
        TestApp.login(TestApp.OUTSIDER_PHONE, TestApp.OUTSIDER_CODE);
        select.defaultInit();
        assertEquals(0, select.getHadSelectUserGroups().size());
    }

    @Test
    public void datesAndIconsOfSchoolsAndServiceModules() {
        School school = new School();
        // Before a begin time is set, the getter returns null.
        assertNull(school.getTermBeginTime(false));
        school.setTermBeginTime("2024-02-20 08:00:00");
        school.setTermEndTime("2024-07-01 18:00:00");
        ServiceModule module = G.fromJson("{ExpirationTime:'2025-01-31 23:59:59'}", ServiceModule.class);
        // Passing false keeps only the date part of the stored string; passing true returns it
        // whole. This holds for both School and ServiceModule.
        assertEquals(List.of("2024-02-20", "2024-02-20 08:00:00", "2024-07-01", "2024-07-01 18:00:00", "2025-01-31", "2025-01-31 23:59:59"),
                List.of(school.getTermBeginTime(false), school.getTermBeginTime(true), school.getTermEndTime(false),
                        school.getTermEndTime(true), module.getExpirationTime(false), module.getExpirationTime(true)));
        // The expected icon is indexed by module ID 0 to 4. IDs 0 and 4 both give the launcher
        // icon.
        int[] icons = {R.drawable.ic_launcher, R.drawable.main7_menu_attendance, R.drawable.main7_menu_program,
                R.drawable.main7_menu_classalive, R.drawable.ic_launcher};
        for (int id = 0; id < icons.length; id++) {
            module.setServiceModuleID(id);
            assertEquals(icons[id], module.getIconRes());
        }
    }

    @Test
    public void menuItemsAndRostersSurviveAParcel() {
        MenuItem_Jsx item = new MenuItem_Jsx();
        item.setRes(R.drawable.ic_launcher);
        item.setTitle("设置");
        item.setDes("右边");
        item.setShowButtonLine(true);
        item.setSwitchButton(true);
        // The parcel restores the MenuItem_Jsx subclass, not the declared MenuItem type. The two
        // flags never set, hadNewMsg and switchButtonChecked, come back false.
        MenuItem back = roundTrip(item);
        assertEquals(List.of(MenuItem_Jsx.class, R.drawable.ic_launcher, "设置", "右边", true, false, true, false),
                List.of(back.getClass(), back.getRes(), back.getTitle(), back.getDes(), back.isShowButtonLine(),
                        back.isHadNewMsg(), back.isSwitchButton(), back.isSwitchButtonChecked()));
        MenuItem plain = new MenuItem();
        plain.setTitle("关于");
        assertEquals("关于", roundTrip(plain).getTitle());

        // The second roster carries only an ID and an RFID, and both rosters survive the round
        // trip in order.
        RFIDRoster r = roundTrip(G.fromJson("{ResultCode:200,Message:'ok',Rosters:[{RosterID:1,Name:'甲',RFID:'r1',"
                + "HeadUrl:'http://h/1.png'},{RosterID:2,RFID:'r2'}]}", RFIDRoster.class));
        RFIDRoster.RostersBean b = r.getRosters().get(0);
        assertEquals(List.of(200, "ok", 2, 1, "甲", "r1", "http://h/1.png", "r2"), List.of(r.getResultCode(null), r.getMessage(),
                r.getRosters().size(), b.getRosterID(), b.getName(), b.getRFID(), b.getHeadUrl(null), r.getRosters().get(1).getRFID()));

        LastLocaAndRFIDRoster both = G.fromJson("{ResultCode:200,Data:{ID:3},Rosters:[{RosterID:1}]}", LastLocaAndRFIDRoster.class);
        // getRFIDRotsers shares the very list object that getRosters returns, but its result code
        // is 0 rather than the parsed 200. getLastLoca likewise shares the parsed Data object.
        assertSame(both.getRosters(), both.getRFIDRotsers().getRosters());
        assertEquals(0, both.getRFIDRotsers().getResultCode(null));
        assertSame(both.getData(), both.getLastLoca().getData());
    }

    /**
     * Writes the value into a fresh Parcel and reads back a new instance.
     */
    private static <T extends android.os.Parcelable> T roundTrip(T value) {
        Parcel p = Parcel.obtain();
        p.writeParcelable(value, 0);
        // Rewinding is required because the write left the position at the end, where a read would
        // find no data.
        p.setDataPosition(0);
        // The value's own class loader lets the parcel find the CREATOR of the class that
        // writeParcelable recorded.
        T back = p.readParcelable(value.getClass().getClassLoader());
        p.recycle();
        return back;
    }

    @Test
    public void headUrlsComeFromTheFileServerAddress() {
        String base = TestApp.server().url();
        User2 user = TestApp.login(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        // The callback stores the file-server address on the logged-in user. The relative head
        // paths below are joined to that address.
        Utils_net.getFileServerAddr(Robolectric.buildActivity(ReceiversAndResultCodesTest.Host.class).setup().get(), addr -> user.setFileServerAddr(addr.getIpAddress()));
        // "head/school1.png" becomes base + "/files/head/school1.png".
        assertEquals(base + "/files/head/school1.png", new School(1, "实验小学", "head/school1.png").getHeadURL());
        // A path with a leading slash joins without doubling it.
        assertEquals(base + "/files/head/u.png", new UserOfChatRoom(1, 0, 0, "王", false, "/head/u.png").getHead());
        RFIDRoster.RostersBean roster = new RFIDRoster.RostersBean();
        roster.setHeadUrl("head/r.png");
        // With a token, the roster URL gains a ValidationToken query parameter; here the teacher's
        // token is "token-teacher".
        assertEquals(base + "/files/head/r.png?ValidationToken=token-teacher", roster.getHeadUrl(MyApplication.getUserToken()));

        // Changing the user's address does not change MyApplication.getFileServer until
        // initFileServerHost reads it again.
        user.setFileServerAddr("http://moved/files/");
        assertEquals(base + "/files", MyApplication.getFileServer());
        MyApplication.initFileServerHost();
        assertEquals("http://moved/files/", MyApplication.getFileServer());
        // With a null token, no query is added, and the address's trailing slash is not doubled
        // before "head/r.png".
        assertEquals("http://moved/files/head/r.png", roster.getHeadUrl(null));
    }
}
