/*
 * Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library;
 * the served com.github.chrisbanes.pulltorefresh:library:2.1.1 apklib has no isFooterShown(), which
 * FindInstitutionActivity calls): a view that wraps a scrolling view and a loading row at its start and at
 * its end. Dragging down while the view shows its start, or up while it shows its end, shows that
 * row with the pull label, then the release label once the pull is far enough; letting go there
 * shows the refreshing label and calls onPullDownToRefresh or onPullUpToRefresh, until
 * onRefreshComplete hides the row again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A loading row: a frame whose text shows only while pulled or refreshing. */
	static final class LoadingLayout extends FrameLayout implements ILoadingLayout {
		final TextView text;
		CharSequence pull = "", release = "", refreshing = "";

		LoadingLayout(Context context) {
			super(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			text.setVisibility(View.GONE);
			addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		void show(CharSequence label) {
			text.setText(label);
			text.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		boolean isShowing() {
			return text.getVisibility() == View.VISIBLE;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			pull = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			refreshing = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			release = releaseLabel;
		}
	}

	protected final T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private final int mTouchSlop;
	private final float mReleaseDistance;
	private float mDownY;
	private LoadingLayout mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = 60 * context.getResources().getDisplayMetrics().density;
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** The scrolling view; it places mHeaderLayout at its start and mFooterLayout at its end. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its start, so that a drag down pulls. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its end, so that a drag up pulls. */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setPullLabel(label);
				if (includeEnd) mFooterLayout.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(label);
				if (includeEnd) mFooterLayout.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setReleaseLabel(label);
				if (includeEnd) mFooterLayout.setReleaseLabel(label);
			}
		};
	}

	/** True while the end row is pulled or refreshing: a page is being added at the end. */
	public boolean isFooterShown() {
		return mFooterLayout.isShowing();
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeaderLayout.show(null);
		mFooterLayout.show(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling != null || startPull(dy)) {
				mPulling.show(Math.abs(dy) / 2 >= mReleaseDistance ? mPulling.release : mPulling.pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling != null) {
				if (Math.abs(dy) / 2 >= mReleaseDistance && mListener != null) {
					mRefreshing = true;
					mPulling.show(mPulling.refreshing);
					if (mPulling == mHeaderLayout) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				} else {
					mPulling.show(null);
					mPulling = null;
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null && !mRefreshing) {
				mPulling.show(null);
				mPulling = null;
			}
			return true;
		default:
			return true;
		}
	}

	/** Starts a pull when the drag goes past the slop towards an edge the view already shows. */
	private boolean startPull(float dy) {
		if (mRefreshing || Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		if (dy > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			mPulling = mHeaderLayout;
		} else if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			mPulling = mFooterLayout;
		} else {
			return false;
		}
		return true;
	}
}
