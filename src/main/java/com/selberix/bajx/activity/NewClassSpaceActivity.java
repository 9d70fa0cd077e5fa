/*
 * Posts a class-circle entry made of text plus photos chosen in CustomPhotoActivity. Pressing send
 * checks the text, resets the file list and starts uploadPhoto at index 0. Each upload's callback
 * adds one file record to files and uploads the next photo. Once the index passes the last photo,
 * submit sends cid, content and files together. The shared fields content and files are filled on
 * the send path and read only by submit, so they must be set before the chain starts.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.WorkSelectImageGridvideAdapter;
import com.selberix.bajx.datamanager.ClassSpaceManager;
import com.selberix.bajx.entity.PhotoInfo;
import com.selberix.bajx.entity.PhotoSerializable;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.JudgeConstancUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.chat.network.utils.FileServerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发班级圈："cid" 为班级 id。文字加相册图片，图片逐张上传到文件服务器后连同文件 id 提交 space/exe?，
 * 成功后发 CLASSSPACE_LIST_DATA_CHANGE 广播并关闭。
 */
public class NewClassSpaceActivity extends BaseNewActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches before it accepts the photo picker's result.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private String cid;
	private EditText contentEdit;
	/**
	 * Backing list of the grid adapter; it is refilled in place and never reassigned, so the
	 * adapter keeps seeing the current selection.
	 */
	private List<PhotoInfo> selectPhoto = new ArrayList<PhotoInfo>();
	private WorkSelectImageGridvideAdapter imageAdapter;
	private JSONArray files;
	private String content;

	private void initActionBar() {
		navNewTitleText.setText("发班级圈");
		navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
		});
		navNewRightBtn.setVisibility(View.VISIBLE);
		navNewRightBtn.setText("发送");
		// The send button shares this activity's onClick; any view other than the image button is
		// treated as send.
		navNewRightBtn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_class_space);
		initActionBar();
		cid = getIntent().getStringExtra("cid");
		contentEdit = (EditText) findViewById(R.id.new_class_space_content_edit);
		GridView imageGrid = (GridView) findViewById(R.id.new_class_space_image_grid);
		imageAdapter = new WorkSelectImageGridvideAdapter(this, selectPhoto);
		imageGrid.setAdapter(imageAdapter);
		((Button) findViewById(R.id.new_class_space_image_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_class_space_image_btn) {
			Intent intent = new Intent(this, CustomPhotoActivity.class);
			PhotoSerializable photoSerializable = new PhotoSerializable();
			// Passes the current selection so the picker opens with those photos already chosen.
			photoSerializable.setList(selectPhoto);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photoSerializable", photoSerializable);
			intent.putExtras(bundle);
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
			return;
		}
		content = contentEdit.getText().toString();
		if (JudgeConstancUtils.isEmpty(content)) {
			AppMsgUtils.showAlert(this, "请输入内容...");
			return;
		}
		// A fresh array on each send, so records from an earlier failed attempt are not sent
		// again.
		files = new JSONArray();
		LoadDialog.showPressbar(this, "正在发送...");
		uploadPhoto(0);
	}

	/** 逐张上传，全部成功后提交；任一张失败则停止 */
	final void uploadPhoto(final int index) {
		// With no photos the first call goes straight to submit with an empty files array; with
		// two photos, calls run for index 0, then 1, then 2, and the call for 2 submits.
		if (index >= selectPhoto.size()) {
			submit();
			return;
		}
		final String path = selectPhoto.get(index).getPath_absolute();
		FileServerManager.uploadWorkFile(path, new RequestResponseComplete() {
			@Override
			public void response(int status, Object data) {
				JSONObject file = new JSONObject();
				try {
					file.put("gfsname", new JSONObject(String.valueOf(data)).getString("fileid"));
					// For "/sdcard/DCIM/a.JPG" the name is "a.JPG" and ext is "jpg".
					file.put("name", path.substring(path.lastIndexOf("/") + 1));
					file.put("ext", path.substring(path.lastIndexOf(".") + 1).toLowerCase());
					file.put("type", "3");
					// Size in bytes, read from the local file at upload time and sent as a string.
					file.put("length", new File(path).length() + "");
				} catch (JSONException e) {
					// 上传失败时 data 为 null，同样走到这里
					LoadDialog.dissPressbar();
					AppMsgUtils.showAlert(NewClassSpaceActivity.this, getString(R.string.send_fail_server));
					return;
				}
				files.put(file);
				// The next upload starts only from this callback, so photos go up one at a time
				// and in selection order.
				uploadPhoto(index + 1);
			}
		});
	}

	private void submit() {
		ClassSpaceManager.submitClassSpace(app, cid, content, files, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				// Lets list screens listening for this action reload before this screen closes.
				sendBroadcast(new Intent("com.selberix.bajx.CLASSSPACE_LIST_DATA_CHANGE"));
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}

			@Override
			public void parserCompleteFail(int errorCode) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(NewClassSpaceActivity.this, getString(R.string.send_fail_server));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
			PhotoSerializable result = (PhotoSerializable) data.getExtras().getSerializable("photoSerializable");
			// The picker's list replaces the selection wholly rather than adding to it.
			selectPhoto.clear();
			selectPhoto.addAll(result.getList());
			imageAdapter.notifyDataSetChanged();
		}
	}
}
