/*
 * Shows one of two views, chosen in initViewValuse after the base class's own setup has run. A
 * webUrl extra that is not empty reveals the WebView and loads it; anything else reveals the text
 * line with the post ID. onDestroy destroys the WebView before the base class's teardown.
 */
package com.bririrel.jsx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.zalrifen.utils.activity.BaseActivity;

/**
 * Preview of a post or a web address. A "webUrl" extra is loaded in a WebView; otherwise the
 * "postID_postpreview" post ID is shown.
 */
public class PostPreview2 extends BaseActivity {
    private WebView wv_postpreview2;
    private TextView tv_postid_postpreview2;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_postpreview2);
    }

    @Override
    public void findID() {
        wv_postpreview2 = findViewById(R.id.wv_postpreview2);
        tv_postid_postpreview2 = findViewById(R.id.tv_postid_postpreview2);
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so both show the
        // post ID instead.
        String webUrl = getIntent().getStringExtra("webUrl");
        if (!TextUtils.isEmpty(webUrl)) {
            wv_postpreview2.setVisibility(View.VISIBLE);
            // Links stay inside this WebView instead of opening a browser.
            wv_postpreview2.setWebViewClient(new WebViewClient());
            wv_postpreview2.loadUrl(webUrl);
        } else {
            tv_postid_postpreview2.setVisibility(View.VISIBLE);
            // getIntExtra gives 0 when the extra is missing, so the line then reads ID 0.
            tv_postid_postpreview2.setText("美文ID: " + getIntent().getIntExtra("postID_postpreview", 0));
        }
    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {

    }

    @Override
    public void childResume() {

    }

    @Override
    protected void onDestroy() {
        // Null when findID has not run; otherwise the WebView is destroyed here so it does not
        // keep its resources after the activity ends.
        if (wv_postpreview2 != null) {
            wv_postpreview2.destroy();
        }
        super.onDestroy();
    }
}
