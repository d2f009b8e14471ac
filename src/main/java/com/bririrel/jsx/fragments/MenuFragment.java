/*
 * Menu page that shows a list of MenuItem taken from its arguments. onCreateView reads the
 * parcelable list under "MINE_3_DOMAINS" into menuItems and gives it to a new MenuAdapter, whose
 * rows reuse their views through a ViewHolder. Toggling a row's switch writes the new state into
 * that row's MenuItem, and nothing else is told.
 */
package com.bririrel.jsx.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.com.zalrifen.utils.MyBaseAdapter;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.MenuItem;

import java.util.ArrayList;

/**
 * Base of the menu pages MenuActivity hosts. It reads the "MINE_3_DOMAINS" argument and lists the
 * items: icon, title, red point, description and switch.
 */
public abstract class MenuFragment extends Fragment {
    /**
     * Null when there are no arguments or the key is absent; the adapter's switches write into
     * these same items.
     */
    protected ArrayList<MenuItem> menuItems;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        Bundle arguments = getArguments();
        menuItems = arguments == null ? null : arguments.<MenuItem>getParcelableArrayList("MINE_3_DOMAINS");
        // Built on each onCreateView, so a recreated view gets a new adapter over the current
        // arguments.
        MenuAdapter adapter = new MenuAdapter(getActivity());
        adapter.setList_Data(menuItems);
        ((ListView) view.findViewById(R.id.lv_menu)).setAdapter(adapter);
        return view;
    }

    static class MenuAdapter extends MyBaseAdapter<MenuItem> {

        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Views are looked up once per inflated row and kept in the tag, so recycled rows
                // skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menufragment, parent, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.iv_icon_item_menufragment);
                holder.title = convertView.findViewById(R.id.tv_title_item_menufragment);
                holder.redPoint = convertView.findViewById(R.id.iv_redpoint_item_menufragment);
                holder.des = convertView.findViewById(R.id.tv_des_item_menufragment);
                holder.switchButton = convertView.findViewById(R.id.sw_item_menufragment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MenuItem item = list_Data.get(position);
            // 0 is never a valid resource id, so it means no icon; GONE also frees the icon's
            // space.
            if (item.getRes() != 0) {
                holder.icon.setImageResource(item.getRes());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.title.setText(item.getTitle());
            holder.redPoint.setVisibility(item.isHadNewMsg() ? View.VISIBLE : View.GONE);
            // Always set, so a recycled row never keeps the previous item's description.
            holder.des.setText(TextUtils.isEmpty(item.getDes()) ? "" : item.getDes());
            // The listener is cleared first so a recycled row does not write into the new item.
            holder.switchButton.setOnCheckedChangeListener(null);
            if (item.isSwitchButton()) {
                holder.switchButton.setVisibility(View.VISIBLE);
                // Done while the listener is null, so restoring the state does not call
                // setSwitchButtonChecked on the item.
                holder.switchButton.setChecked(item.isSwitchButtonChecked());
                // Bound to this position's item, so a toggle changes only that item's data and no
                // other row.
                holder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSwitchButtonChecked(isChecked));
            } else {
                holder.switchButton.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Static, so holders keep no reference to the adapter.
         */
        static class ViewHolder {
            ImageView icon;
            TextView title;
            ImageView redPoint;
            TextView des;
            Switch switchButton;
        }
    }
}
