/*
 * Hosts one list fragment, chosen by the selectType extra, and relays the item the user picks back
 * to the caller. initViewValuse reads the type, registers this activity as the fragment's
 * selection listener and places the fragment in R.id.fl_postlist. The fragment then calls
 * getSelectItem, which packs the item into a result with code 994 and finishes.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.domain.AliveListDomain;
import com.bririrel.jsx.domain.PostListDomain;
import com.bririrel.jsx.fragments.PostListFragment4_Collect;
import com.bririrel.jsx.fragments.SqctoAliveListFragment_Collect;
import com.bririrel.jsx.interfaces.OnGetSelectSelectListener;

import java.io.Serializable;

public class SelectCollectActivity extends BaseActivity implements OnGetSelectSelectListener {

    public final static String SELECT_TYPE = "selectType";
    public final static int SELECT_POST = 1;
    public final static int SELECT_VIDEO = 2;
    public final static String SELECT_VIDEO_POS = "pos";

    /**
     * Set once from the launching intent; 0 means the caller gave no type.
     */
    private int selectType = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_postlist);
    }


    @Override
    public void initViewValuse() {
        super.initViewValuse();
        selectType = getIntent().getIntExtra(SELECT_TYPE, 0);
        // A missing or zero type is rejected at once. Any other value besides SELECT_POST and
        // SELECT_VIDEO passes this check but attaches no fragment.
        if (selectType == 0) {
            throw new IllegalArgumentException("SelectCollectActivity selectType is not set");
        }
        switch (selectType) {
            case SELECT_POST:
                PostListFragment4_Collect listFragment4_Collect = new PostListFragment4_Collect();
                listFragment4_Collect.setOnGetSelectVideo(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_postlist, listFragment4_Collect).commit();
                break;
            case SELECT_VIDEO:
                SqctoAliveListFragment_Collect aliveListFragment_collect = new SqctoAliveListFragment_Collect();
                aliveListFragment_collect.setOnGetSelectVideo(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_postlist, aliveListFragment_collect).commit();
                break;
        }
    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void findID() {

    }

    @Override
    public void onMySaveInstanceState(Bundle savedInstanceState) {

    }


    @Override
    public void childResume() {

    }


    @Override
    public void getSelectItem(Serializable serializable) {
        Intent data = new Intent();
        // For video picks, the pos and isMode extras of the launching intent are echoed back with
        // the item, defaulting to 0 and false.
        if (selectType == SELECT_VIDEO) {
            data.putExtra(AliveListDomain.class.getSimpleName(), serializable);
            data.putExtra(SELECT_VIDEO_POS, getIntent().getIntExtra(SELECT_VIDEO_POS, 0));
            data.putExtra("isMode", getIntent().getBooleanExtra("isMode", false));
        } else if (selectType == SELECT_POST) {
            data.putExtra(PostListDomain.class.getSimpleName(), serializable);
        }
        // Both types use code 994; the item's key, either AliveListDomain's or PostListDomain's
        // simple name, tells them apart.
        setResult(994, data);
        finish();
    }
}
