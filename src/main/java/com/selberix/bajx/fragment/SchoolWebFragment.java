/*
 * Lists the articles of one school web column, whose id is given as the "url" argument.
 * onActivityCreated loads the rows saved for this user and column from schoolcolumnlist into
 * contents and shows them. It then passes the same list to
 * SchoolNewsManager.loadSchoolColumnContentList with this fragment as callback.
 * parserCompleteSuccess ignores its argument and only re-sorts contents, refreshes the adapter and
 * toggles the empty text, so the loader is what adds rows. Tapping a row hides the parent fragment
 * and adds an article page in its container on the back stack, so back returns to the column.
 */
package com.selberix.bajx.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.datamanager.SchoolNewsManager;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.StringDateComparator;
import com.selberix.chat.fragment.ChatBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 学校主页的网页栏目页：参数 "url" 为栏目 id。栏目内容（/article/ncontent?，表 schoolcolumnlist）按日期列出，
 * 先显示本地保存的，再合并服务器返回的；点击一篇在主页上打开它的页面（SchoolNewContentFragment，返回键回到栏目）。
 */
public class SchoolWebFragment extends ChatBaseFragment implements DataParserComplete, AdapterView.OnItemClickListener {
	private View rootView;
	private String columnId;
	private TextView emptyText;
	private ArrayAdapter<SchoolNews> adapter;
	private List<SchoolNews> contents = new ArrayList<SchoolNews>();

	public static SchoolWebFragment newInstance(String url) {
		SchoolWebFragment fragment = new SchoolWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		columnId = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_school_web, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		emptyText = (TextView) rootView.findViewById(R.id.school_web_empty_text);
		ListView listView = (ListView) rootView.findViewById(R.id.school_web_list);
		// Uses simple_list_item_2 rows: super.getView fills text1 from toString, which is then
		// overwritten with the title, and text2 is set to the publish date.
		adapter = new ArrayAdapter<SchoolNews>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, contents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getNewTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getPubDate());
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The selected column order must match the SchoolNews constructor arguments below: url,
		// title, date, summary, icon, isreview.
		Cursor cursor = app.helper.rawQueryquery(
				"select url,title,date,summary,icon,isreview from schoolcolumnlist where userid=? and columnid=?",
				new String[] { app.getUser_2().getUserid(), columnId });
		// Cleared so a recreated view does not duplicate the saved rows.
		contents.clear();
		while (cursor.moveToNext()) {
			contents.add(new SchoolNews(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
		}
		cursor.close();
		parserCompleteSuccess(contents);
		SchoolNewsManager.loadSchoolColumnContentList(app, columnId, "1", contents, this);
	}

	@Override
	public void parserCompleteSuccess(Object object) {
		Collections.sort(contents, new StringDateComparator());
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(contents.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// The error text replaces the empty text only when nothing is listed, so saved rows stay
		// visible after a failed refresh.
		if (contents.isEmpty()) {
			emptyText.setText(R.string.error_unable_load_data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The article is added into the parent's own container id on the parent's fragment
		// manager, and the parent is hidden rather than removed, so popping the back stack shows
		// the column list again.
		Fragment school = getParentFragment();
		school.getFragmentManager().beginTransaction().hide(school)
				.add(school.getId(), SchoolNewContentFragment.newInstance(contents.get(position).getNewUrl()))
				.addToBackStack(null).commit();
	}
}
