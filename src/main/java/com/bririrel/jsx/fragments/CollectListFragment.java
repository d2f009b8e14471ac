/*
 * Lists page 1 of the user's favorites for one API and reports taps. getDataFromNet builds the
 * ListFavorite URL on a pool thread and has ToolsObjectWithNet parse the answer as
 * getAnswerClass(). The result comes back through the base class's hooks: isHadData and
 * testSuccess2 read the list through getList, and getDataFromNetSuccess2InitView puts it into the
 * single CollectAdapter. Subclasses supply only the API segment, the answer type and how an item
 * becomes a title and a sub text.
 */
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
import com.bririrel.jsx.domain.JustForResultCodeJSX;
import com.bririrel.jsx.interfaces.OnGetSelectSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page 1 of the user's collected items (a ListFavorite answer A of items D), for
 * SelectCollectActivity. A tap hands the item to the OnGetSelectSelectListener.
 */
abstract class CollectListFragment<A extends JustForResultCodeJSX, D extends Serializable> extends BaseFragmentWithGetNet<A> {
    /**
     * Set in initView; setOnClick uses it, so initView must run first.
     */
    private XListView xlv_all;
    private CollectAdapter adapter;
    /**
     * Replaced by each successful load, never merged.
     */
    private ArrayList<D> domains;
    /**
     * Null until setOnGetSelectVideo is called; taps are ignored until then.
     */
    private OnGetSelectSelectListener onGetSelectSelectListener;

    /**
     * The first path segment of ListFavorite: "PostApiV2" or "LiveApiV2".
     */
    protected abstract String getApi();

    protected abstract Class<A> getAnswerClass();

    /**
     * Must not return null, because isHadData calls size() on it.
     */
    protected abstract ArrayList<D> getList(A all);

    protected abstract String getTitle(D domain);

    /**
     * The row's second line.
     */
    protected abstract String getSubText(D domain);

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
            // position counts every row the list shows, so the item comes from the list's own
            // adapter, not from domains; rows whose item is not Serializable are skipped.
            Object item = xlv_all.getAdapter().getItem(position);
            if (item instanceof Serializable && onGetSelectSelectListener != null) {
                onGetSelectSelectListener.getSelectItem((Serializable) item);
            }
        });
    }

    @Override
    protected void getDataFromNet() {
        super.getDataFromNet();
        UtilsTheadPool.runThead(() -> {
            // Keys and values pair by index: ValidationToken gets the user token and CurrentPage
            // gets the fixed "1".
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{getApi(), "ListFavorite"},
                    new String[]{"ValidationToken", "CurrentPage"}, new String[]{MyApplication.getUserToken(), "1"});
            EMessage.obtain(parentHandler, 0);
            new ToolsObjectWithNet().getObjectFromNetGsonWithTest(getMyActivity(), url, getAnswerClass(), layoutChangeWithNetHelper);
        });
    }

    @Override
    public boolean isHadData(A all) {
        // An empty favorites list counts as no data.
        return getList(all).size() != 0;
    }

    @Override
    public void testSuccess2(A all, String returnMessage, String description, int pageIndex) {
        // pageIndex is not read, because only page 1 is ever requested.
        domains = getList(all);
    }

    @Override
    public void getDataFromNetSuccess2InitView() {
        super.getDataFromNetSuccess2InitView();
        // Made once and kept; a reload only hands it the new domains. This needs testSuccess2 to
        // have run first, or domains is still null.
        if (adapter == null) {
            adapter = new CollectAdapter(getMyActivity());
            xlv_all.setAdapter(adapter);
        }
        updateListView(adapter, domains, getMyActivity());
    }

    /**
     * Rows show only text, so a new file server address changes nothing.
     */
    @Override
    protected void upDataListByGetFileServerSuccess(FileServerAddr addr) {

    }

    /**
     * One row per collected item: its title, and under it getSubText.
     */
    class CollectAdapter extends MyBaseAdapter<D> {

        CollectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; both texts are set on every call so no older item's text remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.e_item_text, parent, false);
            }
            D domain = list_Data.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title_e_item)).setText(getTitle(domain));
            ((TextView) convertView.findViewById(R.id.tv_sub_e_item)).setText(getSubText(domain));
            return convertView;
        }
    }
}
