/*
 * Holds the contacts list view. It inflates a fixed layout and attaches adapter once the activity
 * exists, and leaves taps and long presses unhandled. The handler created with it redraws that
 * adapter when it gets message 1.
 */
package com.selberix.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.chat.adapter.ContactsExListAdapter;

public class ContactsFragment extends ChatBaseFragment implements OnItemClickListener, OnItemLongClickListener{
	private static final String TAG = "ContactsFragment"; 
	
	
	/**
	 * 好友联系人列表
	 */
	private ListView contactsList;
	private View rootView;
	/**
	 * Package-visible so ContactsRefreshHandler can call notifyDataSetChanged on it.
	 */
	ContactsExListAdapter adapter;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs this
	 * fragment.
	 */
	private Handler mHander = new ContactsRefreshHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 *  创建fragment界面，这方法并不能保证父亲Activity的onCreate方法已经调用，
	 *  在需要使用到Activity信息时，放到onActivityCreated方法中
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(2130903223, container, false);
		return rootView;
	}

	/**
	 * Fragment创建时父Activity的onCreaated会回调
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView is set by onCreateView, which runs before this callback.
		contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
		contactsList.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false reports the long press as not handled.
		return false;
	}
	
}
