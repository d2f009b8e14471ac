/*
 * Binds each Statisticss entry into a recycled row through a ViewHolder. The five columns are
 * filled in a fixed order that has to match the header row's columns. Every count is turned into
 * text before it is set.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.Statisticss;

/**
 * Statistics rows: the name, then posts, praises, favorites and views, as the column headers of
 * Statistics_ClassDetails_Activity order them.
 */
public class Statistics_Details_AllAdapter extends MyBaseAdapter<Statisticss> {

    public Statistics_Details_AllAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The five views are looked up once per inflated row and cached in the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics_details, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_name_item_statistics);
            holder.postNum = convertView.findViewById(R.id.tv_postnum_item_statistics);
            holder.goodNum = convertView.findViewById(R.id.tv_goodnum_item_statistics);
            holder.collectNum = convertView.findViewById(R.id.tv_collectnum_item_statistics);
            holder.scanNum = convertView.findViewById(R.id.tv_scan_item_statistics);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Statisticss statisticss = list_Data.get(position);
        holder.name.setText(statisticss.getNames());
        // String.valueOf is required: TextView.setText(int) would treat the number as a string
        // resource ID rather than as text.
        holder.postNum.setText(String.valueOf(statisticss.getPostCount()));
        holder.goodNum.setText(String.valueOf(statisticss.getPraiseCount()));
        holder.collectNum.setText(String.valueOf(statisticss.getFavoriteCount()));
        holder.scanNum.setText(String.valueOf(statisticss.getViewCount()));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView postNum;
        TextView goodNum;
        TextView collectNum;
        TextView scanNum;
    }
}
