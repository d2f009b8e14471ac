/*
 * Shows the user's classes as a selectable list and returns the chosen ones to the caller. The
 * list has a section for classes the user manages and, when the user may post or stream as an
 * ordinary member, a second section for the rest. initViewValuse builds withDivideArrayList from
 * the current user and pre-marks the groups the caller passed in. setData binds that same list to
 * the XListView adapter, the item click listener toggles choices inside it, and addNewThis
 * collects the marked groups into a result with code 100 before finishing. All these steps share
 * withDivideArrayList, so the choice flags set on its UserGroup objects are what get returned.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.activity.BaseActivity;
import cn.com.zalrifen.utils.views.XListView;

import com.bririrel.jsx.adapter.SelectClassForCreateNewAdapter;
import com.bririrel.jsx.domain.AllUserGroupAdminOrNot;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserGroup;
import com.bririrel.jsx.domain.UserGroupWithDivide;

import java.util.ArrayList;

public class SelectClassForCreateNewActivity extends BaseActivity {
    @BindView(R.id.xlv_v_layout)
    XListView xlvVLayout;

    private SelectClassForCreateNewAdapter selectClassForCreateNewAdapter;
    // Empty until initViewValuse builds it, so confirming without a usable user returns no groups.
    ArrayList<UserGroupWithDivide> withDivideArrayList = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xlv_title);

        ButterKnife.bind(this);
    }

    @Override
    public void findID() {

    }

    @Override
    public void initViewValuse() {
        super.initViewValuse();
        // When the current user is not usable, the method stops here, leaving the list empty and
        // posting no refresh message.
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        User2 user = checkUser2.getUser2();

        AllUserGroupAdminOrNot adminOrNot = user.getAllUserGroupsDivide(false);
        // The list is rebuilt from scratch, so headers and groups are not added twice if this runs
        // again.
        withDivideArrayList = new ArrayList<>();

        ArrayList<UserGroup> adminUserGroups = adminOrNot.getAdminUserGroups();
        // A header row is added only when its section has groups; for example, two managed groups
        // give header, group, group, three rows in all.
        if (adminUserGroups.size() != 0) {
            withDivideArrayList.add(new UserGroupWithDivide("我管理的班级"));
        }
        for (UserGroup userGroup : adminUserGroups) {
            withDivideArrayList.add(new UserGroupWithDivide(userGroup));
        }
        boolean isLive = getIntent().getBooleanExtra("isLive", false);
        // The isLive extra picks which permission gates the second section: the live permission
        // when true, the post permission otherwise, which is also the default.
        boolean isCanSendByCommonUser = isLive ? user.isCanSendLiveByCommonUser() : user.isCanSendPostByCommonUser();
        if (isCanSendByCommonUser) {

            ArrayList<UserGroup> adminNotUserGroups = adminOrNot.getAdminNotUserGroups();
            if (adminNotUserGroups.size() != 0) {
                withDivideArrayList.add(new UserGroupWithDivide("非我管理的班级"));
            }
            for (UserGroup userGroup : adminNotUserGroups) {
                withDivideArrayList.add(new UserGroupWithDivide(userGroup));
            }
            ELog.i("adminNotUserGroups", "adminNotUserGroups=" + adminNotUserGroups.hashCode() + ",adminUserGroups=" + adminUserGroups.hashCode());
        }
        // The caller passes its current selection under UserGroup's simple class name. Each group
        // row whose ID matches one in it is marked chosen, and header rows are skipped.
        ArrayList<UserGroup> selectGroup = (ArrayList<UserGroup>) getIntent().getSerializableExtra(UserGroup.class.getSimpleName());
        //把选择了的 班级 标记为选中
        for (UserGroupWithDivide divide : withDivideArrayList) {
            UserGroup userGroup = divide.getUserGroup();
            if (divide.getType() == UserGroupWithDivide.TYPE_USERGROUP) {
                for (UserGroup picked : selectGroup) {
                    if (userGroup.getUserGroupID() == picked.getUserGroupID()) {
                        userGroup.setChoice(true);
                        break;
                    }
                }
            }
        }

        EMessage.obtain(parentHandler, 7);

    }

    @Override
    public void onMySaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void childResume() {

    }

    @Override
    protected void addNewThis() {
        super.addNewThis();
        // Only type 1 rows with their choice flag set are returned; when nothing is chosen, an
        // empty list is still sent back with code 100.
        ArrayList<UserGroup> selectGroup = new ArrayList<>();
        for (UserGroupWithDivide divide : withDivideArrayList) {
            if (divide.getType() == 1) {
                if (divide.getUserGroup().isChoice()) {
                    selectGroup.add(divide.getUserGroup());
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra(UserGroup.class.getSimpleName(), selectGroup);
        setResult(100, intent);
        finish();
    }

    @Override
    protected void setData() {
        super.setData();
        // The adapter is created and attached only once; later calls just hand it the current
        // list.
        if (selectClassForCreateNewAdapter == null) {
            selectClassForCreateNewAdapter = new SelectClassForCreateNewAdapter(this);
            xlvVLayout.setAdapter(selectClassForCreateNewAdapter);
        }
        updateListView(selectClassForCreateNewAdapter, withDivideArrayList, this);
    }

    @Override
    public void setOnclick() {
        // Pull refresh and load-more are both turned off, so the list reacts only to taps.
        xlvVLayout.setPullRefreshEnable(false);
        xlvVLayout.setPullLoadEnable(false);
        xlvVLayout.setOnItemClickListener((parent, view, position, id) -> {
            Object item = xlvVLayout.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            if (item instanceof UserGroupWithDivide) {
                UserGroupWithDivide divide = (UserGroupWithDivide) item;
                if (divide.getType() == UserGroupWithDivide.TYPE_USERGROUP) {
                    // The tapped row is matched back to withDivideArrayList by group ID, and the
                    // first match has its choice flipped, so a second tap unselects it; tapping a
                    // header changes nothing.
                    for (UserGroupWithDivide listed : withDivideArrayList) {
                        if (listed.getType() == UserGroupWithDivide.TYPE_USERGROUP) {
                            if (divide.getUserGroup().getUserGroupID() == listed.getUserGroup().getUserGroupID()) {
                                listed.getUserGroup().setChoice(!listed.getUserGroup().isChoice());
                                break;
                            }
                        }
                    }
                    EMessage.obtain(parentHandler, 7);

                }
            }
        });

    }

}
