/*
 * Draws a copy of the current section row over the top of the list after the rows are drawn. On
 * each draw it finds the nearest section row at or above the first visible item, builds and
 * measures a view for it only when that position changes, and moves it up when the next section
 * row reaches it.
 */
package com.zenneno.gamecc.ui.component.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose section rows stay at the top while their section scrolls under them. The adapter
 * says which view types are section rows; the next section row pushes the pinned one out.
 */
public class PinnedSectionListView extends ListView {
    /**
     * Adapter of a list with pinned sections.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PinnedSectionListAdapter sections() {
        ListAdapter adapter = getAdapter();
        // Footers added through HeaderFooterListAdapter hide the section adapter behind this
        // wrapper.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // The bound check keeps footer positions past the items away from the adapter's type
        // lookup.
        return position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = sections();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // No pin when a header row is first, or when the first row is a section row lying at or
        // below the top padding, where it already shows itself.
        if (adapter == null || first < 0 || getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop() && isPinned(adapter, first)) {
            return;
        }
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // Built once per section and reused while scrolling within it.
        if (section != pinnedPosition) {
            pinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up as it arrives.
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                // Example: top padding 0, pinned height 40 and the next section row's top at 30
                // give top -10, so the copy is drawn 10 pixels above the top.
                top = Math.min(top, getChildAt(i).getTop() - pinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /**
     * Rows may have changed: the pinned row is made again on the next draw.
     */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Resetting the position forces the view to be built again, since the same position may
        // now hold a different row.
        pinnedPosition = -1;
    }
}
