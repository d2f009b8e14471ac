/*
 * Fills the single text view once, when the screen's values are set. A full AliveListDomain extra
 * takes priority over a bare ID. The remaining hooks are left empty.
 */
package com.bririrel.jsx;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.domain.AliveListDomain;

/**
 * Live player screen. It shows the title of the passed AliveListDomain, or the "liveID" when only
 * the ID is given.
 */
public class SqctoAlivePlayActivity extends BaseActivity {
    private TextView tv_live_sqctoaliveplay;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sqctoaliveplay);
    }

    @Override
    public void findID() {
        tv_live_sqctoaliveplay = findViewById(R.id.tv_live_sqctoaliveplay);
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // The extra key is the simple class name "AliveListDomain", so the sender must use that
        // same key.
        AliveListDomain aliveListDomain = (AliveListDomain) getIntent()
                .getSerializableExtra(AliveListDomain.class.getSimpleName());
        if (aliveListDomain != null) {
            tv_live_sqctoaliveplay.setText(aliveListDomain.getTitle());
        } else {
            // With neither extra present, the default 0 is shown, giving "直播ID: 0".
            tv_live_sqctoaliveplay.setText("直播ID: " + getIntent().getIntExtra("liveID", 0));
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
}
