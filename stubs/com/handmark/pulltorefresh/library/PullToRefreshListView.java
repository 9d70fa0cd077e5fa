/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView: a PullToRefreshBase around a real
 * android.widget.ListView. Like the library's, the ListView carries a loading row as its first
 * header (so the first adapter item is at position 1) and one as its footer; they show text only
 * while a pull or refresh is on. The empty view is moved into this view, over the list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderLoading;
	private TextView mFooterLoading;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		mHeaderLoading = loadingRow(context);
		mFooterLoading = loadingRow(context);
		listView.addHeaderView((View) mHeaderLoading.getParent(), null, false);
		listView.addFooterView((View) mFooterLoading.getParent(), null, false);
		return listView;
	}

	private static TextView loadingRow(Context context) {
		FrameLayout frame = new FrameLayout(context);
		TextView text = new TextView(context);
		text.setVisibility(View.GONE);
		frame.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		return text;
	}

	@Override
	protected void showLoading(Mode from, String text) {
		TextView row = from == Mode.PULL_FROM_END ? mFooterLoading : mHeaderLoading;
		row.setText(text);
		row.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}
}
