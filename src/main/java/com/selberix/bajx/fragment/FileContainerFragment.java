/*
 * Shows a tab strip over a ViewPager with one page for each entry in TAB_ITEMS, so the tab titles
 * and the page filters come from the same array. The mode is read once, from the host activity's
 * "type" extra; a missing extra becomes "1", and every page gets the same mode.
 */
package com.selberix.bajx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.PagerSlidingTabStrip;

/**
 * "我的文件"：按类别分页显示 Constant.File_Path 中的文件，每页一个 MyFileFragment。
 * 宿主 Intent 的 "type" 为 "0" 时只浏览，否则（选择文件时不带）为 "1"：选中文件后返回 "Path"、"Name"。
 */
public class FileContainerFragment extends Fragment {
	/** 各页的类别，作为 MyFileFragment 的 tabItem 交给 FileExploer.getFileList 过滤 */
	static final String[] TAB_ITEMS = new String[] { "全部", "文档", "图片", "音频", "视频", "其他" };
	/**
	 * Kept so that onActivityCreated can look up the pager and the tab strip after the view has
	 * been inflated.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_file_container, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String type = getActivity().getIntent().getStringExtra("type");
		// A missing extra gives "1". For example, an intent with "type"="0" gives "0" to every
		// page. The value is final so that the anonymous adapter can capture it.
		final String fileType = type == null ? "1" : type;
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.file_container_pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.file_container_tabs);
		// The pages are nested fragments, so they need the child fragment manager and not the
		// activity's.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The position picks the category; for example, position 2 passes "图片" to that
				// page.
				return MyFileFragment.newInstance(TAB_ITEMS[position], fileType);
			}

			@Override
			public int getCount() {
				// The page count comes from the array, so adding a category there adds both a tab
				// and a page.
				return TAB_ITEMS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TAB_ITEMS[position];
			}
		});
		// This is called after setAdapter, so the strip can read the page count and the titles
		// from the pager.
		tabs.setViewPager(pager);
	}
}
