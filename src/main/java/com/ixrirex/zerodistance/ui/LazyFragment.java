package com.ixrirex.zerodistance.ui;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads its data only while it is the page shown. The pager adapter reports the
 * shown page through setUserVisibleHint, which may come before or after onCreateView, so
 * subclasses also call lazyLoad once their views exist and check isVisible there.
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
