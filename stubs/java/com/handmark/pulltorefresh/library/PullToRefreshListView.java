/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library;
 * the served com.github.chrisbanes.pulltorefresh:library:2.1.1 apklib has no isFooterShown(), which
 * FindInstitutionActivity calls): a ListView that can be pulled to refresh (see PullToRefreshBase). As in
 * the library, the loading rows are the list's header and footer rows, so the list's first item
 * has position 1 in OnItemClickListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.addHeaderView(mHeaderLayout, null, false);
		list.addFooterView(mFooterLayout, null, false);
		return list;
	}

	/** The first row (or the hidden start row before it) is shown from its top. */
	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		return first == null || mRefreshableView.getFirstVisiblePosition() <= 1 && first.getTop() >= 0;
	}

	/** The last row (or the hidden end row after it) is shown down to its bottom. */
	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView;
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || list.getLastVisiblePosition() >= list.getCount() - 2
				&& last.getBottom() <= list.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
