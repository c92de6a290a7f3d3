// Stand-in for the Fragmentation library's SupportFragment: visibility callbacks (lazy init on first
// show, onSupportVisible each time it shows), stack navigation through its SupportActivity, and
// children shown one at a time through the delegate.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle savedState;
    private SupportFragment resultTarget;
    private int requestCode;
    private final SupportFragmentDelegate delegate = new SupportFragmentDelegate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public boolean isSupportVisible() {
        return visible;
    }

    /** Pops the back stack of the manager that holds this fragment. */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    public void startForResult(SupportFragment fragment, int requestCode) {
        fragment.resultTarget = this;
        fragment.requestCode = requestCode;
        _mActivity.start(fragment);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> cls) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && parentVisible()) {
            setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisible(!hidden && isResumed() && parentVisible());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null) {
            // No page here sets a result, so the caller hears that the page closed without one.
            resultTarget.onFragmentResult(requestCode, 0, null);
        }
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).visible;
    }

    private void setVisible(boolean show) {
        if (show == visible) {
            return;
        }
        visible = show;
        if (show) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && !child.isHidden() && child.isResumed()) {
                    ((SupportFragment) child).setVisible(show);
                }
            }
        }
    }

    public class SupportFragmentDelegate {
        /** Adds the children to the container, none on the back stack, showing the one at showIndex. */
        public void loadMultipleRootFragment(int containerId, int showIndex, SupportFragment... fragments) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(containerId, fragments[i], fragments[i].getClass().getName());
                if (i != showIndex) {
                    ft.hide(fragments[i]);
                }
            }
            ft.commit();
        }

        /** Shows the fragment and hides its siblings in the manager that holds it. */
        public void showHideFragment(SupportFragment show) {
            FragmentManager fm = show.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction().show(show);
            for (Fragment f : fm.getFragments()) {
                if (f != show && !f.isHidden()) {
                    ft.hide(f);
                }
            }
            ft.commit();
        }

        /** Pops the activity's back stack down to the fragment of that class (the root pops all). */
        public void popTo(Class<?> cls, boolean includeTarget) {
            FragmentManager fm = _mActivity.getSupportFragmentManager();
            String name = cls.getName();
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                    fm.popBackStack(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                    return;
                }
            }
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
