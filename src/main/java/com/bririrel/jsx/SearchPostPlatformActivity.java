/*
 * Lets the user edit a platform search received in the intent. The page shows a keyword field, a
 * category box filled with the platform type's child categories, and a single-choice sort box
 * built from the shared sort list. Pressing search writes the keyword and the first checked sort
 * order into that same object and returns it with result code 991.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.domain.PlatformSearchDomain;
import com.bririrel.jsx.domain.PlatformTypeDomain;
import com.bririrel.jsx.domain.ShowDomain;
import com.bririrel.jsx.interfaces.Const_StringArray;
import com.bririrel.jsx.view.MoreCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍: 平台搜索设置 页面
 */
public class SearchPostPlatformActivity extends BaseActivity {

    PlatformSearchDomain platformSearchDomain;
    @BindView(R.id.et_keywords_searchplate)
    EditText etKeywordsSearchplate;
    @BindView(R.id.mcb_1_searchplate)
    MoreCheckBox mcb1Searchplate;
    @BindView(R.id.mcb_2_searchplate)
    MoreCheckBox mcb2Searchplate;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchplat);
        // Binding must follow setContentView so the annotated fields find their views; findID
        // stays empty because the views come from these bindings.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mcb1Searchplate.destory();
        mcb2Searchplate.destory();
    }

    @Override
    public void initIntentValuse(Intent intent) {
        super.initIntentValuse(intent);
        // The search object must be present, since initViewValuse dereferences it without a check.
        platformSearchDomain = (PlatformSearchDomain) intent.getSerializableExtra(PlatformSearchDomain.class.getSimpleName());
    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();

        PlatformTypeDomain platformTypeDomain = platformSearchDomain.getPlatformTypeDomain();
        ArrayList<PlatformTypeDomain> childCategorys = platformTypeDomain.getChildCategorys();
        mcb1Searchplate.setMainTitle("[ " + platformTypeDomain.getName() + " ] 分类");
        mcb1Searchplate.setNum_row(3);
        // The category box shows the child categories of the platform type carried in the search
        // object.
        mcb1Searchplate.setShowDomains(childCategorys);
        mcb2Searchplate.setMainTitle("[ " + platformTypeDomain.getName() + " ] 排序");
        mcb2Searchplate.setNum_row(3);
        mcb2Searchplate.setSingleChoice(true);
        int orderType = platformSearchDomain.getOrderType();
        // The sort list is shared and static, and its check marks are changed in place, so every
        // entry is reset here to match the saved order. With orderType 2, only the entry with
        // category id 2 is checked; if no id matches, none is checked.
        List<ShowDomain> sort = Const_StringArray.sort;
        for (int i = 0; i < sort.size(); i++) {
            ShowDomain showDomain = sort.get(i);
            showDomain.setChecked(showDomain.getCategoryID() == orderType);
        }
        mcb2Searchplate.setShowDomains(sort);

        if (!TextUtils.isEmpty(platformSearchDomain.getKeyWords())) {
            etKeywordsSearchplate.setText(platformSearchDomain.getKeyWords());
        } else {
            etKeywordsSearchplate.setHint("搜索关键字");
        }

        //EditText 显示图标
        Drawable drawable = getResources().getDrawable(R.drawable.bg_icon_searchplatform);
        int iconSize = UtilsPic.Dp2Px(this, 25);
        // setCompoundDrawables draws with the bounds it is given, so the icon is sized to 25 dp
        // square before it is attached.
        drawable.setBounds(0, 0, iconSize, iconSize);
        etKeywordsSearchplate.setCompoundDrawables(drawable, null, null, null);
    }

    @OnClick(R.id.btn_search_searchplate)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search_searchplate://搜索
                searchByCondition();
                break;
        }
    }
    @Override
    public void findID() {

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
    private void searchByCondition() {
        Intent intent = new Intent();
        platformSearchDomain.setKeyWords(etKeywordsSearchplate.getText().toString().trim());
        // The first checked entry wins; if none is checked, the previous order type is kept.
        for (ShowDomain showDomain : Const_StringArray.sort) {
            if (showDomain.isChecked()) {
                platformSearchDomain.setOrderType(showDomain.getCategoryID());
                break;
            }
        }
        ELog.i("setOnItemClickListener", "..." + platformSearchDomain.getOrderType());
        //把搜索条件返回给前一个页面
        intent.putExtra(PlatformSearchDomain.class.getSimpleName(), platformSearchDomain);
        // The caller receives the updated search object under result code 991.
        setResult(991, intent);
        finish();
    }
}
