/*
 * Base for one category's paged list. It reads its category from the fragment arguments, keeps the
 * current search conditions in platformSearchDomain, and loads pages through getSearchResult,
 * which subclasses bind to an endpoint and result class. Requests run on a worker thread and
 * append keyword, order and chosen child-category filters to the URL; a subclass collects parsed
 * items into platFormDomains, tagged with their page number. Pull-to-refresh and load-more read
 * those page tags to pick the page to request, and getDataFromNetSuccess2InitView creates the
 * adapter once and redraws the list. A returned search empties the list and reloads page 1 only
 * when its conditions differ from the current ones.
 */
package com.bririrel.jsx.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.fragments.BaseFragmentWithGetNet;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;
import cn.com.zalrifen.utils.views.XListView;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.R;
import com.bririrel.jsx.adapter.PlatformItemAdapter2;
import com.bririrel.jsx.domain.Alive_PlatformListDomain;
import com.bririrel.jsx.domain.PlatFormDomain;
import com.bririrel.jsx.domain.PlatformSearchDomain;
import com.bririrel.jsx.domain.PlatformTypeDomain;
import com.bririrel.jsx.domain.Post_PlatformListDomain;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 平台 各个碎片
 */
public abstract class PlatformItemFragment<T extends JustForResultCode> extends BaseFragmentWithGetNet<T> implements XListView.IXListViewListener {
	@BindView(R.id.xlv_all)
	XListView xlvAll;
	/**
	 * Handle from ButterKnife.bind in initView, released in onDestroyView.
	 */
	Unbinder unbinder;

	/**
	 * Created lazily on the first successful load that has a non-null list, then reused.
	 */
	private PlatformItemAdapter2 platformRlvAdapter;
	/**
	 * Items from all loaded pages in order, null until the first result; the page number stored on
	 * the first and last items drives onRefresh and onLoadMore.
	 */
	protected ArrayList<PlatFormDomain> platFormDomains;
	/**
	 * Current search conditions; its category is this fragment's category, and it is replaced when
	 * a differing search result arrives.
	 */
	protected PlatformSearchDomain platformSearchDomain;

	public PlatformSearchDomain getPlatformSearchDomain() {
		return platformSearchDomain;
	}

	/**
	 * Category from the arguments; its ID is sent as ParentID on every request.
	 */
	PlatformTypeDomain platformTypeDomain;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_xlv_all, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 991) {//点击搜索按钮之后的执行
			PlatformSearchDomain platformSearchDomain = (PlatformSearchDomain) data
					.getSerializableExtra(PlatformSearchDomain.class.getSimpleName());
			// The list is emptied before the reload, so getSearchResult sees no items and posts
			// message 0 before fetching page 1.
			if (!compareSearchCondition(platformSearchDomain, this.platformSearchDomain)) {//有变化
				if (platFormDomains != null)
					platFormDomains.clear();
				this.platformSearchDomain = platformSearchDomain;

				getSearchResult(1);
			}
		}
	}

	/**
	 * 比较与初始搜索数据有无差别
	 *
	 * @param platformSearchDomain 新的搜索值
	 * @param platformSearchDomain0 搜索初始值
	 * @return 有无差别（true无差别)
	 */
	private boolean compareSearchCondition(PlatformSearchDomain platformSearchDomain, PlatformSearchDomain
			platformSearchDomain0) {
		// Two keywords that TextUtils.isEmpty both reports as empty count as equal whatever their
		// values; otherwise both must be non-empty and equal.
		boolean isKeyWords0Empty = TextUtils.isEmpty(platformSearchDomain0.getKeyWords());
		if (isKeyWords0Empty ^ TextUtils.isEmpty(platformSearchDomain.getKeyWords()))//一个为空，一个不为空
			return false;
		if (!isKeyWords0Empty && !platformSearchDomain.getKeyWords().equals(platformSearchDomain0.getKeyWords()))
			return false;

		int orderType = platformSearchDomain.getOrderType();
		int orderType0 = platformSearchDomain0.getOrderType();

		// A different order type alone makes the searches differ.
		if (orderType != orderType0)
			return false;

		ArrayList<PlatformTypeDomain> list = platformSearchDomain.getPlatformTypeDomain().getChildCategorys();
		ArrayList<PlatformTypeDomain> list0 = platformSearchDomain0.getPlatformTypeDomain().getChildCategorys();
		// Child categories are compared by position: a pair at the same index with matching IDs
		// differs only if exactly one is checked, and pairs whose IDs differ are skipped. E.g.
		// both at index 0 with ID 5, one checked and one not, returns false.
		for (int i = 0; i < list.size(); i++) {
			PlatformTypeDomain platformTypeDomain = list.get(i);
			PlatformTypeDomain platformTypeDomain0 = list0.get(i);
			if (platformTypeDomain.getCategoryID() == platformTypeDomain0.getCategoryID())
				if (platformTypeDomain.isChecked() ^ platformTypeDomain0.isChecked())
					return false;
		}
		// No difference found, so the caller keeps its list and does not reload.
		return true;
	}

	@Override
	public void initValues() {
		super.initValues();
		xlvAll.setXListViewListener(this);
		// The arguments must hold a PlatformTypeDomain under its class's simple name, as the
		// parent sets them; otherwise initialization fails with IllegalArgumentException.
		Serializable serializable = getArguments().getSerializable(PlatformTypeDomain.class.getSimpleName());
		if (serializable == null || !(serializable instanceof PlatformTypeDomain))
			throw new IllegalArgumentException("delFiles PlatformTypeDomain");

		platformTypeDomain = (PlatformTypeDomain) serializable;

		// Default search conditions tied to this category, the baseline compareSearchCondition
		// checks later searches against.
		platformSearchDomain = new PlatformSearchDomain();
		platformSearchDomain.setPlatformTypeDomain(platformTypeDomain);
	}


	/**
	 * 获取搜索结果
	 */
	protected abstract void getSearchResult(int pageIndex);

	/**
	 * Asks api (controller, action) for page pageIndex of this category, 20 items a page, with the
	 * current search conditions, and hands the answer as resultClass to the page-index callback.
	 */
	protected void getSearchResult(int pageIndex, String[] api, Class<T> resultClass) {
		UtilsTheadPool.runThead(() -> {
			// Page size, sent as PullCount.
			int pageNum = 20;

			// The base query carries token, page size, category ID as ParentID and the page as
			// CurrentPage; the filters below are appended only when set, e.g. keyword "a b" with
			// order type 2 adds &KeyWord=a+b&OrderType=2.
			String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, api, new String[]{"ValidationToken", "PullCount", "ParentID", "CurrentPage"}, new
					String[]{MyApplication.getUserToken(), String.valueOf(pageNum), "" + platformTypeDomain
					.getCategoryID(), pageIndex + ""});
			StringBuilder builder = new StringBuilder(url);

			String keyWords = platformSearchDomain.getKeyWords();
			if (!TextUtils.isEmpty(keyWords)) {
				builder.append("&KeyWord=");
				builder.append(URLEncoder.encode(keyWords));
			}

			int orderType = platformSearchDomain.getOrderType();
			if (orderType != 0) {
				builder.append("&OrderType=");
				builder.append(orderType);
			}

			// Chosen child categories go out as Type; nothing is sent when none is chosen.
			String hadChoiceChildCategorys = platformSearchDomain.getPlatformTypeDomain().getHadChoiceChildCategorys();
			if (!TextUtils.isEmpty(hadChoiceChildCategorys)) {
				builder.append("&Type=");
				builder.append(hadChoiceChildCategorys);
			}


			// Message 0 is posted only when nothing is shown yet, so a refresh or load-more over
			// existing items skips it.
			if (platFormDomains == null || platFormDomains.size() == 0)
				EMessage.obtain(parentHandler, 0);
			new ToolsObjectWithNet().getObjectFromNetGsonWithTest_PageIndex(getMyActivity(), builder.toString(),
					pageIndex, resultClass, layoutChangeWithNetHelper);

			// Message 4 is posted after the request call returns, whether or not items were found.
			EMessage.obtain(parentHandler, 4);
		});
	}

	@Override
	protected void getDataFromNet() {
		super.getDataFromNet();
		// A fresh load always asks for page 1.
		getSearchResult(1);
	}

	protected abstract AdapterView.OnItemClickListener getOnItemClick_ListView();

	@Override
	public void setOnClick() {
		xlvAll.setOnItemClickListener(getOnItemClick_ListView());
	}

	@Override
	protected void setImage() {
		super.setImage();
		xlvAll.onLoad();
	}

	abstract protected PlatformItemAdapter2 getPlatformRlvAdapter();

	@Override
	public void getDataFromNetSuccess2InitView() {
		super.getDataFromNetSuccess2InitView();
		// The adapter is created once, on the first call with a list present.
		if (platformRlvAdapter == null && platFormDomains != null) {
			platformRlvAdapter = getPlatformRlvAdapter();
			xlvAll.setAdapter(platformRlvAdapter);
			updateListView(platformRlvAdapter, platFormDomains, getMyActivity());
		}

		// Pull-up loading is offered only while items are loaded.
		if (platFormDomains != null && platFormDomains.size() != 0) {
			xlvAll.setPullLoadEnable(true);
			updateListView(platformRlvAdapter, platFormDomains, getMyActivity());
		} else {
			xlvAll.setPullLoadEnable(false);
		}
	}

	@Override
	protected void upDataListByGetFileServerSuccess(FileServerAddr addr) {
		// When the file server address arrives, the list is redrawn only if it already has an
		// adapter and data.
		if (platformRlvAdapter != null && platFormDomains != null) {
			updateListView(platformRlvAdapter, platFormDomains, getMyActivity());
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reloads only when the first item came from page 1; e.g. a first item tagged page
		// 3 just posts message 4 without a request. An item of neither known type leaves pageIndex
		// at 0, which also skips the reload.
		if (platFormDomains != null && platFormDomains.size() != 0) {
			int pageIndex = 0;

			PlatFormDomain platFormDomain = platFormDomains.get(0);
			if (platFormDomain instanceof Alive_PlatformListDomain) {
				pageIndex = ((Alive_PlatformListDomain) platFormDomain).getPageNum();
			} else if (platFormDomain instanceof Post_PlatformListDomain) {
				pageIndex = ((Post_PlatformListDomain) platFormDomain).getPageNum();
			}

			if (pageIndex == 1)
				getSearchResult(1);
			else
				EMessage.obtain(parentHandler, 4);
		} else
			EMessage.obtain(parentHandler, 4);
	}

	@Override
	public void onLoadMore() {
		if (platFormDomains != null && platFormDomains.size() != 0) {
			// The next page is one past the last item's page: a last item from page 2 requests
			// page 3, and an item of neither known type yields page 1.
			PlatFormDomain platFormDomain = platFormDomains.get(platFormDomains.size() - 1);
			int pageIndex = 0;

			if (platFormDomain instanceof Alive_PlatformListDomain) {
				pageIndex = ((Alive_PlatformListDomain) platFormDomain).getPageNum();
			} else if (platFormDomain instanceof Post_PlatformListDomain) {
				pageIndex = ((Post_PlatformListDomain) platFormDomain).getPageNum();
			}
			pageIndex++;

			getSearchResult(pageIndex);
		} else
			EMessage.obtain(parentHandler, 4);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Views are bound by ButterKnife, so nothing is looked up here.
	 */
	@Override
	public void findID() {}
}
