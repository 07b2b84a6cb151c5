/*
 * A ListView that draws a pinned section header over its top edge, using an adapter that must
 * implement SectionIndexer. It registers itself as its own scroll listener and forwards events to
 * any listener a caller sets. Every scroll and layout recomputes the header for the first visible
 * position. The header is measured and laid out by hand, drawn after the rows in dispatchDraw, and
 * slid up when the first row is the last of its section.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SectionListView extends ListView implements AbsListView.OnScrollListener {
    
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;
    
    private TextView pinnedHeaderView;
    
    /**
     * The list adapter itself, typed as SectionIndexer; it is set only in setAdapter.
     */
    private SectionIndexer adapter;
    
    private int pinnedHeaderViewWidth;
    private int pinnedHeaderViewHeight;
    
    /**
     * Tells dispatchDraw whether to paint the header; configureHeaderView sets it.
     */
    private boolean isPinnedHeaderViewVisible;
    
    private OnScrollListener scrollListener;
    
    public SectionListView(Context context) {
	super(context);
	init();
    }
    
    public SectionListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }
    
    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }
    
    private void init() {
	// Calls super so the list's own listener slot holds this view; the override below only stores
	// a caller's listener.
	super.setOnScrollListener(this);
    }
    
    @Override
    public void setOnScrollListener(OnScrollListener l) {
	// Kept aside and forwarded from onScroll and onScrollStateChanged.
	scrollListener = l;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	if (pinnedHeaderView != null) {
	    // The header is not a child of the list, so it is measured here with the list's own specs.
	    measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
	    pinnedHeaderViewWidth = pinnedHeaderView.getMeasuredWidth();
	    pinnedHeaderViewHeight = pinnedHeaderView.getMeasuredHeight();
	}
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
	    int bottom) {
	super.onLayout(changed, left, top, right, bottom);
	if (pinnedHeaderView != null) {
	    pinnedHeaderView.layout(0, 0, pinnedHeaderViewWidth,
		    pinnedHeaderViewHeight);
	    configureHeaderView(getFirstVisiblePosition());
	}
    }
    
    public void setPinnedHeaderView(TextView view) {
	pinnedHeaderView = view;
	if (pinnedHeaderView != null) {
	    setFadingEdgeLength(0);
	}
	requestLayout();
    }
    
    private int getSectionHeaderState(int position) {
	// A negative position or an empty list hides the header.
	if (position < 0 || getCount() == 0) {
	    return PINNED_HEADER_GONE;
	}
	
	int section = adapter.getSectionForPosition(position);
	// Example: if section 1 starts at position 10, position 9 is the last row of section 0 and
	// gets PUSHED_UP. A result of -1 is taken as no next section.
	int nextSectionPosition = adapter.getPositionForSection(section + 1);
	if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
	    return PINNED_HEADER_PUSHED_UP;
	}
	
	return PINNED_HEADER_VISIBLE;
    }
    
    public void configureHeaderView(int position) {
	// Without a pinned header view there is nothing to show.
	int state = pinnedHeaderView == null ? PINNED_HEADER_GONE : getSectionHeaderState(position);
	switch (state) {
	case PINNED_HEADER_GONE: {
	    isPinnedHeaderViewVisible = false;
	    break;
	}
	
	case PINNED_HEADER_VISIBLE: {
	    int section = adapter.getSectionForPosition(position);
	    // An indexer answer of -1 hides the header.
	    if (section == -1) {
	        isPinnedHeaderViewVisible = false;
	        break;
	    }
	    pinnedHeaderView.setText(adapter.getSections()[section].toString());
	    // Moves the header back to the top after it has been pushed up.
	    if (pinnedHeaderView.getTop() != 0) {
	        pinnedHeaderView.layout(0, 0, pinnedHeaderViewWidth,
	        	pinnedHeaderViewHeight);
	    }
	    isPinnedHeaderViewVisible = showHeader(position);
	    break;
	}
	
	case PINNED_HEADER_PUSHED_UP: {
	    View firstView = getChildAt(0);
	    // With no rows yet, the state and header are left as they were.
	    if (firstView == null)
	        break;
	    int section = adapter.getSectionForPosition(position);
	    if (section == -1) {
	        isPinnedHeaderViewVisible = false;
	        break;
	    }
	    int bottom = firstView.getBottom();
	    int headerHeight = pinnedHeaderView.getHeight();
	    int y;
	    // Example: with a 40 px header and the first row's bottom at 25 px, y = -15, so the header
	    // slides up 15 px as the next section nears. At 40 px or more it stays at 0.
	    if (bottom < headerHeight) {
	        y = (bottom - headerHeight);
	    } else {
	        y = 0;
	    }
	    pinnedHeaderView.setText(adapter.getSections()[section].toString());
	    if (pinnedHeaderView.getTop() != y) {
	        pinnedHeaderView.layout(0, y, pinnedHeaderViewWidth,
	        	pinnedHeaderViewHeight + y);
	    }
	    isPinnedHeaderViewVisible = showHeader(position);
	    break;
	}
	}
    }
    
    /**
     * Subclasses may return false to hide the header for a position; by default it is always
     * shown.
     */
    protected boolean showHeader(int position) {
	return true;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);
	if (isPinnedHeaderViewVisible) {
	    // Drawn after the rows so it covers the top of the list.
	    drawChild(canvas, pinnedHeaderView, getDrawingTime());
	}
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
	if (!(adapter instanceof SectionIndexer)) {
	    // Any adapter without SectionIndexer, null included, is rejected before super sees it.
	    throw new RuntimeException("Provide SectionIndexer as adapter");
	}
	this.adapter = (SectionIndexer) adapter;
	super.setAdapter(adapter);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount) {
	// The header is updated before the caller's listener runs.
	configureHeaderView(firstVisibleItem);
	if (scrollListener != null) {
	    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
		    totalItemCount);
	}
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	if (scrollListener != null) {
	    scrollListener.onScrollStateChanged(view, scrollState);
	}
    }
}
