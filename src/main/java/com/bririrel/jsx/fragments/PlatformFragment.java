/*
 * Builds a tab bar of category pages. It fetches the category list once, then creates one item
 * fragment per category, using the live variant for type 2 and the post variant otherwise, and
 * wires them to the radio group through a FragmentTabAdapter. The fetch runs on a worker thread
 * and ends in testSuccess2, which stores the list and posts message 4 to parentHandler; setImage
 * builds the radio buttons from that stored list. curItemFragment tracks the selected tab so
 * getPlatformSearchDomain can report its search conditions, and results coming back with request
 * code 991 go to the child whose category matches. A separate background request updates the
 * current user's comment-forbidden flag from the server.
 */
package com.bririrel.jsx.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.adapters.FragmentTabAdapter;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.PlatformList;
import com.bririrel.jsx.domain.PlatformSearchDomain;
import com.bririrel.jsx.domain.PlatformTypeDomain;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserBaseInfo;
import com.bririrel.jsx.domain.UserForbiddenComment;
import com.bririrel.jsx.interfaces.OnTestJustForResultCodeSuccessListener;
import com.bririrel.jsx.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台 碎片管理类
 */
public class PlatformFragment extends SwitchFragment<PlatformList> {
    /**
     * Category list from the server, null until testSuccess2 stores it; that null is what makes
     * initItemData fetch instead of reusing it, and initFragment and setImage read it, so they
     * need it set first.
     */
    PlatformList platformList;


    /**
     * Child fragment of the selected tab: set to the first child when tabs are built, replaced on
     * each tab change, and null before that.
     */
    private PlatformItemFragment curItemFragment = null;

    @Override
    protected void initFragment(final RadioGroup radioGroup) {
        ELog.i("checkFragmentError", getClass().getSimpleName() + ".....initFragment");

        ArrayList<PlatformTypeDomain> list = platformList.getList();

        final ArrayList<Fragment> baseFragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PlatformTypeDomain platformTypeDomain = list.get(i);
            // Category type 2 gets the live list fragment; any other type gets the post list
            // fragment.
            boolean isLive = platformTypeDomain.getType() == 2;
            PlatformItemFragment fragment = isLive ? new PlatformItemFragment_Live() : new PlatformItemFragment_Post();
            Bundle bundle = new Bundle();
            // The child reads this category back in initValues under the same key, the class's
            // simple name, and throws if it is absent.
            bundle.putSerializable(PlatformTypeDomain.class.getSimpleName(), platformTypeDomain);
            fragment.setArguments(bundle);
            baseFragments.add(fragment);
        }
        // With no categories there is no first tab, so curItemFragment stays null and
        // getPlatformSearchDomain returns null.
        if (baseFragments.size() != 0) {
            curItemFragment = (PlatformItemFragment) baseFragments.get(0);
        }

        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager(), baseFragments, R.id
                .fl_platform, radioGroup);

        fragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                // index is used as a position in baseFragments, which follows the order of the
                // category list.
                curItemFragment = (PlatformItemFragment) baseFragments.get(index);

                Tools.setRadioButtonTextSizeByGroup(getMyActivity(), radioGroup);
            }
        });
    }

    @Override
    protected void initItemData() {
        // The category list is fetched only once; when it is already held, message 4 is posted
        // directly, the same message testSuccess2 posts after a fetch.
        if (platformList == null) {
            getPlatformType();
        } else {
            EMessage.obtain(parentHandler, 4);
        }
    }

    /**
     * 获取平台类型列表
     */
    private void getPlatformType() {
        UtilsTheadPool.runThead(() -> {
            // Builds the PostApiV2/ListCategory request with the user's token; the response is
            // parsed as PlatformList and handed to layoutChangeWithNetHelper.
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"PostApiV2", "ListCategory"}, new String[]{"ValidationToken"}, new String[]{MyApplication.getUserToken()});

            new ToolsObjectWithNet().getObjectFromNetGsonWithTest(getMyActivity(), url, PlatformList.class, layoutChangeWithNetHelper);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 991) {//点击搜索按钮之后的执行
            // Without the search extra there is nothing to route, so the result is dropped.
            if (data != null && data.hasExtra(PlatformSearchDomain.class.getSimpleName())) {
                PlatformSearchDomain platformSearchDomain = (PlatformSearchDomain) data
                        .getSerializableExtra(PlatformSearchDomain.class.getSimpleName());

                //找到分类与返回结果相同的平台碎片，交给它执行onActivityResult
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                // Only the first child whose category ID matches the returned search's category
                // receives the result; the other children keep their conditions.
                for (int i = 0; i < fragments.size(); i++) {
                    PlatformItemFragment itemFragment = (PlatformItemFragment) fragments.get(i);
                    PlatformSearchDomain searchDomain = itemFragment.getPlatformSearchDomain();
                    if (platformSearchDomain.getPlatformTypeDomain().getCategoryID() == searchDomain.getPlatformTypeDomain()
                            .getCategoryID()) {
                        itemFragment.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void setImage() {
        super.setImage();
        layout.findViewById(R.id.fl_platform).setBackgroundColor(Color.WHITE);
        // One radio button is built per category in platformList.
        initRadioGroup(platformList.getList());
    }

    @Override
    protected void getDataFromNet() {
        super.getDataFromNet();
        UtilsTheadPool.runThead(()-> {
            // Runs off the main thread; if checkUser2 reports the user unusable, no request is
            // made and the forbidden flag keeps its previous value.
            CheckUser2 checkUser2 = MyApplication.checkUser2();
            if (!checkUser2.isCanUse())
                return;

            User2 user2 = checkUser2.getUser2();
            UserBaseInfo profile = user2.getProfile();

            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"API", "GetIsSilentUser"}, new String[]{"ValidationToken", "UserID"}, new String[]{MyApplication.getUserToken(), "" + profile.getUserID()});
            // On success, the server's isForbidden value is written into the User2 object obtained
            // above.
            new ToolsObjectWithNet().getObjectFromNetGsonWithTest(getMyActivity(), url, UserForbiddenComment.class, false, new OnTestJustForResultCodeSuccessListener<UserForbiddenComment>() {
                @Override
                public void testSuccess(UserForbiddenComment success, String returnMessage, String description, int pageIndex) {
                    user2.setForbiddenComment(success.isForbidden());
                }
            });
        });
    }

    @Override
    public boolean isHadData(PlatformList success) {
        // An empty category list counts as no data.
        return success.getList().size() != 0;
    }

    @Override
    public void testSuccess2(PlatformList success, String returnMessage, String description, int pageIndex) {
        // Storing the list lets initItemData skip the fetch next time; message 4 then follows, as
        // in initItemData.
        this.platformList = success;

        EMessage.obtain(parentHandler, 4);
    }

    /**
     * Returns the selected tab's search conditions, or null before any tab is built.
     */
    public PlatformSearchDomain getPlatformSearchDomain() {
        if (curItemFragment == null)
            return null;
        return curItemFragment.getPlatformSearchDomain();
    }
}
