package com.milerix.jr_remote;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Equal gaps between the cells of a grid of spanCount columns. With includeEdge the outer border
 * gets the same gap, otherwise only the gaps between cells are set.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has no adapter position, so it gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = columnOf(view, position);

        // Each cell gives part of every gap so that all cells keep the same width.
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30. Every cell loses 40, and each inner gap is 10+20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // This counts the first row as positions 0 to spanCount-1, which holds only while
            // every cell spans one column.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with spanCount 3 and spacing 30: the columns get left/right 0/20, 10/10 and
            // 20/0. Every cell loses 20, and each inner gap is 20+10 = 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    private int columnOf(View view, int position) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // In a staggered grid the position does not give the column, so the span index is used.
        // Before layout it is -1, and the code then falls back to position % spanCount.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
            if (spanIndex >= 0) {
                return spanIndex;
            }
        }
        return position % spanCount;
    }
}
