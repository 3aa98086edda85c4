/*
 * Gives activities a shared top navigation bar by replacing the window's content area with a
 * vertical LinearLayout whose first child is the inflated navigation layout, so each subclass's
 * content is stacked beneath it. onCreate must run before any setContentView overload, because
 * every overload adds into the container that initContentView creates. After adding content, each
 * overload binds ButterKnife against the whole activity, so the navigation fields and the
 * subclass's own fields resolve from one view tree.
 */
package com.milerix.jr_remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gx_fpv.R;

/**
 * @ClassName NavigationActivity
 * @Description 自定义导航栏的公共Activity
 */


public abstract class NavigationActivity extends AppCompatActivity {
    private final static String TAG = NavigationActivity.class.getSimpleName();

    // 自定义导航栏
    @BindView(R.id.navigation_top_navigation_view)
    public View mTopNavigationView;
    @BindView(R.id.navigation_title)
    public TextView mNavigationTitle;
    @BindView(R.id.navigation_left_button)
    public ImageButton mNavigationLeftButton;
    @BindView(R.id.navigation_right_button)
    public ImageButton mNavigationRightButton;

    /**
     * Null until onCreate runs initContentView; the setContentView overloads use it directly, so
     * calling them before super.onCreate throws a NullPointerException.
     */
    private LinearLayout parentLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先加载导航栏布局，子类setContentView时Butterknife才能绑定layout_navigation中的view
        initContentView(R.layout.layout_navigation);
    }

    private void initContentView(int layoutResID) {
        // 可供添加布局的容器
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        // 移除内容布局
        contentParent.removeAllViews();

        parentLinearLayout = new LinearLayout(this);
        // Vertical so the navigation bar stays on top and later content is appended below it in
        // call order.
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        contentParent.addView(parentLinearLayout);

        // 为parentLinearLayout添加布局
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
    }

    // 对外接口，子类可调用
    @Override
    public void setContentView(int layoutResID) {
        // Deliberately skips super.setContentView, which would replace the navigation container;
        // inflating with attachToRoot true appends the layout after the bar instead.
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);

        // 子类调用setContentView时，调用butterknife进行绑定
        ButterKnife.bind(NavigationActivity.this);
    }

    @Override
    public void setContentView(View view) {
        // Without explicit params the view gets the LinearLayout's default layout params.
        parentLinearLayout.addView(view);

        // 子类调用setContentView时，调用butterknife进行绑定
        ButterKnife.bind(NavigationActivity.this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        parentLinearLayout.addView(view, params);

        // 子类调用setContentView时，调用butterknife进行绑定
        ButterKnife.bind(NavigationActivity.this);
    }
}
