// Stand-in for the Fragmentation library's SupportActivity: a FragmentActivity that keeps one stack
// of SupportFragments in its container, started on top and popped by back presses.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportActivity extends FragmentActivity {
    private int containerId;

    /** Loads the root fragment into the container; it is not on the back stack. */
    public void loadRootFragment(int containerId, SupportFragment root) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName()).commit();
    }

    /** Adds the fragment on top of the stack (hiding the one below) and to the back stack. */
    public void start(SupportFragment fragment) {
        String tag = fragment.getClass().getName();
        Fragment top = getTopFragment();
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag).commit();
    }

    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The fragment last added to the container that is still there. */
    public SupportFragment getTopFragment() {
        java.util.List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment && fragments.get(i).isAdded()) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
