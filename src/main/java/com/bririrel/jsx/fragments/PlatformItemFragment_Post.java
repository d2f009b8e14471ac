package com.bririrel.jsx.fragments;

import android.content.Intent;
import android.widget.AdapterView;

import com.bririrel.jsx.PostPreview2;
import com.bririrel.jsx.adapter.PlatformItemAdapter2;
import com.bririrel.jsx.domain.PostAll_PlatformList;
import com.bririrel.jsx.domain.Post_PlatformListDomain;

import java.util.ArrayList;

/**
 * The posts of one platform category, paged 20 at a time from PostApiV2/ManagerGetPostByType with
 * the same search conditions as the live list. A tap opens the post in PostPreview2.
 */
public class PlatformItemFragment_Post extends PlatformItemFragment<PostAll_PlatformList> {

	@Override
	protected void getSearchResult(int pageIndex) {
		getSearchResult(pageIndex, new String[]{"PostApiV2", "ManagerGetPostByType"}, PostAll_PlatformList.class);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClick_ListView() {
		return (parent, view, position, id) -> {
			Object item = xlvAll.getAdapter().getItem(position);
			if (item instanceof Post_PlatformListDomain) {
				Intent intent = new Intent(getMyActivity(), PostPreview2.class);
				intent.putExtra("title", "美文");
				intent.putExtra("isJust_show", true);
				intent.putExtra("postID_postpreview", ((Post_PlatformListDomain) item).getPostID());
				startActivity(intent);
			}
		};
	}

	@Override
	protected PlatformItemAdapter2 getPlatformRlvAdapter() {
		return new PlatformItemAdapter2(getMyActivity());
	}

	@Override
	public boolean isHadData(PostAll_PlatformList success) {
		return success.getList().size() != 0;
	}

	@Override
	public void testSuccess2(PostAll_PlatformList success, String returnMessage, String description, int pageIndex) {
		// Page 1 replaces the list, later pages append; each item keeps its page for paging.
		if (platFormDomains == null)
			platFormDomains = new ArrayList<>();
		else if (pageIndex == 1)
			platFormDomains.clear();
		for (Post_PlatformListDomain post_platformListDomain : success.getList()) {
			post_platformListDomain.setPageNum(pageIndex);
			platFormDomains.add(post_platformListDomain);
		}
	}
}
