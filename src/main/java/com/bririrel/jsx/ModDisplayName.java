/*
 * Lets the signed-in user change their display name. The current name comes from the cached User2,
 * and the confirm button starts a thread that checks the trimmed input and sends it with the user
 * token as a GET request. On result code 200 the thread updates the cached profile, broadcasts the
 * change and signals MyHandler, which shows the new name, clears the field, saves the user info
 * and closes the screen. Code 10000 sends the user to log in again, and any other code posts the
 * server's Message text.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.GetNetHttpByGet;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.interfaces.ConstHost;

import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.receiver.DisPlayNameChangeReceiver;
import com.bririrel.jsx.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class ModDisplayName extends BaseActivity {

    /**
     * The what-value the worker thread sends to MyHandler once the server accepts the new name.
     */
    private static final int MODNICKNAMESUEECSS = 5;
    EditText et_nickname_modinfo;
    MyHandler mHandler;
    private TextView tv_nickname_modeinfo;
    private Button btn_sure_modinfo;

    @Override
    public void findID() {
        tv_nickname_modeinfo = findViewById(R.id.tv_nickname_modeinfo);
        TextView tv_aftermod = findViewById(R.id.tv_aftermod);
        TextView tv_mod = findViewById(R.id.tv_mod);
        et_nickname_modinfo = findViewById(R.id.et_nickname_modinfo);
        btn_sure_modinfo = findViewById(R.id.btn_sure_modinfo);
        tv_aftermod.setText("修改后的昵称");
        tv_mod.setText("当前昵称");
    }

    @Override
    public void childResume() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modinfo);
        mHandler = new MyHandler(this);
    }

    @Override
    public void setOnclick() {
        // With no usable user, the current name is not shown and the button gets no listener, so
        // nothing can be submitted from this screen.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        User2 user2 = checkUser2.getUser2();
        tv_nickname_modeinfo.setText(user2.getProfile().getDisplayName());
        btn_sure_modinfo.setOnClickListener(view -> {
            new Thread() {
                @Override
                public void run() {
                    String newName = et_nickname_modinfo.getText().toString().trim();
                    // Whitespace-only input is rejected before any network call, since trim turns
                    // "   " into "" here.
                    if (TextUtils.isEmpty(newName)) {
                        EMessage.obtain(parentHandler, 2, "昵称不允许为空.");
                        return;
                    }
                    // Length counts the chars of the trimmed text, so 20 chars pass and 21 are
                    // rejected.
                    if (newName.length() > 20) {
                        EMessage.obtain(parentHandler, 2, "昵称的长度应该保持在20个字符以内");
                        return;
                    }
                    // Code 0 is posted before the request starts; the finally block below posts
                    // code 1 after the try, including when the JSON cannot be parsed.
                    EMessage.obtain(parentHandler, 0);
                    //修改接口
                    String completeUrl = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                            new String[]{"API", "ChangeDisplayName"},
                            new String[]{"ValidationToken", "NewDisplayName"},
                            new String[]{MyApplication.getUserToken(), et_nickname_modinfo.getText().toString()
                                    .trim()});
                    String response = new GetNetHttpByGet().getNet(ModDisplayName.this, completeUrl);
                    if (response == null) {
                        EMessage.obtain(parentHandler, 2);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        switch (jsonObject.getInt("ResultCode")) {
                            case 200:
                                // The user is looked up again rather than reusing the one captured
                                // when the listener was set. If it is gone, the method returns,
                                // and the finally block still posts code 1.
                                CheckUser2 checkUser2 = MyApplication.checkUser2();
                                if (!checkUser2.isCanUse()) {
                                    return;
                                }
                                User2 user2 = checkUser2.getUser2();
                                user2.getProfile().setDisplayName(et_nickname_modinfo.getText().toString().trim());
                                // The intent's action is the canonical name of
                                // DisPlayNameChangeReceiver, so only receivers registered for that
                                // action get it.
                                Intent intent = new Intent(DisPlayNameChangeReceiver.class.getCanonicalName());
                                Tools.sendMyBroadCastReceiver(ModDisplayName.this, intent);
                                // View changes go through mHandler, which was created in initView
                                // and so handles messages on that thread's looper, not on this
                                // worker thread.
                                mHandler.sendEmptyMessage(MODNICKNAMESUEECSS);
                                break;
                            case 10000:
                                Tools.passwordErrorNeedReLogin(ModDisplayName.this);
                                break;
                            default:
                                Message message = Message.obtain(parentHandler, 2, jsonObject
                                        .getString("Message"));
                                message.sendToTarget();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EMessage.obtain(parentHandler, 2);
                    } finally {
                        EMessage.obtain(parentHandler, 1);
                    }


                }
            }.start();
        });
    }

    /**
     * Static nested, so it holds no strong reference to the activity. Once the WeakReference is
     * cleared, incoming messages are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<ModDisplayName> weakReference;

        MyHandler(ModDisplayName activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModDisplayName activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MODNICKNAMESUEECSS:
                    // The field still holds the submitted text at this point, so it is copied to
                    // the label before being cleared.
                    activity.tv_nickname_modeinfo.setText(activity.et_nickname_modinfo.getText().toString().trim());
                    activity.et_nickname_modinfo.setText("");
                    // Persists the cached user, whose profile the worker thread has already
                    // updated with the new name.
                    Tools.saveUserInfo(activity);
                    activity.finish();
                    break;
            }
        }

    }


}
