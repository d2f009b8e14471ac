package com.bririrel.jsx.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bririrel.jsx.R;

/**
 * Live tab of MainActivity2 for school users. Its only child is ZDKTAliveFragment, the class-live
 * schedule, added once; after recreation the child manager brings it back by itself.
 */
public class MainAliveFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mainalive, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        String tag = ZDKTAliveFragment.class.getSimpleName();
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().add(R.id.fl_mainalive, new ZDKTAliveFragment(), tag).commit();
        }
    }
}
