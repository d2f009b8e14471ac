package com.bririrel.jsx.server;

import com.igexin.sdk.PushService;

/**
 * The app's push service, handed to PushManager.initialize; all work is in its base.
 */
public class GetUIJSXPushService extends PushService {
}
