/*
 * Stand-in for the ViewFlow pager of the android-viewflow library (org.taptwo.android.widget),
 * which no package registry serves. Only what the app calls: it shows the adapter's view of the
 * selected position, pages when the selection changes, and tells the switch listener and the
 * circle indicator which page is shown.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * There is no touch handling here, so pages change only through setSelection, unlike
 * android-viewflow, which also pages on a swipe.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private Adapter adapter;
    private int currentPosition;
    private View currentView;
    private CircleFlowIndicator indicator;
    private ViewSwitchListener viewSwitchListener;

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /** Sets the pages and shows the one at initialPosition. */
    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        currentView = null;
        setSelection(initialPosition);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPosition;
    }

    /** Shows the page at position (kept within the pages) and reports the switch. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        removeAllViewsInLayout();
        currentView = adapter.getView(currentPosition, currentView, this);
        addViewInLayout(currentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(currentView, currentPosition);
        }
        if (viewSwitchListener != null) {
            viewSwitchListener.onSwitched(currentView, currentPosition);
        }
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        viewSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }
}
