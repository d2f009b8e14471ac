package cn.com.zalrifen.utils.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.GetNetHttpByGet;
import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.interfaces.OnTestJustForResultCodeListener;

/**
 * Blocking GET of a JSON answer parsed with Gson; call it off the UI thread.
 */
public class ToolsObjectWithNet {
    private static final Gson GSON = new Gson();

    public ToolsObjectWithNet() {
    }

    /**
     * The parsed answer, or null when there is none or it cannot be parsed.
     */
    public <T> T getObjectFromNetGson(Context context, String url, Class<T> clazz) {
        String json = new GetNetHttpByGet().getNet(context, url);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            ELog.i(ToolsObjectWithNet.class, "parse " + url + " : " + e);
            return null;
        }
    }

    /**
     * ResultCode 200 gives testSuccess(t, null, null, 0), another code testError(t), no answer testNoAnswer().
     */
    public <T extends JustForResultCode> void getObjectFromNetGsonWithTest(Context context, String url, Class<T> clazz,
                                                                          OnTestJustForResultCodeListener<T, ?> listener) {
        test(context, url, clazz, null, null, 0, listener);
    }

    /**
     * As the 4-argument form; the boolean has no effect.
     */
    public <T extends JustForResultCode> void getObjectFromNetGsonWithTest(Context context, String url, Class<T> clazz,
                                                                          boolean flag,
                                                                          OnTestJustForResultCodeListener<T, ?> listener) {
        test(context, url, clazz, null, null, 0, listener);
    }

    /**
     * As getObjectFromNetGsonWithTest, with pageIndex passed on to testSuccess.
     */
    public <T extends JustForResultCode> void getObjectFromNetGsonWithTest_PageIndex(Context context, String url, int pageIndex,
                                                                                    Class<T> clazz,
                                                                                    OnTestJustForResultCodeListener<T, ?> listener) {
        test(context, url, clazz, null, null, pageIndex, listener);
    }

    /**
     * As getObjectFromNetGsonWithTest, with maxID and minID passed on as testSuccess's 2nd and 3rd
     * arguments.
     */
    public <T extends JustForResultCode, Q> void getObjectFromNetGsonWithTest_Max_Min(Context context, String url, String maxID,
                                                                                     String minID, Class<T> clazz,
                                                                                     OnTestJustForResultCodeListener<T, Q> listener) {
        test(context, url, clazz, maxID, minID, 0, listener);
    }

    private <T extends JustForResultCode> void test(Context context, String url, Class<T> clazz, String message,
                                                    String description, int pageIndex,
                                                    OnTestJustForResultCodeListener<T, ?> listener) {
        T t = getObjectFromNetGson(context, url, clazz);
        if (listener == null) {
            return;
        }
        if (t == null) {
            listener.testNoAnswer();
            return;
        }
        if (t.getResultCode(context) == 200) {
            listener.testSuccess(t, message, description, pageIndex);
        } else {
            listener.testError(t);
        }
    }
}
