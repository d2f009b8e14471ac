/*
 * Inflates a simple cell and sets the entry's display name on every call, without a ViewHolder.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.UserFeedBackRoster;

/**
 * Grid cells of UserFeedBackDetails: each roster entry's display name.
 */
public class UserFeedDetailsAdapter extends MyBaseAdapter<UserFeedBackRoster> {

    public UserFeedDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, and only the name text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userfeed, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name_item_userfeed)).setText(list_Data.get(position).getDisplayName());
        return convertView;
    }
}
