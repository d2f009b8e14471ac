/*
 * Binds each AliveLocaVideoDomain into a recycled cell through a ViewHolder. The picked count is
 * read from the domain on every bind. Button taps do not change the count here; they pass the
 * domain to the listener, which is expected to update it and refresh the list.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;
import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;
import cn.com.zalrifen.vedio.domian.AliveLocationVideoPartDomain;

import com.bririrel.jsx.R;
import com.bririrel.jsx.interfaces.OnAliveCutAddOrCutListener;

/**
 * Cells of the recordings to pick for cutting: the recording's title and time, how many copies
 * are picked, and "-" / "+" buttons that call cutAlive / addAlive.
 */
public class AliveLocaCuttingListAdapter extends MyBaseAdapter<AliveLocaVideoDomain> {
    /**
     * Receives the "-" and "+" taps, each with the row's domain.
     */
    private final OnAliveCutAddOrCutListener listener;

    public AliveLocaCuttingListAdapter(Context context, OnAliveCutAddOrCutListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated cell and cached in the tag. Recycled cells reuse
        // the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alivecut, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_title_item_alivecut);
            holder.time = convertView.findViewById(R.id.tv_time_item_alivecut);
            holder.num = convertView.findViewById(R.id.tv_num_item_alivecut);
            holder.cut = convertView.findViewById(R.id.btn_cut_item_alivecut);
            holder.add = convertView.findViewById(R.id.btn_add_item_alivecut);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AliveLocaVideoDomain domain = list_Data.get(position);
        // Only the first part supplies the title and length. A recording with no parts shows "录像"
        // and its begin time alone.
        AliveLocationVideoPartDomain part = domain.getPartDomains().isEmpty() ? null : domain.getPartDomains().get(0);
        String title = part == null ? null : part.getTitle();
        holder.title.setText(TextUtils.isEmpty(title) ? "录像" : title);
        // For example, a begin time of "10:00" and a first part of 30 seconds give "10:00  30秒". A
        // null begin time with no parts gives an empty line.
        holder.time.setText((domain.getBeginTime() == null ? "" : domain.getBeginTime())
                + (part == null ? "" : "  " + part.getCutLongtime() + "秒"));
        holder.num.setText("已选 " + domain.getHadSelectNum());
        // "-" is disabled at zero picks, so it can only be tapped while at least one copy is
        // picked.
        holder.cut.setEnabled(domain.getHadSelectNum() > 0);
        // Listeners are set on every bind, so a recycled cell never keeps the previous row's
        // domain.
        holder.cut.setOnClickListener(v -> listener.cutAlive(domain));
        holder.add.setOnClickListener(v -> listener.addAlive(domain));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView num;
        Button cut;
        Button add;
    }
}
