/*
 * Hosts one menu fragment, chosen by the class of the first MenuItem in the "MINE_3_DOMAINS"
 * parcelable list from the intent. On a fresh start the fragment is built from the intent. After a
 * restart, the saved fragment and list are read back from the state bundle, and
 * onRestoreInstanceState clears the back stack and re-attaches the fragment with the saved list.
 * The list and the fragment are written to the bundle under the same keys that are later read, so
 * saving and restoring must stay in step.
 */
package com.bririrel.jsx;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.domain.MenuItem;
import com.bririrel.jsx.domain.MenuItem_Atten;
import com.bririrel.jsx.domain.MenuItem_Jsx;
import com.bririrel.jsx.fragments.MenuFragment;
import com.bririrel.jsx.fragments.MenuFragment_Atten;
import com.bririrel.jsx.fragments.MenuFragment_Jsx;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity {
    private MenuFragment menuFragment;
    /**
     * Set when a saved state exists; initIntentValuse then skips building a fresh fragment over
     * the one being restored.
     */
    private boolean isInitByBundle = false;
    private ArrayList<MenuItem> menuItems;

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isInitByBundle = true;
            // The fragment is stored under MenuFragment's simple name, the same key
            // onMySaveInstanceState writes and the tag the replace transaction gives it.
            menuFragment = (MenuFragment) getSupportFragmentManager().getFragment(savedInstanceState, MenuFragment.class.getSimpleName());
        }
        setContentView(R.layout.activity_menu);
    }

    @Override
    public void initIntentValuse(Intent intent) {
        ELog.i("MenuActivity", "initIntentValuse");
        super.initIntentValuse(intent);
        menuItems = intent.getParcelableArrayListExtra("MINE_3_DOMAINS");
        // A null or empty list leaves no item to choose the fragment type from, so message 2 is
        // posted and the activity closes.
        if (menuItems == null || menuItems.size() == 0) {
            EMessage.obtain(parentHandler, 2, "参数错误");
            finishByUI();
            return;
        }
        if (!isInitByBundle) {
            initFragment(menuItems);
        }
    }

    private void initFragment(ArrayList<MenuItem> menuItems) {
        MenuItem menuItem = menuItems.get(0);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MINE_3_DOMAINS", menuItems);
        ELog.i("MenuActivity", "initFragment。。。" + menuFragment + ",menuItems:" + menuItems);
        // A fragment restored from the bundle is reused as is. Only a null fragment is rebuilt
        // from the first item's concrete class, and any other MenuItem subtype ends the activity.
        if (menuFragment == null) {
            if (menuItem instanceof MenuItem_Jsx) {
                menuFragment = new MenuFragment_Jsx();
            } else if (menuItem instanceof MenuItem_Atten) {
                menuFragment = new MenuFragment_Atten();
            } else {
                EMessage.obtain(parentHandler, 2, "参数错误");
                finishByUI();
                return;
            }
        }
        menuFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_all, menuFragment, MenuFragment.class
                .getSimpleName()).commit();
    }

    @Override
    public void findID() {

    }

    @Override
    public void setOnclick() {

    }


    @Override
    public void childResume() {

    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("MINE_3_DOMAINS", menuItems);
        if (menuFragment != null) {
            getSupportFragmentManager().putFragment(outState, MenuFragment.class.getSimpleName(), menuFragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry before
        // initFragment replaces the fragment again.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        menuItems = savedInstanceState.getParcelableArrayList("MINE_3_DOMAINS");
        ELog.i("MenuActivity", "onRestoreInstanceState。。。" + menuItems);
        initFragment(menuItems);
    }
}
