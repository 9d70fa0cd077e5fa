/*
 * Shows the signed-in user's profile and lets them replace the avatar. The name comes from the
 * app's user object, and the login code and class names come from local userinfo rows. The current
 * avatar arrives later through parserCompleteSuccess or parserCompleteFail after
 * CommonManager.getUserAvatar. Tapping the avatar row offers camera or album; the chosen image is
 * test-decoded, handed to ExcessiveActivity by file path, and when that activity returns OK the
 * saved head image is read back into the view. The camera branch depends on carmeImageName being
 * set by doTakePhoto before its result arrives.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;

import java.io.File;

/**
 * 我的个人信息
 */
public class UserInfoActivity extends BaseSunshineActivity implements OnClickListener, DataParserComplete {

	private final static String TAG = "UserInfoActivity";
	private CircleImageView head_img;
	private TextView name_text,logincode_text,class_text;

	private LinearLayout head_layout,update_pwd_layout;
	
	/**
	 * CARME_CODE and PHOTO_CODE start the camera and the picker, and PHOTO_CODE_RESULT tags the
	 * ExcessiveActivity launch; the result branch also accepts CARME_CODE_RESULT.
	 */
	private static final int CARME_CODE = 100;
	private static final int CARME_CODE_RESULT = 101;
	
	private static final int PHOTO_CODE = 200;
	private static final int PHOTO_CODE_RESULT = 102;
	/**
	 * File name of the pending camera shot, written only by doTakePhoto and read back when the
	 * CARME_CODE result arrives to find the photo under Constant.Image_Path.
	 */
	private String carmeImageName;
	
	/**
	 * Kept in a field so each button listener built in showImageDialog can dismiss the dialog that
	 * showCommonDialog returned.
	 */
	Dialog phoneDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActionBar();
		setContentView(R.layout.my_user_info_overview_view);
		initBasicWidget();
		loadUserHead();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
		
	/**
	 * 获取用户头像
	 */
	private void loadUserHead(){
		// Passes this activity as the callback, so the avatar path or the error lands in
		// parserCompleteSuccess or parserCompleteFail.
		CommonManager.getUserAvatar(app, this);
	}
	
	//拍照
	final void doTakePhoto(){
		carmeImageName = DateUtils.getDate() + ".png";
		FileExploer.createPath(Constant.Image_Path);
		File file = new File(Constant.Image_Path + carmeImageName);
		
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileOpenUtils.uriForFile(this, file);
        // EXTRA_OUTPUT makes the camera write the full image to this file rather than return it in
        // the result intent, which is why onActivityResult reads the file back by carmeImageName.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, CARME_CODE);
	}
	
	private void initActionBar() {
		navTitleText.setText("个人信息");
		navLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_from_right_out);
			}
		});
	}
		
	private void initBasicWidget(){
		head_img = (CircleImageView) findViewById(R.id.user_info_head_img);
		name_text = (TextView) findViewById(R.id.user_info_name_text);
		name_text.setText(app.getUser_2().getUsername());
		logincode_text = (TextView) findViewById(R.id.user_info_code_text);
		class_text = (TextView) findViewById(R.id.user_info_class_text);
		
		// One row per class the user belongs to; the login code is taken from the first row and
		// every row's classname is joined.
		Cursor c = app.helper.rawQueryquery("select * from userinfo where userid=?", new String[]{app.getUser_2().getUserid()});
		if(c.getCount()!=0){
			c.moveToFirst();
			logincode_text.setText(c.getString(c.getColumnIndex("logincode")));
			// Builds a comma-joined list and then drops the trailing comma: rows "A" and "B" give
			// "A,B," and then "A,B". With no rows, both texts keep their layout values.
			String classnames = "";
			for(int i=0;i<c.getCount();i++){
				classnames += c.getString(c.getColumnIndex("classname")) + ",";
				c.moveToNext();
			}
			if(classnames.contains(",")){
				classnames = classnames.substring(0, classnames.length()-1);
			}
			class_text.setText(classnames);
		}
		
		head_layout = (LinearLayout) findViewById(R.id.user_info_head_layout);
		update_pwd_layout =  (LinearLayout) findViewById(R.id.user_info_update_pwd_layout);
		
		head_layout.setOnClickListener(this);
		update_pwd_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.user_info_head_layout :
				showImageDialog();
				break;
			case R.id.user_info_update_pwd_layout :
				startActivity(new Intent(UserInfoActivity.this, UpdataPasswordActivity.class));
				overridePendingTransition(R.anim.push_from_right_in, R.anim.push_from_right_out);
				break;
			default :
				break;
				
		}
	}
	
	private void showImageDialog(){
		// The three handlers, in order, take a photo, pick from the album, or only close the
		// dialog.
		phoneDialog = DialogManager.showCommonDialog(UserInfoActivity.this, "选择方式", "拍照", "相册选取", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doTakePhoto();
				phoneDialog.dismiss();
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAlbum();
				phoneDialog.dismiss();
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
	}
	
	//打开相册
	public void openAlbum() {
        Intent intent = new Intent();

        // 设置文件类型，把相册中符合条件的图标都在相册中显示出来.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // 跳转并等待选择结果返回当前Activity
        startActivityForResult(intent, PHOTO_CODE);
    }
	
	public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try{
            String[] str = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, str, null, null, null);
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(idx);
        }
        catch(Exception e){
             res = contentUri.getPath();
        }
        return res;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album pick: the image is decoded once, sampled down, only to check it is a readable
		// bitmap before handing its path to ExcessiveActivity.
		BitmapFactory.Options check = new BitmapFactory.Options();
		// Decoding at 1/8 of each dimension keeps the check cheap: a 4000x3000 image decodes as
		// 500x375.
		check.inSampleSize = 8;
		if(requestCode==PHOTO_CODE && resultCode==this.RESULT_OK)
		{
			Uri uri = data.getData();
			Bitmap cameraBitmap = null;
			if(uri!=null)
			{
				String filepath = getRealPathFromURI(uri);
				try
				{
					// A null bitmap and a thrown exception both end in the same alert, and nothing
					// is launched.
					cameraBitmap = BitmapFactory.decodeFile(filepath, check);
					if (cameraBitmap != null)
					{
						
						Intent intent = new Intent(this, ExcessiveActivity.class);
						intent.putExtra("filePath",  filepath);
						startActivityForResult(intent, PHOTO_CODE_RESULT);
			        }
					else
					{
			        	AppMsgUtils.showAlert(UserInfoActivity.this, "图片无效,请重新选择！");
			        }
				}
				catch(Exception e)
				{
					AppMsgUtils.showAlert(UserInfoActivity.this, "图片无效,请重新选择！");
				}
			}
			else
			{
				ZBLog.e(TAG, "从相册获取图片失败");
			}
		}
		else if(requestCode==CARME_CODE && resultCode==this.RESULT_OK)
		{
			Bitmap cameraBitmap = null;
			try
			{
				// Reads the file the camera wrote at the path built in doTakePhoto; the log below
				// runs whatever this check's outcome.
				cameraBitmap = BitmapFactory.decodeFile(Constant.Image_Path + carmeImageName, check);
				if (cameraBitmap != null)
				{
					
					Intent intent = new Intent(this, ExcessiveActivity.class);
					intent.putExtra("filePath",  Constant.Image_Path + carmeImageName);
					startActivityForResult(intent, PHOTO_CODE_RESULT);
		        }
				else
				{
		        	AppMsgUtils.showAlert(UserInfoActivity.this, "图片无效,请重新选择！");
		        }
			}
			catch(Exception e)
			{
				AppMsgUtils.showAlert(UserInfoActivity.this, "图片无效,请重新选择！");
			}
			ZBLog.e(TAG, "获取图片成功，path=" + Constant.Image_Path + carmeImageName );
		}
		else if((requestCode==PHOTO_CODE_RESULT || requestCode==CARME_CODE_RESULT) && resultCode==this.RESULT_OK)
		{
			// Reads the avatar at headImagePath plus the user id plus ".png", decoded at full size
			// without the sampling used above.
			Bitmap bitmap = BitmapFactory.decodeFile(ExcessiveActivity.headImagePath + app.getUser_2().getUserid() + ".png");
            head_img.setImageBitmap(bitmap);
		}
	}
		
	@Override
	public void parserCompleteSuccess(Object data) {
		// The callback data is taken as a local file path. A file whose size reads as zero, or
		// whose size lookup throws, is deleted and replaced by the default image.
		String imagepath = (String) data;
		ZBLog.e(TAG, "imagepath = " + imagepath);
		File file = new File(imagepath);
		long size = 0;
		try {
			size = FileExploer.getFileSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(size>0){
			ZBLog.e(TAG, "size>0");
			head_img.setImageURI(Uri.parse("file://" + imagepath));
		}else{
			file.delete();
			head_img.setImageResource(R.drawable.bg_default);
		}
	}

	@Override
	public void parserCompleteFail(int errorCode) {
		// Any failure to load the avatar shows the default image.
		head_img.setImageResource(R.drawable.bg_default);
	}
	
}
