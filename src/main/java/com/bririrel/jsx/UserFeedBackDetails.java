/*
 * Shows a serializable list of feedback roster entries in a grid. The list is read in initView
 * from the saved state when there is one, otherwise from the intent, and is saved back under the
 * same key. setData creates the adapter on first use and refills it on every call.
 */
package com.bririrel.jsx;

import android.os.Bundle;
import android.widget.GridView;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.adapter.UserFeedDetailsAdapter;
import com.bririrel.jsx.domain.UserFeedBackRoster;
import com.bririrel.jsx.domain.UserFeedBackUserGroup;

import java.util.ArrayList;

public class UserFeedBackDetails extends BaseActivity {

	private GridView gd_userfeeddetails;
	private ArrayList<UserFeedBackRoster> backRosters;
	UserFeedDetailsAdapter adapter;
	@Override
	public void childResume() {

	}

	@Override
	public void findID() {
		gd_userfeeddetails=findViewById(R.id.gd_userfeeddetails);
	}

	@Override
	public void setOnclick() {
		EMessage.obtain(parentHandler, 7);

	}

	@Override
	protected void setData() {
		super.setData();
		// The adapter is built once; later calls reuse it and only refresh its data.
		if(adapter==null){
			adapter=new UserFeedDetailsAdapter(this);
			gd_userfeeddetails.setAdapter(adapter);
		}

		updateListView(adapter, backRosters, this);

	}
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userfeeddetails);
		if (savedInstanceState != null) {
			// The key is named after UserFeedBackUserGroup though the value is a list of rosters;
			// it must match the key written in onMySaveInstanceState.
			backRosters = (ArrayList<UserFeedBackRoster>) savedInstanceState.getSerializable(UserFeedBackUserGroup.class
					.getSimpleName());
		} else {
			backRosters = (ArrayList<UserFeedBackRoster>) getIntent().getSerializableExtra(UserFeedBackUserGroup.class
					.getSimpleName());

		}
	}
	@Override
	public void onMySaveInstanceState(Bundle outState) {
		outState.putSerializable(UserFeedBackUserGroup.class.getSimpleName(), backRosters);

	}
}
