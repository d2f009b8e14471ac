package com.bririrel.jsx;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the X5 web core's start-up under Robolectric (set in robolectric.properties). The
 * real one checks Tencent's servers for a core download on its own handler thread and commits its
 * preferences there; Robolectric drops unfinished preference writes between tests, which leaves that
 * thread holding the SDK's config lock and hangs the next Application start. Without a downloaded
 * core the app uses the system WebView, which is what this reports.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {
    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }
}
