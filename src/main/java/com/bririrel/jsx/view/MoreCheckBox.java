/*
 * Builds a vertical layout of a title TextView over a grid of rows, each a horizontal LinearLayout
 * whose weight sum is num_row and whose CheckBoxes each take weight 1. setShowDomains and
 * setNum_row both rebuild the whole grid from scratch, while setSingleChoice only changes how
 * later clicks are handled, so these setters may be called in any order. checkBoxes is kept in
 * step with showDomains, so onItemClick can reach a box and its item through the same index.
 */
package com.bririrel.jsx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrel.jsx.domain.ShowDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * A title over a grid of check boxes, one per ShowDomain (its getName()), num_row to a row.
 * Tapping a box writes its checked state back to the ShowDomain; with singleChoice exactly the
 * tapped one is checked (radio behaviour).
 */
public class MoreCheckBox extends LinearLayout {

    private final TextView tv_title;
    private final LinearLayout ll_grid;
    /**
     * Index i always holds the box built for showDomains.get(i); build refills it in list order
     * and destory empties it.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private List<? extends ShowDomain> showDomains;
    private int num_row = 3;
    private boolean singleChoice;

    public MoreCheckBox(Context context) {
        this(context, null);
    }

    public MoreCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tv_title = new TextView(context);
        ll_grid = new LinearLayout(context);
        ll_grid.setOrientation(VERTICAL);
        addView(tv_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(ll_grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMainTitle(String title) {
        tv_title.setText(title);
    }

    public void setNum_row(int num_row) {
        // Values below 1 are raised to 1, which also keeps i % num_row in build from dividing by
        // zero.
        this.num_row = Math.max(1, num_row);
        build();
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setShowDomains(List<? extends ShowDomain> showDomains) {
        this.showDomains = showDomains;
        build();
    }

    private void build() {
        ll_grid.removeAllViews();
        checkBoxes.clear();
        if (showDomains == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < showDomains.size(); i++) {
            // A new row starts at each multiple of num_row; for example, 7 items with num_row 3
            // give rows of 3, 3 and 1 boxes, and the last row leaves two thirds of its width empty
            // because of the weight sum.
            if (i % num_row == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(num_row);
                ll_grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ShowDomain showDomain = showDomains.get(i);
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(showDomain.getName());
            checkBox.setChecked(showDomain.isChecked());
            final int index = i;
            checkBox.setOnClickListener(v -> onItemClick(index));
            checkBoxes.add(checkBox);
            // row is never null here, because i == 0 always opens the first row.
            row.addView(checkBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onItemClick(int index) {
        if (showDomains == null) {
            return;
        }
        // The CheckBox has already toggled itself before this click listener runs; single choice
        // overrides that toggle, so tapping an already checked box leaves it checked.
        if (singleChoice) {
            for (int i = 0; i < showDomains.size(); i++) {
                showDomains.get(i).setChecked(i == index);
                checkBoxes.get(i).setChecked(i == index);
            }
        } else {
            // The box already shows the state the click toggled it to, and that state is copied
            // back to the item.
            showDomains.get(index).setChecked(checkBoxes.get(index).isChecked());
        }
    }

    /**
     * Drops the boxes and the reference to the shown list.
     */
    public void destory() {
        showDomains = null;
        checkBoxes.clear();
        ll_grid.removeAllViews();
    }
}
