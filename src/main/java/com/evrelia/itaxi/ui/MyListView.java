/*
 * Pull-to-refresh list. A header view is inflated once and hidden by a negative top padding equal
 * to its measured height; dragging down from the top reveals it. onTouchEvent tracks the drag
 * through startY and isRefreshing, and calls the OnRefreshListener on a far enough release.
 * Further pulls are ignored until onRefreshComplete hides the header and stamps the time. Every
 * event still reaches the base ListView, so normal scrolling keeps working.
 */
package com.evrelia.itaxi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelia.itaxi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表。第一行是刷新提示头，所以数据行的位置是position-1。
 * 在列表顶部下拉超过提示头的高度再松开即刷新，刷新结束后调用onRefreshComplete。
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private View headView;
	private View arrowImageView;
	private View progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	/**
	 * -1 means the current gesture is not a pull, because it began with the list scrolled away
	 * from the top.
	 */
	private float startY = -1;
	private boolean isRefreshing = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = headView.findViewById(R.id.head_arrowImageView);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs gives the header's natural height before any layout
		// pass, and the hiding padding needs that height.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// The header is added as non-selectable, so it never takes clicks or selection.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && ev.getY() > startY) {
					// The drag is halved. With headHeight 80, a 100 px drag gives pull 50 and
					// padding -30, and a 160 px drag shows the header fully.
					int pull = (int) (ev.getY() - startY) / 2;
					headView.setPadding(0, pull - headHeight, 0, 0);
					tipsTextView.setText(pull >= headHeight ? "松开刷新" : getContext().getString(R.string.refesh_lv));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel is handled like a release, so an interrupted gesture still either
				// refreshes or snaps the header back.
				if (startY >= 0 && (int) (ev.getY() - startY) / 2 >= headHeight) {
					isRefreshing = true;
					// Zero padding keeps the header fully in view while the refresh runs.
					headView.setPadding(0, 0, 0, 0);
					arrowImageView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					tipsTextView.setText(R.string.load_title);
					// isRefreshing is set before this call, so touches during the refresh cannot
					// start another one.
					refreshListener.onRefresh();
				} else {
					headView.setPadding(0, -headHeight, 0, 0);
				}
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Must be called once the refresh work ends; until then, all pull handling stays off.
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		headView.setPadding(0, -headHeight, 0, 0);
		arrowImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tipsTextView.setText(R.string.refesh_lv);
		lastUpdatedTextView.setText(getContext().getString(R.string.last_lv) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}
}
