/*
 * Follows the app's start path under Robolectric: with no stored user the main screen sends the
 * user to the login screen, and a login against the stub server from TestApp opens the main tabs.
 * loginScreen() and mainAfterLogin() chain these steps, building each screen from the intent the
 * previous one started, which TestApp.waitForStarted picks out of the recorded starts. The tests
 * check the tabs, that a second login inherits neither the first user's permissions file nor their
 * file server, and that a wrong code keeps the login screen with the server's message.
 */
package com.bririrel.jsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririrel.jsx.interfaces.ConstChannelChangeStrings;
import com.bririrel.jsx.tools.Tools;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: no stored login, the login screen, a login against the stand-in, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Starts the stub server before any screen reads the hosts, and clears any user left by an
     * earlier test so the main screen redirects to login.
     */
    @Before
    public void noLogin() {
        TestApp.server();
        MyApplication.setUser(null);
    }

    /**
     * Builds the main screen only for its redirect, then drops the other recorded starts so later
     * waits see only what the login click causes.
     */
    private RegisterByPhoneNum loginScreen(String phone, String code) {
        Robolectric.buildActivity(MainActivity2.class).setup();
        Intent toLogin = TestApp.waitForStarted(RegisterByPhoneNum.class);
        TestApp.clearStarted();
        RegisterByPhoneNum login = Robolectric.buildActivity(RegisterByPhoneNum.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_register)).setText(phone);
        ((EditText) login.findViewById(R.id.et_code_register)).setText(code);
        login.findViewById(R.id.btn_login_register).performClick();
        return login;
    }

    /** Logs in on the login screen, which closes, and opens the main screen it starts until its tabs are there. */
    private MainActivity2 mainAfterLogin(String phone, String code) {
        RegisterByPhoneNum login = loginScreen(phone, code);
        Intent toMain = TestApp.waitForStarted(MainActivity2.class);
        // The login screen is expected to finish once it has started the main screen.
        assertTrue(login.isFinishing());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, toMain).setup().get();
        // Tab fragments appear only after main looper work, so the fragment manager is polled
        // rather than checked once.
        TestApp.waitUntil("the tab fragments", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        return main;
    }

    @Test
    public void loginOpensTheMainTabs() {
        MainActivity2 main = mainAfterLogin(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        int[] tabs = {R.id.rb_1_main7, R.id.rb_2_main7, R.id.rb_3_main7, R.id.rb_4_main7};
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(View.VISIBLE, tab.getVisibility());
            // Tabs are expected in ConstChannelChangeStrings.mainTags order, with the first tag
            // also shown as the title.
            assertEquals(ConstChannelChangeStrings.mainTags[i], tab.getText().toString());
        }
        assertEquals(ConstChannelChangeStrings.mainTags[0], ((TextView) main.findViewById(R.id.tv_title_main2)).getText().toString());
    }

    @Test
    public void aSecondLoginStartsWithoutTheFirstUsersPermissionsAndFileServer() {
        MainActivity2 teacherMain = mainAfterLogin(TestApp.TEACHER_PHONE, TestApp.TEACHER_CODE);
        ImageView teacherAdd = teacherMain.findViewById(R.id.iv_addpost_main2);
        TestApp.waitUntil("the teacher's add button", () -> teacherAdd.getVisibility() == View.VISIBLE);
        TestApp.waitUntil("the teacher's file server", () -> MyApplication.getFileServer() != null);
        File permissions = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_Permission");
        assertTrue(permissions.exists());

        // Forces the relogin path from the teacher's main screen before the parent logs in.
        Tools.passwordErrorNeedReLogin(teacherMain);
        TestApp.clearStarted();
        RegisterByPhoneNum login = loginScreen(TestApp.PARENT_PHONE, TestApp.PARENT_CODE);
        Intent toMain = TestApp.waitForStarted(MainActivity2.class);
        assertTrue(login.isFinishing());
        assertEquals("token-parent", MyApplication.getUserToken());
        // The parent's address is not known yet, so the teacher's cached one must not answer.
        assertNull(MyApplication.getFileServer());
        // The teacher's user_Permission file has to be gone before the parent's main screen writes
        // its own.
        assertFalse(permissions.exists());

        MainActivity2 parentMain = Robolectric.buildActivity(MainActivity2.class, toMain).setup().get();
        TestApp.waitUntil("the parent's tabs and permissions", () -> permissions.exists()
                && !parentMain.getSupportFragmentManager().getFragments().isEmpty());
        // The add-post button shown to the teacher is expected to stay hidden for the parent.
        assertEquals(View.GONE, parentMain.findViewById(R.id.iv_addpost_main2).getVisibility());
        TestApp.waitUntil("the parent's file server", () -> MyApplication.checkUser2().getUser2().getFileServerAddr() != null);
        assertEquals(MyApplication.checkUser2().getUser2().getFileServerAddr(), MyApplication.getFileServer());
    }

    @Test
    public void wrongCodeKeepsTheLoginScreenWithTheServerMessage() {
        RegisterByPhoneNum login = loginScreen(TestApp.TEACHER_PHONE, "0000");
        TextView message = login.findViewById(R.id.tv_msg_register);
        TestApp.waitUntil("the server's message", () -> "手机号或验证码错误".contentEquals(message.getText()));
        assertFalse(login.isFinishing());
        Intent next;
        // Drains every recorded start to check that none of them opened the main screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        }
    }
}
