/*
 * Browses external storage one directory at a time. showDir loads a directory into the shared
 * files list, sorts it and refreshes the adapter, while current remembers which directory is
 * shown. Tapping a directory opens it, and tapping the path bar climbs to the parent but never
 * above root. Tapping a readable file returns its "Path" and "Name" to the host activity with
 * RESULT_OK and finishes it.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MyFileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机存储浏览：点文件夹进入，点路径栏返回上一级；点文件即以 "Path"、"Name" 返回宿主的调用方。
 */
public class LocalFileFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View rootView;
	private TextView pathText;
	private MyFileListAdapter adapter;
	private List<File> files = new ArrayList<File>();
	/**
	 * External storage directory; onClick refuses to climb above it.
	 */
	private File root;
	/**
	 * Directory now listed; set by showDir and read by onClick to find the parent.
	 */
	private File current;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_local_file, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pathText = (TextView) rootView.findViewById(R.id.local_file_path_text);
		ListView list = (ListView) rootView.findViewById(R.id.local_file_list);
		adapter = new MyFileListAdapter(getActivity(), files);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		pathText.setOnClickListener(this);
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	/** 列出文件夹内容：文件夹在前，各自按名字排序，隐藏文件不列出 */
	final void showDir(File dir) {
		current = dir;
		pathText.setText(dir.getPath());
		files.clear();
		// listFiles returns null when the directory cannot be read or is not a directory, in which
		// case the list is left empty.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File f : children) {
				if (!f.isHidden()) {
					files.add(f);
				}
			}
		}
		// Example: folders "c" and "A" with files "b.txt" and "a.txt" are listed as A, c, a.txt,
		// b.txt.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (!current.equals(root) && current.getParentFile() != null) {
			showDir(current.getParentFile());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			showDir(f);
		} else if (f.canRead()) {
			Intent intent = new Intent();
			intent.putExtra("Path", f.getPath());
			intent.putExtra("Name", f.getName());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}
}
