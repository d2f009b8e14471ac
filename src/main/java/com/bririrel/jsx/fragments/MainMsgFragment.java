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
 * Messages tab of MainActivity2 for school users; a plain page with its title.
 */
public class MainMsgFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.e_fragment_plain, container, false);
        ((TextView) view.findViewById(R.id.tv_title_e_fragment)).setText("消息");
        return view;
    }
}
