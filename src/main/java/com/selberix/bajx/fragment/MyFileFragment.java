/*
 * Lists the files found under the app's file directory for one tab and lets the user either open a
 * file or pick one to hand back to the calling activity. The tab and the mode come from the
 * arguments set by newInstance and read in onCreate. In mode "1" a tap selects a file and enables
 * the send button, which returns the file's path and name as the activity result and finishes. In
 * the other modes a tap opens the file through an intent. A long press offers deletion in a
 * dialog, and the files list is shared with the adapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.NNewWorkActivity;
import com.selberix.bajx.adapter.MyFileListAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.chat.ui.utils.DialogItemOnClicked;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFileFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemLongClickListener{
	MyFileListAdapter adapter;
	private View rootView;
	private String tabItem,type;
	private ListView file_list;
	private Button sendButton;
	/**
	 * Set only by a tap on a readable file in mode "1"; the send button stays disabled until then.
	 */
	File selectedFile;
	private RelativeLayout bottomLayout;
	private TextView selectedFileAttText;
	/**
	 * Shared with the adapter; filled by FileExploer.getFileList and shrunk by deletions.
	 */
	List<File> files;
	/**
	 * The values travel as fragment arguments so they are kept when the fragment is re-created;
	 * onCreate reads them back.
	 */
	public static MyFileFragment newInstance(String tabItem,String type){
		MyFileFragment myfileFragment=new MyFileFragment();
		Bundle bundle=new Bundle();
		bundle.putString("tabItem", tabItem);
		bundle.putString("type", type);
		myfileFragment.setArguments(bundle);
		return myfileFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabItem=getArguments().getString("tabItem");
		type=getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView=inflater.inflate(R.layout.file_explorer,container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bottomLayout=(RelativeLayout)rootView.findViewById(R.id.bottomLayout);
		// type "0" is browse-only, no file selection bar
		if(type.equals("0")){
			bottomLayout.setVisibility(View.GONE);
		}
		selectedFileAttText=(TextView)rootView.findViewById(R.id.selectedFileAttText);
		sendButton=(Button)rootView.findViewById(R.id.sendButton);
		file_list=(ListView)rootView.findViewById(R.id.file_list);
		files=new ArrayList<File>();
		adapter=new MyFileListAdapter(getActivity(), files);
		file_list.setAdapter(adapter);
		file_list.setOnItemClickListener(this);
		file_list.setOnItemLongClickListener(this);
		loadFileData();
		// Disabled until a file is picked, so onClick below runs only after selectedFile is set.
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),NNewWorkActivity.class);
				intent.putExtra("Path",selectedFile.getPath());
				intent.putExtra("Name", selectedFile.getName());
				// The caller receives RESULT_OK with the Path and Name extras once this activity
				// finishes.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
	}
	private void loadFileData(){
		FileExploer.getFileList(new File(Constant.File_Path), files,tabItem);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File f=files.get(position);
		if(type.equals("1")){
			// Unreadable files are ignored, so the label, the button and the current selection
			// stay as they were.
			if(f.canRead()){
				selectedFileAttText.setText("已选："+f.getName()+" 大小："+FileExploer.getAutoFileOrFilesSize(f.getPath()));
				sendButton.setEnabled(true);
				selectedFile=f;
			}
		}
		else{
			FileOpenUtils.openFileByIntent(getActivity(), f.getPath());
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final File f=files.get(position);
		DialogManager.showDialog(getActivity(), f.getName(), new String[]{"删除","取消"}, new DialogItemOnClicked() {
			@Override
			public void itemOnClicked(int i) {
				// Index 0 is the first dialog entry, the delete choice; any other index leaves the
				// file alone.
				if(i==0){
					// The file is deleted on disk, then dropped from the shown list.
					f.delete();
					files.remove(f);		
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Returning true consumes the long press, so a normal click does not also fire.
		return true;
	}
}
