package com.bririrel.jsx.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.fragments.BaseFragmentWithGetNet;

import com.bririrel.jsx.R;
import com.bririrel.jsx.domain.ShowDomain;

import java.util.List;

/**
 * A row of tabs (RadioGroup) over the fl_platform container. getDataFromNet() calls initItemData();
 * once the tab list is known the subclass calls initRadioGroup(list) (from setImage, code 4), which
 * makes one RadioButton per entry and then calls initFragment.
 */
public abstract class SwitchFragment<T extends JustForResultCode> extends BaseFragmentWithGetNet<T> {
    private RadioGroup radioGroup;

    /**
     * Builds the fragments of the tabs of radioGroup (in fl_platform).
     */
    protected abstract void initFragment(RadioGroup radioGroup);

    /**
     * Loads the tab list.
     */
    protected abstract void initItemData();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch, container, false);
        radioGroup = view.findViewById(R.id.rg_switchfragment);
        return view;
    }

    @Override
    protected void getDataFromNet() {
        super.getDataFromNet();
        initItemData();
    }

    /**
     * One RadioButton per entry, named by getName(), in list order; then initFragment.
     */
    protected void initRadioGroup(List<? extends ShowDomain> list) {
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();
        int padding = UtilsPic.Dp2Px(getMyActivity(), 12);
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{ContextCompat.getColor(getMyActivity(), R.color.main_top_background),
                        ContextCompat.getColor(getMyActivity(), R.color.main_buttom_textcolor_gary)});
        if (list != null) {
            for (ShowDomain domain : list) {
                RadioButton button = new RadioButton(getMyActivity());
                button.setId(View.generateViewId());
                button.setText(domain.getName());
                button.setButtonDrawable(null);
                button.setTextColor(textColors);
                button.setPadding(padding, padding / 2, padding, padding / 2);
                radioGroup.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        initFragment(radioGroup);
    }

    @Override
    protected void upDataListByGetFileServerSuccess(FileServerAddr addr) {
        // The tab fragments follow the file server themselves.
    }
}
