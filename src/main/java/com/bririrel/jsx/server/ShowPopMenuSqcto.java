/*
 * Shows a popup menu near the top-right of a given view, with one text row and a left-hand icon
 * for each entry. The constructor pairs the labels with drawable resource ids and rejects lists of
 * different sizes. showPop inflates the layout, turns the ids into sized drawables, installs an
 * adapter and a click handler, then creates and shows a new PopupWindow. A row click passes the
 * label and its position to the registered listener and then dismisses the popup through
 * hiddenPop. The click handler reads the listener field at click time, so
 * setOnPopMenuClickListener works whether it is called before or after showPop.
 */
package com.bririrel.jsx.server;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.interfaces.OnPopMenuClickListener;

import com.bririrel.jsx.R;

import java.util.ArrayList;

public class ShowPopMenuSqcto {
    /**
     * Drawable resource ids, one per label in arrayList and in the same order. initDrawables turns
     * them into drawables.
     */
    private ArrayList<Integer> drawablesRes;
    /**
     * Rebuilt on every showPop and indexed by adapter position, so it must hold as many entries as
     * arrayList.
     */
    private ArrayList<Drawable> drawables;
    private ListView listView;
    private Context context;
    private View view;
    private PopupWindow popupWindow;
    private OnPopMenuClickListener<String> onPopMenuClickListener;
    private ArrayList<String> arrayList;

    /**
     * The size check keeps drawables.get(position) in getView within range: for example, 3 labels
     * and 2 ids throw IllegalArgumentException here instead of failing later while rendering. A
     * null list fails with NullPointerException at the size call.
     */
    public ShowPopMenuSqcto(Context context, View view, ArrayList<String> arrayList,
            ArrayList<Integer> drawRes) {
        this.context = context;
        this.view = view;
        this.arrayList = arrayList;
        this.drawablesRes = drawRes;
        if (drawablesRes.size() != arrayList.size()) {
            throw new IllegalArgumentException("资源数量不匹配 ShowPopMenuSqcto");
        }
    }

    /**
     * quxingY is the y offset in pixels passed to showAtLocation, and x is a fixed 10dp from the
     * right edge. Each call builds a new PopupWindow and replaces the field, so hiddenPop can
     * dismiss only the most recent popup.
     */
    public void showPop(int quxingY) {
        View pop = View.inflate(context, R.layout.item_adapter_lv_showpopnemusqcto, null);
        ViewGroup.LayoutParams layoutParams;
        listView = pop.findViewById(R.id.lv_sqctopopnum);
        layoutParams = listView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setDivider(null);
        // This must run before the adapter is set, because getView reads the drawables list for
        // every row.
        initDrawables(drawablesRes);
        listView.setSelector(Utils.setStateListDrawable(
                context, R.color.main_top_background, R.color.main_buttom_textcolor_gary));
        //数据
        listView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only
                // when a row is first inflated.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_adapter_lv_sqcotitem, null);
                    viewHolder = new ViewHolder();
                    viewHolder.line = convertView.findViewById(R.id.ll_line_sqcto_lv);
                    viewHolder.textView = convertView.findViewById(R.id.item_sqcto_lv);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.textView.setText(arrayList.get(position));
                viewHolder.textView
                        .setPadding(UtilsPic.Dp2Px(context, 10), UtilsPic.Dp2Px(context, 10),
                                UtilsPic.Dp2Px(context, 10), UtilsPic.Dp2Px(context, 10));
                viewHolder.textView.setCompoundDrawablePadding(UtilsPic.Dp2Px(context, 5));
                // setCompoundDrawables draws only within the bounds already set on the drawable;
                // initDrawables sets them to 30dp squares.
                viewHolder.textView
                        .setCompoundDrawables(drawables.get(position), null, null, null);
                // Only the last row hides its separator line. Recycled rows can arrive with either
                // state, so both branches set the visibility explicitly.
                if (position == arrayList.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                }
                else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return arrayList.get(position);
            }

            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });

        // The popup is dismissed after every click, even when no listener is registered. The third
        // argument to onclickPosition is always 0.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onPopMenuClickListener != null) {
                Object item = listView.getAdapter().getItem(position);
                if (item != null && item instanceof String) {
                    onPopMenuClickListener.onclickPosition((String) item, position, 0);

                }
            }
            hiddenPop();
        });
        // The popup is a fixed 170dp wide, and its height follows the list content.
        popupWindow = new PopupWindow(UtilsPic.Dp2Px(context, 170),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(pop);
        popupWindow.setFocusable(true);
        // The popup is given a background and made focusable and outside-touchable, so touches
        // outside it can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.update();
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                UtilsPic.Dp2Px(context, 10), quxingY);
    }

    public void setOnPopMenuClickListener(
            OnPopMenuClickListener<String> onPopMenuClickListener) {
        this.onPopMenuClickListener = onPopMenuClickListener;
    }

    /**
     * Clearing the reference after dismiss makes repeated calls harmless: a second call finds null
     * and does nothing.
     */
    public void hiddenPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    static class ViewHolder {
        LinearLayout line;
        TextView textView;
    }

    /**
     * Each drawable gets bounds of a 30dp square, converted to pixels, before it is stored, so the
     * icons render at the same size.
     */
    private void initDrawables(ArrayList<Integer> drawablesRes) {
        int dp2Px = UtilsPic.Dp2Px(context, 30);
        Rect rect = new Rect(0, 0, dp2Px, dp2Px);
        drawables = new ArrayList<>();
        for (int i = 0; i < drawablesRes.size(); i++) {
            // Drawables are resolved in list order, so index i matches label i in the adapter.
            Drawable drawable = context.getResources().getDrawable(drawablesRes.get(i));
            if (i == 2) {
                drawable.setBounds(new Rect(0, 0,
                        UtilsPic.Dp2Px(context, 30), UtilsPic.Dp2Px(context, 30)));
            }
            else {
                drawable.setBounds(rect);
            }
            drawables.add(drawable);
        }
    }
}
