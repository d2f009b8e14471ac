/*
 * Shows the items of one questionnaire group in an expandable list. The group is read in initView
 * from the saved state or the intent and saved back under the same key. findID builds the adapter
 * from that group, so initView must have set it before findID runs.
 */
package com.bririrel.jsx;

import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.adapter.UserQustionnarieDetailsAdapter;
import com.bririrel.jsx.domain.UserQuestionnarieGroup;

public class UserQuestionnairDetails extends BaseActivity {

	private UserQuestionnarieGroup questionnarieGroup;
	
	private ExpandableListView elv_userquedetails;
	@Override
	public void childResume() {

	}

	@Override
	public void findID() {
		elv_userquedetails=findViewById(R.id.elv_userquedetails);
	
		// A missing group extra leaves questionnarieGroup null, and this call then throws
		// NullPointerException.
		UserQustionnarieDetailsAdapter adapter=new UserQustionnarieDetailsAdapter(questionnarieGroup.getQuestionnaireItems(),this);
		elv_userquedetails.setAdapter(adapter);
	}

	@Override
	public void setOnclick() {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userquestiondetails);
		if (savedInstanceState != null) {
			questionnarieGroup = (UserQuestionnarieGroup) savedInstanceState.getSerializable(UserQuestionnarieGroup.class
					.getSimpleName());
		} else {
			questionnarieGroup = (UserQuestionnarieGroup) getIntent().getSerializableExtra(UserQuestionnarieGroup.class
					.getSimpleName());

		}
	}

	@Override
	public void onMySaveInstanceState(Bundle outState) {
		outState.putSerializable(UserQuestionnarieGroup.class.getSimpleName(), questionnarieGroup);
	}

}
