/*
 * Turns a downward drag on the child ListView, begun while the list shows its top, into a growing
 * header whose height follows the finger. onTouch keeps the gesture's start in downY. The
 * refreshing flag ignores every touch until finishRefreshing, which is posted to the UI thread,
 * resets the header's text and height. A release at or past threshold starts a new thread that
 * calls the listener.
 */
package com.telroria.AiShutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above the ListView it holds. Pulling the list down
 * from its top past the header's height and letting go calls the listener's onRefresh on a
 * worker thread; finishRefreshing, from any thread, closes the header again.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private ListView listView;
	private PullToRefreshListener mListener;
	private int threshold;
	private float downY = -1;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.pulltorefresh);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Threshold is 60 dp converted to pixels; at density 2 it is 120 px, the header height
		// needed to refresh.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				listView.setOnTouchListener(this);
			}
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	public void finishRefreshing() {
		post(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				header.setText(R.string.pulltorefresh);
				setHeaderHeight(0);
			}
		});
	}

	/**
	 * An empty list counts as being at its top; otherwise the first item must be position 0 and
	 * not scrolled above the list's top edge.
	 */
	private boolean atTop() {
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= 0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (refreshing)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// While the list is not at its top, the start point follows the finger, so the
				// pull is measured only from where the top was reached.
				if (downY < 0 || !atTop())
					downY = event.getRawY();
				// The header grows by half the finger's travel: a 300 px drag gives a 150 px
				// header.
				int pulled = (int) (event.getRawY() - downY) / 2;
				if (pulled <= 0)
					return false;
				setHeaderHeight(pulled);
				header.setText(pulled >= threshold ? R.string.releasetorefresh : R.string.pulltorefresh);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// The header's height is read, so the last MOVE decides. Returning true consumes
				// the release, so the ListView does not handle it.
				if (header.getLayoutParams().height >= threshold && mListener != null) {
					refreshing = true;
					header.setText(R.string.refreshing);
					new Thread(new Runnable() {
						@Override
						public void run() {
							mListener.onRefresh();
						}
					}).start();
					return true;
				}
				setHeaderHeight(0);
				break;
		}
		return false;
	}
}
