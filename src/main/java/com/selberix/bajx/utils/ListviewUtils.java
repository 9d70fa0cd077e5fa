/*
 * Helpers for ListView layout. One sets a list's layout height to the summed height of all its
 * rows plus dividers. The other two inflate an empty-state view showing a message and attach it to
 * a plain or a pull-to-refresh list.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListviewUtils {

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Each row is built with getView and a null convertView, so each one is freshly created.
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 40 px with a 2 px divider give 120 + 2*2 + 5 = 129 px. With no rows
		// the divider term is negative, giving 5 minus the divider height. The list must already
		// have layout params.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height += 5;// if without this statement,the listview will be a
							// little short
		listView.setLayoutParams(params);
	}

	public static void setEmptyListView(Context context, ListView listview,
			String text) {
		// The empty view is added to the list's parent, which must be a ViewGroup, because
		// setEmptyView only switches visibility. Each call adds another view to that parent.
		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.error_data_empty, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		TextView content = (TextView) emptyView.findViewById(R.id.errorText);
		content.setText(text);
		((ViewGroup) listview.getParent()).addView(emptyView);
		listview.setEmptyView(emptyView);
	}

	/**
	 * Same steps as setEmptyListView, for the pull-to-refresh list type.
	 */
	public static void setEmptyPullToRefreshListView(Context context,
			PullToRefreshListView listview, String text) {
		View emptyView = LayoutInflater.from(context).inflate(
				R.layout.error_data_empty, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		TextView content = (TextView) emptyView.findViewById(R.id.errorText);
		content.setText(text);
		((ViewGroup) listview.getParent()).addView(emptyView);
		listview.setEmptyView(emptyView);
	}

}
