// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served on Maven Central).
// There is no push channel: initialising and registering do nothing, binding an alias succeeds.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
    }

    /**
     * Always succeeds: there is no push server to bind the alias at.
     */
    public boolean bindAlias(Context context, String alias, String sn) {
        return true;
    }
}
