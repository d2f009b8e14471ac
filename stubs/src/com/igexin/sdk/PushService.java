// Stand-in for the Getui push SDK's com.igexin.sdk.PushService (not served on Maven Central):
// an empty service, base of the app's GetUIJSXPushService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
