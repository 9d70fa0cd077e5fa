/*
 * Lays out a flat list of subject/score maps two to a row, so each list row shows a left entry and
 * a right entry. getCount rounds the map count up to whole rows, and getView fills row p from maps
 * 2p and 2p+1. Each map is read by its "subject" and "score" keys. The last row gets a different
 * background from the rows above it.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.utils.ZBLog;

import java.util.List;
import java.util.Map;

public class StudentScoreAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String,String>> scoreLists;

	public StudentScoreAdapter(Context context,
			List<Map<String,String>> scoreLists) {
		this.context = context;
		this.scoreLists = scoreLists;
	}

	@Override
	public int getCount() {
		// Ceiling of size/2: 5 maps give 5/2 + 5%2 = 2 + 1 = 3 rows, 4 maps give 2 rows, and an
		// empty list gives 0.
		return scoreLists.size() / 2 + scoreLists.size() % 2;
	}

	@Override
	public Object getItem(int position) {
		return scoreLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the supplied convertView is not reused and no
		// holder state carries over between rows.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_grade_profile, parent, false);
		ViewHoler holer = new ViewHoler();
		// 第一个
		holer.subjectOne = (TextView) convertView
				.findViewById(R.id.tv_subject_left);
		holer.markOne = (TextView) convertView
				.findViewById(R.id.tv_mark_left);

		// 第二个
		holer.subjectTwo = (TextView) convertView
				.findViewById(R.id.tv_subject_right);
		holer.markTwo = (TextView) convertView
				.findViewById(R.id.tv_mark_right);
		convertView.setTag(holer);

		// Scans the whole list, but only indices 2p and 2p+1 match, so position 1 reads maps 2 and
		// 3. With 5 maps, row 2 matches only index 4, and its right-hand views keep whatever the
		// layout sets.
		for (int i = 0; i < scoreLists.size(); i++) {

			Map<String,String> map=null;
			// 第一个
			if (i == position * 2) {
				map = scoreLists.get(i);
				ZBLog.e("MarkAdatper", map.toString());
				holer.subjectOne.setText(map.get("subject"));
				holer.markOne.setText(map.get("score"));
			} else if (i == position * 2 + 1) {
				map= scoreLists.get(i);
				holer.subjectTwo.setText(map.get("subject"));
				holer.markTwo.setText(map.get("score"));
			}

		}

		// Uses the same row count as getCount, minus one, to pick the final row; with 5 maps that
		// is position 2.
		if (position == scoreLists.size() / 2 + scoreLists.size() % 2 - 1) {
			convertView
					.setBackgroundResource(R.drawable.grade_information_bg_fuquan);
		} else {
			convertView
					.setBackgroundResource(R.drawable.grade_information_bg_morenben);
		}

		return convertView;
	}

	static class ViewHoler {

		LinearLayout rootline;
		TextView subjectOne;

		TextView markOne;

		TextView subjectTwo;

		TextView markTwo;

	}

}
