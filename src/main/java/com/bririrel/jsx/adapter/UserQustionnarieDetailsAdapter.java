/*
 * Serves an ExpandableListView from one list: each QuestionnaireItem is a group, and its roster
 * list supplies that group's children. Counts, items and views all index into the same items list
 * by group position and then roster position. IDs are plain positions, and children cannot be
 * selected.
 */
package com.bririrel.jsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.QuestionnaireItem;
import com.bririrel.jsx.domain.UserQuestionnarieRoster;

import java.util.ArrayList;

/**
 * Questionnaire items as groups (title and how many chose it), each item's rosters as its
 * children.
 */
public class UserQustionnarieDetailsAdapter extends BaseExpandableListAdapter {
    private final ArrayList<QuestionnaireItem> items;
    private final Context context;

    public UserQustionnarieDetailsAdapter(ArrayList<QuestionnaireItem> items, Context context) {
        // A null list is replaced by an empty one, so the list shows zero groups instead of
        // failing on size.
        this.items = items == null ? new ArrayList<QuestionnaireItem>() : items;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getRosters().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getRosters().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions, which is why hasStableIds returns false: they shift whenever items
        // are added or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is only unique within its group, for example the first child of every group
        // has ID 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userque_group, parent, false);
        }
        QuestionnaireItem item = items.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title_item_userque_group)).setText(item.getPostItemTitle());
        ((TextView) convertView.findViewById(R.id.tv_num_item_userque_group)).setText(item.getRosters().size() + "人");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userque_child, parent, false);
        }
        UserQuestionnarieRoster roster = items.get(groupPosition).getRosters().get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name_item_userque_child)).setText(roster.getDisplayName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are listed for display only and taps on them are not delivered as selections.
        return false;
    }
}
