package cn.com.zalrifen.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: a list of T set through setList_Data (BaseActivity / BaseFragmentWithGetNet
 * updateListView), one row per element.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list_Data = new ArrayList<>();

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes a copy of the list (null gives an empty list); call notifyDataSetChanged on the UI thread
     * afterwards.
     */
    public void setList_Data(List<T> list) {
        list_Data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    @Override
    public int getCount() {
        return list_Data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
