/*
 * A static tab page: onCreateView inflates the shared e_fragment_plain layout and sets its title
 * text. It loads no data and keeps no state, so recreation rebuilds the same view.
 */
package com.bririrel.jsx.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bririrel.jsx.R;

/**
 * Mine tab of MainActivity2; a plain page with its title.
 */
public class MineFragment3 extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view.
        View view = inflater.inflate(R.layout.e_fragment_plain, container, false);
        ((TextView) view.findViewById(R.id.tv_title_e_fragment)).setText("我的");
        return view;
    }
}
