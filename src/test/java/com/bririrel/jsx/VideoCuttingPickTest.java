/*
 * Drives VideoLocaCuttingListActivity under Robolectric with recordings built in memory. Items are
 * picked and unpicked by item clicks and by each row's add button. Confirming captures the intent
 * that starts VideoLocaCuttingDoingActivity, and the test reads back the parts it carries. open
 * passes the list as an extra keyed by the class's simple name. plus and confirm drain the main
 * looper so each click's posted work has run before the next check. The tests cover hiding
 * already-cut recordings, extra copies from the add button, a fresh state after recreation, the
 * empty-pick toast, the 100 cap and the exit when no list is given.
 */
package com.bririrel.jsx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import cn.com.zalrifen.vedio.domian.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Picking recordings for cutting in VideoLocaCuttingListActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoCuttingPickTest {

    /**
     * Each recording wraps one part whose path and name both equal path. cut is passed through as
     * the last constructor argument; the first test expects a recording built with true to stay
     * out of the grid.
     */
    private static AliveLocaVideoDomain recording(String path, boolean cut) {
        ArrayList<AliveLocationVideoPartDomain> parts = new ArrayList<>();
        parts.add(new AliveLocationVideoPartDomain(null, path, 100, 1, "2024-05-06 10:00:00", path, 1, 2, 3));
        return new AliveLocaVideoDomain(1, 100, 0, "2024-05-06 10:00:00", (byte) 1, parts, cut);
    }

    private VideoLocaCuttingListActivity open(ArrayList<AliveLocaVideoDomain> list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLocaCuttingListActivity.class);
        // With null the extra is left out entirely, which is how the last test reaches the screen
        // with no list.
        if (list != null) {
            intent.putExtra(AliveLocaVideoDomain.class.getSimpleName(), list);
        }
        VideoLocaCuttingListActivity a = Robolectric.buildActivity(VideoLocaCuttingListActivity.class, intent).setup().get();
        // Runs whatever the activity posted during setup before the test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void plus(GridView grid, int position) {
        // getView gets a null convertView, so a fresh row is inflated and bound for that position.
        // Clicking its add button acts on the adapter's item as a tap on the visible row would.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_add_item_alivecut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<AliveLocationVideoPartDomain> confirm(VideoLocaCuttingListActivity a) {
        // Advances the main looper's clock by two seconds, so tasks delayed by up to that long run
        // before the confirm click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.clearStarted();
        a.findViewById(R.id.tv_doing_allactivity).performClick();
        Intent next = TestApp.waitForStarted(VideoLocaCuttingDoingActivity.class);
        assertEquals("录像剪辑", next.getStringExtra("title"));
        return ((AliveLocaVideoDomain) next.getSerializableExtra(AliveLocaVideoDomain.class.getSimpleName())).getPartDomains();
    }

    @Test
    public void tapsPickAndUnpickCopiesAndConfirmOpensTheCutting() {
        ArrayList<AliveLocaVideoDomain> list = new ArrayList<>();
        list.add(recording("/a", false));
        list.add(recording("/cut", true));
        list.add(recording("/c", false));
        VideoLocaCuttingListActivity a = open(list);
        GridView grid = a.findViewById(R.id.gd_cutlocalist);
        // Three recordings go in, but the one built with cut = true is expected to be absent,
        // leaving /a at position 0 and /c at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        // The clicks pick /a and then /c, and plus raises /a's count to 2. The next click on /a
        // leaves one copy, so confirm is expected to yield exactly /a then /c.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        plus(grid, 0);
        assertEquals(2, ((AliveLocaVideoDomain) grid.getAdapter().getItem(0)).getHadSelectNum());
        grid.performItemClick(null, 0, 0);
        ArrayList<AliveLocationVideoPartDomain> picked = confirm(a);
        assertEquals(2, picked.size());
        assertEquals("/a", picked.get(0).getVideoPath());
        assertEquals("/c", picked.get(1).getVideoPath());
    }

    @Test
    public void aRecreatedScreenStartsWithNothingPicked() {
        ArrayList<AliveLocaVideoDomain> list = new ArrayList<>();
        list.add(recording("/a", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLocaCuttingListActivity.class)
                .putExtra(AliveLocaVideoDomain.class.getSimpleName(), list);
        ActivityController<VideoLocaCuttingListActivity> c = Robolectric.buildActivity(VideoLocaCuttingListActivity.class, intent).setup();
        ((GridView) c.get().findViewById(R.id.gd_cutlocalist)).performItemClick(null, 0, 0);
        // recreate destroys and rebuilds the activity. If the earlier pick survived, the next
        // click would toggle /a off and confirm would find nothing picked.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) c.get().findViewById(R.id.gd_cutlocalist)).performItemClick(null, 0, 0);
        assertEquals("/a", confirm(c.get()).get(0).getVideoPath());
    }

    @Test
    public void confirmNeedsAPickTheCapIs100AndNoListCloses() {
        ArrayList<AliveLocaVideoDomain> list = new ArrayList<>();
        list.add(recording("/a", false));
        VideoLocaCuttingListActivity a = open(list);
        a.findViewById(R.id.tv_doing_allactivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择需要剪辑的录像", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.gd_cutlocalist);
        // The row is pressed 101 times. The cap toast and a confirmed list of exactly 100 parts
        // show that only the last press is refused.
        for (int i = 0; i < 101; i++) {
            plus(grid, 0);
        }
        assertEquals("剪辑的视频数量不能超过 100 个", ShadowToast.getTextOfLatestToast());
        assertEquals(100, confirm(a).size());

        // Opening without the extra is expected to toast and finish at once.
        VideoLocaCuttingListActivity none = open(null);
        assertEquals("没有可以剪辑的视频", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
