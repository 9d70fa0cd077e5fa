/*
 * Lists report reasons as rows with a name and a check mark whose visibility follows each Report's
 * isCheck flag. The caller changes the flags and refreshes the list; the adapter only reads them.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.entity.Report;

import java.util.List;

/**
 * 举报原因列表：每行一个原因，选中的一行显示勾选图标。
 */
public class ReportAdapter extends BaseAdapter {

	private Context context;
	private List<Report> reports;

	public ReportAdapter(Context context, List<Report> reports) {
		this.context = context;
		this.reports = reports;
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.report_name_text);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.report_check_img);
			// The check image is set once when the row is created, since it never changes; binding
			// only toggles its visibility.
			holder.checkImage.setImageResource(R.drawable.report_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Report report = reports.get(position);
		holder.nameText.setText(report.getName());
		// INVISIBLE rather than GONE keeps the image's space, so the row's layout does not change
		// when a reason is checked or unchecked.
		holder.checkImage.setVisibility(report.isCheck() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		ImageView checkImage;
	}
}
