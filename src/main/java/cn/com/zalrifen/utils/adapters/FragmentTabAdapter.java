/*
 * Ties a RadioGroup to a list of fragments that share one container. The constructor checks the
 * starting button with its own listener detached, then shows that fragment directly. Later checks
 * arrive in onCheckedChanged, which maps the checked id to a list position through indexOf and
 * hands it to showTab, which switches fragments in one transaction. indexOf and getButton count
 * the group's children the same way, so a button's position is its fragment's index. A null list
 * entry stands for a tab with no fragment: checking it switches nothing and only reaches the extra
 * listener's four-argument callback.
 */
package cn.com.zalrifen.utils.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Switches fragments in one container with the RadioButtons of a RadioGroup: the n-th visible
 * RadioButton shows fragments[n] and hides the others. Each fragment is added the first time it is
 * shown, tagged with its simple class name.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private final int containerId;
    private final RadioGroup radioGroup;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, int containerId, RadioGroup radioGroup) {
        this(fragmentManager, fragments, containerId, radioGroup, 0);
    }

    public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, int containerId, RadioGroup radioGroup,
                              int initialIndex) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.containerId = containerId;
        this.radioGroup = radioGroup;

        // Detaching the listener keeps setChecked from reaching onCheckedChanged, so the first tab
        // is shown once, by showTab below, and the extra listener is not told.
        radioGroup.setOnCheckedChangeListener(null);
        RadioButton button = getButton(initialIndex);
        if (button != null) {
            button.setChecked(true);
        }
        radioGroup.setOnCheckedChangeListener(this);
        // With three fragments and initialIndex 3, a fourth visible button may still be checked,
        // but no fragment is shown.
        if (initialIndex >= 0 && initialIndex < fragments.size() && fragments.get(initialIndex) != null) {
            showTab(initialIndex);
        }
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // NO_ID arrives when the group's check is cleared, so there is nothing to switch.
        if (checkedId == View.NO_ID) {
            return;
        }
        int index = indexOf(checkedId);
        // A button not found, or one past the end of the list (more visible buttons than
        // fragments), is ignored and the extra listener is not told.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        // The button stays checked while the fragment shown before stays visible.
        if (fragments.get(index) == null) {
            if (onRgsExtraCheckedChangedListener != null) {
                onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, index, true);
            }
            return;
        }
        showTab(index);
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, index);
        }
    }

    private void showTab(int index) {
        // One transaction covers every fragment, so the chosen one appears and the others are
        // hidden together; hidden fragments stay added and keep their views instead of being
        // recreated.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (i == index) {
                if (!fragment.isAdded()) {
                    // Two fragments of the same class get the same tag.
                    transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Unlike commit, this does not throw once the host has saved its state, but such a switch
        // may be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Position of the RadioButton among the group's RadioButtons that are not GONE, or -1.
     */
    private int indexOf(int checkedId) {
        // Only RadioButtons that are not GONE are counted: children [button A, a divider, button B
        // gone, button C] give A 0 and C 1.
        int index = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton && child.getVisibility() != View.GONE) {
                if (child.getId() == checkedId) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * getButton is the reverse of indexOf, with the same counting; it returns null for a negative
     * index or one past the last counted button.
     */
    private RadioButton getButton(int index) {
        int n = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton && child.getVisibility() != View.GONE) {
                if (n == index) {
                    return (RadioButton) child;
                }
                n++;
            }
        }
        return null;
    }

    /**
     * Told after each tab change; overrides call super.
     */
    public static class OnRgsExtraCheckedChangedListener {
        /**
         * fragments[index] is now shown.
         */
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        }

        /**
         * fragments[index] is null, so nothing was switched (the service is not open).
         */
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index, boolean isHadNotServer) {
        }
    }
}
