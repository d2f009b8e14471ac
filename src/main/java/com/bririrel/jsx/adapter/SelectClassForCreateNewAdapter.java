/*
 * Shows two row kinds in one list and declares them as separate view types. That way the recycled
 * view passed to getView always comes from the layout of the same kind. The check marks only
 * reflect each UserGroup's isChoice at bind time.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.UserGroup;
import com.bririrel.jsx.domain.UserGroupWithDivide;

/**
 * Rows of SelectClassForCreateNewActivity: headings (type other than 1) and class rows with a
 * check mark for the picked ones.
 */
public class SelectClassForCreateNewAdapter extends MyBaseAdapter<UserGroupWithDivide> {

    public SelectClassForCreateNewAdapter(Context context) {
        super(context);
    }

    /**
     * Two types let the list recycle headings and class rows apart, so a heading view is never
     * handed to a class row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the branch in getView: type 1 uses the class layout (view type 1), and any
        // other type uses the heading layout (view type 0).
        return list_Data.get(position).getType() == UserGroupWithDivide.TYPE_USERGROUP ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserGroupWithDivide divide = list_Data.get(position);
        if (divide.getType() != UserGroupWithDivide.TYPE_USERGROUP) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selectclass_heading, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_heading_item_selectclass)).setText(divide.getHeading());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selectclass_group, parent, false);
        }
        UserGroup userGroup = divide.getUserGroup();
        ((TextView) convertView.findViewById(R.id.tv_name_item_selectclass)).setText(userGroup.getUserGroupName());
        ((CheckBox) convertView.findViewById(R.id.cb_item_selectclass)).setChecked(userGroup.isChoice());
        return convertView;
    }
}
