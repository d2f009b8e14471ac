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
import com.bririrel.jsx.domain.AliveListAll;
import com.bririrel.jsx.domain.AliveListDomain;
import com.bririrel.jsx.interfaces.OnGetSelectSelectListener;

import java.util.ArrayList;

/**
 * The user's collected lives: page 1 of LiveApiV2/ListFavorite, for SelectCollectActivity.
 * A tap hands the item to the OnGetSelectSelectListener.
 */
public class SqctoAliveListFragment_Collect extends BaseFragmentWithGetNet<AliveListAll> {
    private XListView xlv_all;
    private CollectAdapter adapter;
    private ArrayList<AliveListDomain> domains;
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
            if (item instanceof AliveListDomain && onGetSelectSelectListener != null) {
                onGetSelectSelectListener.getSelectItem((AliveListDomain) item);
            }
        });
    }

    @Override
    protected void getDataFromNet() {
        super.getDataFromNet();
        UtilsTheadPool.runThead(() -> {
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"LiveApiV2", "ListFavorite"},
                    new String[]{"ValidationToken", "CurrentPage"}, new String[]{MyApplication.getUserToken(), "1"});
            EMessage.obtain(parentHandler, 0);
            new ToolsObjectWithNet().getObjectFromNetGsonWithTest(getMyActivity(), url, AliveListAll.class, layoutChangeWithNetHelper);
        });
    }

    @Override
    public boolean isHadData(AliveListAll all) {
        return all.getList().size() != 0;
    }

    @Override
    public void testSuccess2(AliveListAll all, String returnMessage, String description, int pageIndex) {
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
     * One row per collected item: its title, and under it the begin time and the play count.
     */
    static class CollectAdapter extends MyBaseAdapter<AliveListDomain> {

        CollectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.e_item_text, parent, false);
            }
            AliveListDomain domain = list_Data.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title_e_item)).setText(domain.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_sub_e_item)).setText((domain.getBeginTime() == null ? "" : domain.getBeginTime()) + "  观看 " + domain.getPlayCount());
            return convertView;
        }
    }
}
