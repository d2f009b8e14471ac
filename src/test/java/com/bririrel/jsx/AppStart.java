/*
 * Runs the app end to end under Robolectric. It clears the stored user, opens MainActivity2 and
 * follows its redirect to RegisterByPhoneNum, fills in the seeded teacher's phone and code, and
 * clicks login. MainActivity2 is then built from the intent that login started. Once the main tabs
 * have fragments, it prints every shown text and the number of visible tabs, and it can also save
 * a 720×1280 PNG of the window. TestApp supplies the server, the waits for started activities and
 * the seeded credentials.
 */
package com.bririrel.jsx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test (the normal run leaves it out): Robolectric hosts the app, the
 * backend stand-in runs beside it, a seeded user logs in, and the main screen is printed. Under
 * -Drobolectric.graphicsMode=NATIVE it is also saved as target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + TestApp.server().url());
        // With no user set, MainActivity2 takes its no-login path and starts the login screen.
        MyApplication.setUser(null);

        // The launcher opens with nothing stored, and the app sends the user to the login screen.
        Robolectric.buildActivity(MainActivity2.class).setup();
        Intent toLogin = TestApp.waitForStarted(RegisterByPhoneNum.class);
        TestApp.clearStarted();
        System.out.println("No login stored, the app opens " + toLogin.getComponent().getShortClassName());
        // The login screen is built from the very intent the app started, so any extras the app
        // put in it reach RegisterByPhoneNum as they would on a device.
        RegisterByPhoneNum login = Robolectric.buildActivity(RegisterByPhoneNum.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_register)).setText(TestApp.TEACHER_PHONE);
        ((EditText) login.findViewById(R.id.et_code_register)).setText(TestApp.TEACHER_CODE);
        login.findViewById(R.id.btn_login_register).performClick();

        Intent toMain = TestApp.waitForStarted(MainActivity2.class);
        System.out.println("Logged in as " + TestApp.TEACHER_PHONE + ", the app opens " + toMain.getComponent().getShortClassName());
        // Likewise built from the intent the login screen started, not from a fresh one.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, toMain).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main7);
        // Reading the screen waits until MainActivity2 has added at least one fragment, so the
        // printed texts include the tab content and not only the bare frame.
        TestApp.waitUntil("the main tabs", () -> main.getSupportFragmentManager().getFragments().size() > 0);

        System.out.println("Main screen texts:");
        print(main.getWindow().getDecorView());
        System.out.println("Tabs shown: " + countShown(tabs));
        // The PNG is written only with native graphics, the mode in which drawing produces real
        // pixels.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            System.out.println("Screen saved to " + screenshot(main, new File("target/start-main.png")).getAbsolutePath());
        }
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, since isShown is false for it and for every
        // descendant. An empty TextView is not printed, but any children it has are still walked.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Counts only the direct children that are VISIBLE, so a tab that is INVISIBLE or GONE is not
     * counted, and nested views are not looked at.
     */
    private static int countShown(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            n += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 720×1280, whatever the configured screen
        // is, so the layout matches the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ relative to the working directory when it is missing; for PNG the
        // quality argument is ignored, since the format is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
