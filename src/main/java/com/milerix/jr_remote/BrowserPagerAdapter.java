/*
 * Supplies a ViewPager with fragments from a fixed list. Each fragment is added the first time
 * under a tag built from the container id and position, and re-attached by that tag afterwards.
 * instantiateItem and destroyItem collect their work in one shared transaction, which finishUpdate
 * commits, so the pager's finishUpdate call ends each batch. setPrimaryItem tracks the current
 * fragment and moves menu visibility and the user-visible hint to it.
 */
package com.milerix.jr_remote;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The browser's pages (local, device): one framework Fragment a page, with the tab titles. A page
 * that leaves the pager is detached, not removed, so its fragment keeps its state.
 */
public class BrowserPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * mFragments and mTitles are indexed by the same position, so mTitles needs at least getCount
     * entries.
     */
    private final List<Fragment> mFragments;
    private final List<String> mTitles;
    /**
     * Opened by the first add, attach or detach of an update, then committed and cleared in
     * finishUpdate.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public BrowserPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    private static String makeFragmentName(int viewId, int position) {
        // For example, container id 7 at position 1 gives "browser:7:1"; the same tag finds the
        // fragment again after it was detached.
        return "browser:" + viewId + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment found by tag was added earlier and only detached, so attaching it rebuilds
        // its view.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = mFragments.get(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // Pages other than the current one start hidden from menus and marked not visible until
        // setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now creates the fragments' views before the pager calls isViewFromObject;
            // allowing state loss keeps the commit from throwing after the state has been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A detached fragment has no view, so it matches no child of the pager.
        return ((Fragment) object).getView() == view;
    }
}
