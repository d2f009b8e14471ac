/*
 * List page for live categories. It plugs the LiveApiV2/ManagerGetLiveByType endpoint and
 * AliveAll_PlatformList result type into the base paging, shows items through
 * PlatformItemAdapter2_Alive, and merges each parsed page into platFormDomains. Tapping a live
 * item converts it to an AliveListDomain and opens SqctoAlivePlayActivity with play-only flags.
 */
package com.bririrel.jsx.fragments;

import android.content.Intent;
import android.widget.AdapterView;

import com.bririrel.jsx.SqctoAlivePlayActivity;
import com.bririrel.jsx.adapter.PlatformItemAdapter2;
import com.bririrel.jsx.adapter.PlatformItemAdapter2_Alive;
import com.bririrel.jsx.domain.AliveAll_PlatformList;
import com.bririrel.jsx.domain.AliveListDomain;
import com.bririrel.jsx.domain.Alive_PlatformListDomain;

import java.util.ArrayList;

public class PlatformItemFragment_Live extends PlatformItemFragment<AliveAll_PlatformList> {

	/**
	 * 获取直播搜索结果
	 *
	 * @param pageIndex 请求第几页数据
	 */
	@Override
	protected void getSearchResult(int pageIndex) {
		getSearchResult(pageIndex, new String[]{"LiveApiV2", "ManagerGetLiveByType"}, AliveAll_PlatformList.class);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClick_ListView() {


		return (parent, view, position, id) -> {
			// The item is read from the list's adapter by position; null or non-live items are
			// ignored.
			Object item = xlvAll.getAdapter().getItem(position);
			if (item == null)
				return;
			if (item instanceof Alive_PlatformListDomain) {

				AliveListDomain aliveListDomain = Alive_PlatformListDomain2AliveListDomain((Alive_PlatformListDomain)item);
				// The activity gets the converted item under AliveListDomain's simple name, plus
				// flags for plate entry, play-only mode, show_garden off, reporting allowed and no
				// service-time check.
				Intent intent = new Intent(getMyActivity(), SqctoAlivePlayActivity.class);
				intent.putExtra("isPlatePostOrLive", true);
				intent.putExtra("whereIn2FeeModel", 4);
				intent.putExtra(AliveListDomain.class.getSimpleName(), aliveListDomain);
				intent.putExtra("whereIn2FeeModel", 4);
				intent.putExtra("title", "视频");
				intent.putExtra("isJustNeedPlay", true);
				intent.putExtra("show_garden", false);
				intent.putExtra("isCanReport", true);
				intent.putExtra("isNeedJudgeServiceTime", false);//不需要judgeServiceTime
				startActivity(intent);
			}
		};
	}

	/**
	 * Builds a new AliveListDomain from the list item's fields for the play activity.
	 */
	private AliveListDomain Alive_PlatformListDomain2AliveListDomain(Alive_PlatformListDomain alive_platformListDomain) {
		AliveListDomain domain = new AliveListDomain();
		domain.setBeginTime(alive_platformListDomain.getBeginTime());
		domain.setBitrate(alive_platformListDomain.getBitrate());
		domain.setCoverURL(alive_platformListDomain.getCoverURL());
		domain.setEndTime(alive_platformListDomain.getEndTime());
		domain.setFavoriteCount(alive_platformListDomain.getFavoriteCount());
		domain.setIsFavorite(alive_platformListDomain.isIsFavorite());
		domain.setIsPraise(alive_platformListDomain.isIsPraise());
		domain.setIsPublicShareEnable(alive_platformListDomain.isIsPublicShareEnable());
		domain.setIsShared(alive_platformListDomain.isIsShared());
		domain.setLiveID(alive_platformListDomain.getLiveID());
		domain.setLiveType(alive_platformListDomain.getLiveType());
		domain.setPlayCount(alive_platformListDomain.getPlayCount());
		domain.setPraiseCount(alive_platformListDomain.getPraiseCount());
		domain.setPublicShareCount(alive_platformListDomain.getPublicShareCount());
		domain.setPublicSharePlayCount(alive_platformListDomain.getPublicSharePlayCount());
		domain.setQuality(alive_platformListDomain.getQuality());

		// E.g. two schools with IDs 3 and 7 become the list [3, 7], in the same order.
		ArrayList<Integer> schoolIDList = new ArrayList<>();
		for (int i = 0; i < alive_platformListDomain.getSchools().size(); i++) {
			// Only each school's ID is kept.
			schoolIDList.add(alive_platformListDomain.getSchools().get(i).getSchoolID());
		}
		domain.setSchoolIDs(schoolIDList);

		domain.setTitle(alive_platformListDomain.getTitle());
		domain.setUser(alive_platformListDomain.getUser());
		domain.setUserGroups(alive_platformListDomain.getUserGroups());
		return domain;
	}

	@Override
	protected PlatformItemAdapter2 getPlatformRlvAdapter() {
		return new PlatformItemAdapter2_Alive(getMyActivity());
	}

	@Override
	public boolean isHadData(AliveAll_PlatformList success) {
		// An empty page counts as no data.
		if (success.getList().size() == 0)
			return false;
		return true;
	}

	@Override
	public void testSuccess2(AliveAll_PlatformList success, String returnMessage, String description, int pageIndex) {
		// The first result creates the list; a page-1 result replaces earlier items, while later
		// pages append. E.g. with pages 1 and 2 loaded, a refresh returning page 1 leaves only
		// that page.
		if (platFormDomains == null)
			platFormDomains = new ArrayList<>();
		else
			if (pageIndex == 1)
				platFormDomains.clear();
		ArrayList<Alive_PlatformListDomain> list = success.getList();
		// A null item list adds nothing.
		if (list != null) {
			for (Alive_PlatformListDomain alive_platformListDomain : list) {
				// Each item is tagged with its page so onRefresh and onLoadMore can tell which
				// page to request.
				alive_platformListDomain.setPageNum(pageIndex);
				platFormDomains.add(alive_platformListDomain);
			}
		}
	}
}
