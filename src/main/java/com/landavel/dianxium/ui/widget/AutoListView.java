/*
 * A ListView with pull-to-refresh and load-more. A hidden TextView header is revealed by dragging
 * down from the top; a far enough release calls OnRefreshListener. Scrolling to the footer while
 * idle calls OnLoadListener. The caller must end each cycle with onRefreshComplete or
 * onLoadComplete, because isRefreshing and isLoading block new triggers until then. setResultSize
 * decides from each page's row count whether more loading is allowed.
 */
package com.landavel.dianxium.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 头部为第0项（不可点击），所以子项目位置要减1；每页10条，不足10条说明已无更多。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Also the boundary for setResultSize: a page shorter than this marks the end of data.
	 */
	private static final int PAGE_SIZE = 10;   //每页条数
	/**
	 * Compared with the raw finger travel; because the header moves at half speed, it is 50px
	 * revealed at that point.
	 */
	private static final int THRESHOLD = 100;  //下拉超过此距离(px)松开即刷新

	private TextView header, footer;
	private int headerHeight;
	private int startY;
	private boolean isRecorded;   //是否记录了按下位置
	private boolean isRefreshing;
	private boolean isLoading;
	private boolean isLoadFull;   //已无更多数据

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		header = newTextView(context, "下拉刷新");
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Top padding of minus the header's own height pushes it fully out of view until a drag
		// pulls it in.
		setHeaderPadding(-headerHeight);
		// The header and footer are added as non-selectable, so taps on them do nothing.
		addHeaderView(header, null, false);
		footer = newTextView(context, "加载更多");
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private TextView newTextView(Context context, String text) {
		TextView tv = new TextView(context);
		// 15dp converted to pixels; at density 2.0 this is 30px above and below the text.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked only if it starts while the header row is the first visible
				// one.
				if (getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// If the finger went down while scrolled, tracking starts from the point where the
				// list reaches the top, so one continuous swipe can still refresh.
				if (!isRecorded && getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = (int) ev.getY();
				}
				if (isRecorded && !isRefreshing) {
					int dy = (int) ev.getY() - startY;
					// The header shows half the drag distance. A 120px drag gives padding 60 minus
					// headerHeight. Upward drags clamp to fully hidden.
					setHeaderPadding(Math.max(dy / 2, 0) - headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isRecorded && !isRefreshing) {
					int dy = (int) ev.getY() - startY;
					// Only a real release past the threshold refreshes; a cancel or short drag
					// hides the header again. During a refresh the header stays at padding 0 and
					// further drags are ignored until onRefreshComplete.
					if (ev.getAction() == MotionEvent.ACTION_UP && dy > THRESHOLD) {
						Log.i("TAG", "AutoListView onRefresh");
						isRefreshing = true;
						header.setText("正在刷新...");
						setHeaderPadding(0);
						if (onRefreshListener != null) {
							onRefreshListener.onRefresh();
						}
					} else {
						setHeaderPadding(-headerHeight);
					}
				}
				// Reset on every release so the next gesture must record a new start point.
				isRecorded = false;
				break;
		}
		// The parent still gets every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load starts when scrolling stops with the last item (the footer) visible. It is skipped
		// while a load is pending or after setResultSize marked the data as complete.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			Log.i("TAG", "AutoListView onLoad");
			isLoading = true;
			footer.setText("正在加载...");
			if (onLoadListener != null) {
				onLoadListener.onLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新结束
	 */
	public void onRefreshComplete() {
		// Must be called after each refresh; until then isRefreshing blocks new pulls.
		isRefreshing = false;
		header.setText("下拉刷新");
		setHeaderPadding(-headerHeight);
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadComplete() {
		// Must be called after each load; the footer text reflects the last setResultSize.
		isLoading = false;
		footer.setText(isLoadFull ? "没有更多了" : "加载更多");
	}

	/**
	 * 根据本次返回的条数判断是否还有更多
	 */
	public void setResultSize(int resultSize) {
		// 7 rows marks the end of data and shows "没有更多了"; 10 rows allows another load. An exact
		// final page of 10 therefore costs one more load that returns fewer rows.
		isLoadFull = resultSize < PAGE_SIZE;
		footer.setText(isLoadFull ? "没有更多了" : "加载更多");
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
