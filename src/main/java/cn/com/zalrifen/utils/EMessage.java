/*
 * Wraps Message.obtain so callers can post handler messages without null checks; each overload
 * fills what, optionally arg1 and obj, then queues it on the handler's looper.
 */
package cn.com.zalrifen.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends a message to a handler from any thread; a null handler is ignored.
 */
public class EMessage {

    public static void obtain(Handler handler, int what) {
        if (handler == null) {
            return;
        }
        Message.obtain(handler, what).sendToTarget();
    }

    public static void obtain(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message.obtain(handler, what, obj).sendToTarget();
    }

    public static void obtain(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        // arg2 is always 0 here.
        Message.obtain(handler, what, arg1, 0, obj).sendToTarget();
    }

    public static void obtainDelayed(Handler handler, int what, long delayMillis) {
        if (handler == null) {
            return;
        }
        // Unlike the other overloads, this one queues the message delayMillis later instead of at
        // once.
        handler.sendMessageDelayed(Message.obtain(handler, what), delayMillis);
    }
}
