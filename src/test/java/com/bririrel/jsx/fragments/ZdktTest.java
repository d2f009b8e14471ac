/*
 * Logs in, opens MainActivity2's live tab and checks ZDKTAliveFragment's week schedule. It covers
 * row order under day headers, the previous, next and current week buttons, and what tapping a row
 * starts. Rows are read by binding each adapter position with getView and joining four TextViews,
 * with hidden ones shown as "-", so the assertions compare plain strings. TODAY and MONDAY are
 * fixed when the class loads. Every week label and course term the tests build is computed from
 * them, including the two courses that schedule adds.
 */
package com.bririrel.jsx.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.bririrel.jsx.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The class-live schedule: the live tab's week view, its week buttons and taps on its rows. */
@RunWith(RobolectricTestRunner.class)
public class ZdktTest {
    /**
     * MONDAY is the Monday of the current ISO week (Monday to Sunday), even when TODAY is a
     * Sunday.
     */
    private static final LocalDate TODAY = LocalDate.now(), MONDAY = TODAY.with(DayOfWeek.MONDAY);
    private static boolean added;
    private ActivityController<MainActivity2> ctrl;

    @After
    public void close() {
        if (ctrl != null) {
            ctrl.pause().stop().destroy();
        }
    }

    /** Logs in and opens the live tab's schedule; adds two courses of this week once per JVM. */
    private ZDKTAliveFragment schedule(String phone, String code) {
        if (!added) {
            added = true;
            // A main class running now (school 2), and a Monday course listed after the later ones (school 1).
            TestApp.server().addCourse("{CourseID:90,CourseName:'直播课',SchoolID:2,UserGroupID:201,TeacherName:'王老师',Weekday:"
                    + TODAY.getDayOfWeek().getValue() + ",BeginTime:'00:00:00',EndTime:'23:59:59',LiveID:0,ClassRole:1,"
                    + "TermBegin:'" + TODAY + "',TermEnd:'" + TODAY + "'}");
            TestApp.server().addCourse("{CourseID:91,CourseName:'早读',SchoolID:1,UserGroupID:101,TeacherName:'王老师',Weekday:1,"
                    + "BeginTime:'07:00:00',EndTime:'07:30:00',LiveID:0,ClassRole:2,TermBegin:'" + MONDAY + "',TermEnd:'" + MONDAY.plusDays(6) + "'}");
        }
        TestApp.login(phone, code);
        ctrl = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = ctrl.get();
        TestApp.waitUntil("main tabs", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        ((RadioButton) main.findViewById(R.id.rb_2_main7)).performClick();
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        ZDKTAliveFragment[] z = new ZDKTAliveFragment[1];
        TestApp.waitUntil("the schedule", () -> {
            MainAliveFragment m = (MainAliveFragment) main.getSupportFragmentManager().findFragmentByTag("MainAliveFragment");
            z[0] = m == null ? null : (ZDKTAliveFragment) m.getChildFragmentManager().findFragmentByTag("ZDKTAliveFragment");
            return z[0] != null && z[0].getView() != null;
        });
        return z[0];
    }

    /** Waits for the week weeksAhead from this one, by its range label and its n rows, and returns the rows. */
    private static List<String> week(ZDKTAliveFragment z, int weeksAhead, int n) {
        LocalDate mon = MONDAY.plusWeeks(weeksAhead);
        TextView label = z.requireView().findViewById(R.id.tv_time_ztkt);
        // The label must read "<Monday> 至 <Sunday>" with ISO dates, and the row count must match.
        // contentEquals compares the String with the view's CharSequence without converting it.
        TestApp.waitUntil("week " + weeksAhead, () -> (mon + " 至 " + mon.plusDays(6)).contentEquals(label.getText())
                && rows(z).size() == n);
        return rows(z);
    }

    /** Each row as the adapter shows it: "day|course|status|school|", "-" for a hidden text. */
    private static List<String> rows(ZDKTAliveFragment z) {
        ListView lv = z.requireView().findViewById(R.id.xlv_zdkt);
        List<String> out = new ArrayList<>();
        // Positions 0 and count - 1 are skipped as the two rows beyond the data. Row index r is
        // therefore list position r + 1, which tap uses.
        for (int i = 1; lv.getAdapter() != null && i < lv.getAdapter().getCount() - 1; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            StringBuilder b = new StringBuilder();
            for (int id : new int[]{R.id.tv_time_item_adapter_zdkt, R.id.tv_content_item_adapter_zdkt,
                    R.id.tv_status_item_adapter_zdkt, R.id.tv_school_item_adapter_zdkt}) {
                TextView t = v.findViewById(id);
                b.append(t.getVisibility() == View.VISIBLE ? t.getText() : "-").append('|');
            }
            out.add(b.toString());
        }
        return out;
    }

    private static String col(List<String> rows, int c) {
        // split drops the trailing empty field, so c runs from 0 to 3. For example, the rows
        // "周一|a|b|c|" and "-|d|e|f|" give "周一,-" for column 0.
        return rows.stream().map(r -> r.split("\\|")[c]).collect(Collectors.joining(","));
    }

    private static void tap(ZDKTAliveFragment z, int row) {
        ListView lv = z.requireView().findViewById(R.id.xlv_zdkt);
        lv.performItemClick(null, row + 1, 0);
    }

    @Test
    public void weekViewSortsRowsUnderDayHeaders() {
        List<String> rows = week(schedule(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE), 0, 9);
        String days = "", last = "";
        for (String r : rows) {
            String[] c = r.split("\\|");
            if (!c[0].equals("-")) {
                days += c[0];
                last = "";
            }
            // Each day header resets last, so within one day the course texts must strictly
            // increase. Every school must be one of the two named ones.
            assertTrue(rows.toString(), c[1].compareTo(last) > 0 && c[3].matches("实验小学|第二中学"));
            last = c[1];
        }
        // Each day name is two characters. max(6, weekday) keeps Monday to Saturday always and
        // adds Sunday only when today is Sunday, the day the all-day course was added for. For
        // example, on a Wednesday the value is 6, giving "周一" to "周六".
        assertEquals("周一周二周三周四周五周六周日".substring(0, 2 * Math.max(6, TODAY.getDayOfWeek().getValue())), days);
        // The course added with 00:00:00 to 23:59:59 on today's weekday must appear with status
        // "正在直播" and school 2's name.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.endsWith("|00:00:00 - 23:59:59 直播课(初一1班) 主讲老师:王老师|正在直播|第二中学|")));
    }

    @Test
    public void weekButtonsLoadTheirWeeks() {
        ZDKTAliveFragment z = schedule(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        // The parent sees five rows this week, and none of them shows the school column.
        assertEquals("-,-,-,-,-", col(week(z, 0, 5), 3));
        z.requireView().findViewById(R.id.pre_week_zdkt).performClick();
        List<String> past = week(z, -1, 4);
        assertEquals("观看回放,没有录像,没有录像,观看回放", col(past, 2));
        // The day text appears only on the first row of each day, so the second Monday row shows
        // "-".
        assertEquals("周一,-,周二,周三", col(past, 0));
        z.requireView().findViewById(R.id.next_week_zdkt).performClick();
        week(z, 0, 5);
        z.requireView().findViewById(R.id.next_week_zdkt).performClick();
        assertEquals("主课堂,子课堂,子课堂,子课堂", col(week(z, 1, 4), 2));
        z.requireView().findViewById(R.id.cur_week_zdkt).performClick();
        week(z, 0, 5);
    }

    @Test
    public void tappingARowOpensItsMainClassroom() {
        ZDKTAliveFragment z = schedule(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        List<String> now = week(z, 0, 9);
        TestApp.clearStarted();
        // The row with status "正在直播" is tapped; an alert with the quoted message is expected
        // instead of a new screen.
        tap(z, now.indexOf(now.stream().filter(r -> r.contains("|正在直播|")).findFirst().get()));
        TestApp.waitUntil("the iOS warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "互动课堂的录制目前只能使用苹果版本(IOS版),安卓版本只用于观看".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Nothing was started by that tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        z.requireView().findViewById(R.id.next_week_zdkt).performClick();
        week(z, 1, 7);
        tap(z, 0);
        Intent play = TestApp.waitForStarted(SqctoAlivePlayActivity.class);
        SqctoAlivePlayActivity a = Robolectric.buildActivity(SqctoAlivePlayActivity.class, play).setup().get();
        // The first row of next week is expected to open the player for live 5.
        assertEquals("直播ID: 5", ((TextView) a.findViewById(R.id.tv_live_sqctoaliveplay)).getText().toString());
        a.finish();
        tap(z, 1);
        TestApp.waitUntil("no main classroom", () -> "没有创建主课堂".equals(ShadowToast.getTextOfLatestToast()));
        // The course of school 2, asked for by a user of school 1 only: the server answers 404 with its message.
        TestApp.login(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        tap(z, 4);
        TestApp.waitUntil("the server's message", () -> "课堂不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
