/*
 * Shows a two-tab browser screen, with a local tab and a device tab, by feeding two fragments and
 * their title strings into BrowserPagerAdapter and linking the ViewPager to the TabLayout. Views
 * are bound with ButterKnife in onCreate and unbound in onDestroy. Both the back button and the
 * system back key launch gxSelectUFOActivity.
 */
package com.milerix.jr_remote;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milerix.gxSelectUFOActivity;
import com.google.android.material.tabs.TabLayout;
import com.gx_fpv.R;

import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends Activity {
    private final static String TAG = BrowserActivity.class.getSimpleName();
    @BindView(R.id.browser_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.browser_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.back_button)
    ImageView backButton;
    private Unbinder mUnbinder;
    private BrowserPagerAdapter mBrowserPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_browser);
        // Binding must come after setContentView, or the required views are not found.
        mUnbinder = ButterKnife.bind(this);
        // Fragments and titles are matched by index, so each pair of adds below must keep both
        // lists in the same order.
        List<Fragment> fragmentArrayList = new ArrayList<>(2);//类型确定之后直接确定大小
        List<String> stringList = new ArrayList<>(2);
        fragmentArrayList.add(new LocalBrowserFragment());
        stringList.add(getResources().getString(R.string.browser_tab_local));
        fragmentArrayList.add(new RemoteBrowserFragment());
        stringList.add(getResources().getString(R.string.browser_tab_device));
        mBrowserPagerAdapter = new BrowserPagerAdapter(getFragmentManager(), fragmentArrayList, stringList);
        mViewPager.setAdapter(mBrowserPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrowserActivity.this, gxSelectUFOActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and then a new gxSelectUFOActivity is
        // started.
        super.onBackPressed();
        Intent intent = new Intent(this, gxSelectUFOActivity.class);
        startActivity(intent);
    }
}
