package com.bririrel.jsx.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.MyBaseAdapter;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.fragments.BaseFragmentWithGetNet;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;
import cn.com.zalrifen.utils.views.XListView;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.PostListAll;
import com.bririrel.jsx.domain.PostListDomain;
import com.bririrel.jsx.interfaces.OnGetSelectSelectListener;

import java.util.ArrayList;

/**
 * The user's collected posts: page 1 of PostApiV2/ListFavorite, for SelectCollectActivity.
 * A tap hands the item to the OnGetSelectSelectListener.
 */
public class PostListFragment4_Collect extends BaseFragmentWithGetNet<PostListAll> {
    private XListView xlv_all;
    private CollectAdapter adapter;
    private ArrayList<PostListDomain> domains;
    private OnGetSelectSelectListener onGetSelectSelectListener;

    public void setOnGetSelectVideo(OnGetSelectSelectListener onGetSelectSelectListener) {
        this.onGetSelectSelectListener = onGetSelectSelectListener;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_xlv_all, container, false);
        xlv_all = view.findViewById(R.id.xlv_all);
        return view;
    }

    @Override
    public void setOnClick() {
        super.setOnClick();
        // Only the first page is listed, so neither pulling nor load-more is offered.
        xlv_all.setPullRefreshEnable(false);
        xlv_all.setPullLoadEnable(false);
        xlv_all.setOnItemClickListener((parent, view, position, id) -> {
            Object item = xlv_all.getAdapter().getItem(position);
            if (item instanceof PostListDomain && onGetSelectSelectListener != null) {
                onGetSelectSelectListener.getSelectItem((PostListDomain) item);
            }
        });
    }

    @Override
    protected void getDataFromNet() {
        super.getDataFromNet();
        UtilsTheadPool.runThead(() -> {
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"PostApiV2", "ListFavorite"},
                    new String[]{"ValidationToken", "CurrentPage"}, new String[]{MyApplication.getUserToken(), "1"});
            EMessage.obtain(parentHandler, 0);
            new ToolsObjectWithNet().getObjectFromNetGsonWithTest(getMyActivity(), url, PostListAll.class, layoutChangeWithNetHelper);
        });
    }

    @Override
    public boolean isHadData(PostListAll all) {
        return all.getList().size() != 0;
    }

    @Override
    public void testSuccess2(PostListAll all, String returnMessage, String description, int pageIndex) {
        domains = all.getList();
    }

    @Override
    public void getDataFromNetSuccess2InitView() {
        super.getDataFromNetSuccess2InitView();
        if (adapter == null) {
            adapter = new CollectAdapter(getMyActivity());
            xlv_all.setAdapter(adapter);
        }
        updateListView(adapter, domains, getMyActivity());
    }

    @Override
    protected void upDataListByGetFileServerSuccess(FileServerAddr addr) {

    }

    /**
     * One row per collected item: its title, and under it the creation date and the view count.
     */
    static class CollectAdapter extends MyBaseAdapter<PostListDomain> {

        CollectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.e_item_text, parent, false);
            }
            PostListDomain domain = list_Data.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title_e_item)).setText(domain.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_sub_e_item)).setText((domain.getCreationDate() == null ? "" : domain.getCreationDate()) + "  浏览 " + domain.getViewCount());
            return convertView;
        }
    }
}
