/*
 * Fills the BaseActivity hooks: the layout, the view lookups, the title and the click handler that
 * starts the login. The click handler checks both inputs, shows progress and locks the button
 * before handing the phone and code to login. login builds the request URL and fetches the reply
 * on a pool thread, then switches back to the UI thread either to open the main screen or to show
 * the error and unlock the button. tv_msg_register is the single place for validation hints,
 * progress text and server errors.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.tools.Tools;

/**
 * Login with a phone number and code through API/LoginByPhone. On success the user is cached and
 * stored, and MainActivity2 opens as a new task; otherwise the server's message is shown. The
 * "MULTE_LOGIN_ERROR" extra (the account was used on another device) only changes the title.
 */
public class RegisterByPhoneNum extends BaseActivity {
    private EditText et_phone_register;
    private EditText et_code_register;
    private Button btn_login_register;
    private TextView tv_msg_register;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registerbyphonenum);
    }

    @Override
    public void findID() {
        et_phone_register = findViewById(R.id.et_phone_register);
        et_code_register = findViewById(R.id.et_code_register);
        btn_login_register = findViewById(R.id.btn_login_register);
        tv_msg_register = findViewById(R.id.tv_msg_register);
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // The shared title view may be absent from this layout, so the lookup is null-checked
        // instead of assumed.
        TextView title = findViewById(R.id.tv_title_allactivity);
        if (title != null) {
            title.setText(getIntent().getBooleanExtra("MULTE_LOGIN_ERROR", false) ? "验证手机" : "登录");
        }
    }

    @Override
    public void setOnclick() {
        btn_login_register.setOnClickListener(v -> {
            // Inputs are trimmed, so a field holding only spaces counts as empty in the check
            // below.
            String phone = et_phone_register.getText().toString().trim();
            String code = et_code_register.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                tv_msg_register.setText("请输入手机号和验证码");
                return;
            }
            tv_msg_register.setText("正在登录...");
            // The button stays disabled while the request runs, so repeated taps cannot send
            // parallel logins. Only the failure branch enables it again, because success finishes
            // the screen.
            btn_login_register.setEnabled(false);
            login(phone, code);
        });
    }

    private void login(final String phone, final String code) {
        UtilsTheadPool.runThead(() -> {
            // Parameter names and values are paired by index, so PhoneNum takes phone and Code
            // takes code.
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"API", "LoginByPhone"},
                    new String[]{"PhoneNum", "Code"}, new String[]{phone, code});
            User2 user2 = new ToolsObjectWithNet().getObjectFromNetGson(this, url, User2.class);
            // A reply counts as success only if it parsed into a User2 and its result code is 200.
            // Anything else, including a null reply, takes the failure branch.
            if (user2 != null && user2.getResultCode(this) == 200) {
                MyApplication.setUser(user2);
                MyApplication.initFileServerHost();
                // Removes any "user_Permission" file left from an earlier login before the new
                // user is saved.
                new java.io.File(getFilesDir(), "user_Permission").delete();
                Tools.saveUserInfo(this);
                // Starting an activity and touching views must happen on the main thread, so both
                // outcomes are posted back with runOnUiThread.
                runOnUiThread(() -> {
                    Intent intent = new Intent(this, MainActivity2.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back
                    // from the main screen does not return to this login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                });
            } else {
                // No answer at all (no network, unreadable reply) gets a default text.
                final String message = user2 == null || TextUtils.isEmpty(user2.getMessage())
                        ? "登录失败,请检查网络" : user2.getMessage();
                runOnUiThread(() -> {
                    tv_msg_register.setText(message);
                    btn_login_register.setEnabled(true);
                });
            }
        });
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void childResume() {

    }
}
