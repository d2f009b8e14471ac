package com.bririrel.jsx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.stubserver.StubServer;
import com.bririrel.jsx.tools.Tools;

import java.util.function.BooleanSupplier;

/**
 * Test helper: one backend stand-in per JVM (the hosts are read once by ConstHost), a seeded login
 * and waiting for work that the app hands to pool threads and the main looper.
 */
public final class TestApp {
    public static final String TEACHER_PHONE = "13800000001", TEACHER_CODE = "1234";
    public static final String PARENT_PHONE = "13800000002", PARENT_CODE = "2345";
    public static final String OUTSIDER_PHONE = "13800000003", OUTSIDER_CODE = "3456";
    public static final String VISITOR_PHONE = "13800000004", VISITOR_CODE = "4567";

    private static StubServer server;

    private TestApp() {
    }

    /** Starts the stand-in once and points jsx.host.ws and jsx.host.music at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("jsx.host.ws", server.url());
            System.setProperty("jsx.host.music", server.url());
        }
        return server;
    }

    /** Logs in through API/LoginByPhone and stores the user as RegisterByPhoneNum does. */
    public static User2 login(String phone, String code) {
        server();
        MyApplication.setUser(null);
        MyApplication.initFileServerHost();
        String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"API", "LoginByPhone"},
                new String[]{"PhoneNum", "Code"}, new String[]{phone, code});
        User2 user2 = new ToolsObjectWithNet().getObjectFromNetGson(RuntimeEnvironment.getApplication(), url, User2.class);
        MyApplication.setUser(user2);
        Tools.saveUserInfo(RuntimeEnvironment.getApplication());
        // A new login starts without the previous user's cached permissions.
        new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "user_Permission").delete();
        return user2;
    }

    /** Waits until the app starts the given activity, skipping other starts, and returns its intent. */
    public static Intent waitForStarted(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Drops the activity starts recorded so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
