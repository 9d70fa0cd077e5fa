/*
 * Turns a picked image into a square avatar and uploads it. onCreate decodes the file at reduced
 * resolution. The confirm button crops the center square, scales it to HEAD_SIZE pixels, writes it
 * as the user's avatar file and uploads that file. Success broadcasts and finishes with RESULT_OK,
 * while the cancel and nav buttons finish with RESULT_CANCELED.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.chat.utils.FileExploer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像过渡页：显示选中的图片（extra filePath），确定后裁成正方形存为 headImagePath/&lt;uid&gt;.png，
 * 上传（account/upload?），广播 UPLOAD_HEADIMAGE_SUCCEED 并返回 RESULT_OK
 */
public class ExcessiveActivity extends BaseSunshineActivity implements View.OnClickListener {

	/** 头像文件夹，文件名为用户id + ".png" */
	public static String headImagePath = Constant.User_HEAD_Path;

	/**
	 * Edge length in pixels of the saved avatar. It is also the floor the sampling loop keeps the
	 * shorter side above.
	 */
	private static final int HEAD_SIZE = 200;

	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excessive);
		navTitleText.setText("设置头像");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(this);
		((Button) findViewById(R.id.excessive_ok_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.excessive_cancel_btn)).setOnClickListener(this);

		String filePath = getIntent().getStringExtra("filePath");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// The sample size doubles while the shorter side would still be at least HEAD_SIZE after
		// halving again. For 1600x1200 the loop reaches 4, because 1200/8 = 150 stops it, and
		// decodes about 400x300.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= HEAD_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(filePath, opts);
		((ImageView) findViewById(R.id.excessive_image)).setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		// Both the nav button and the cancel button take this path.
		if (v.getId() != R.id.excessive_ok_btn) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The bitmap is null when the file could not be decoded.
		if (bitmap == null) {
			AppMsgUtils.showAlert(this, "图片无效,请重新选择！");
			return;
		}
		// 取中间的正方形并缩放成头像大小
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For a 400x300 bitmap, side is 300 and the crop starts at (50, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		FileExploer.createPath(headImagePath);
		// The user id is appended directly to headImagePath, so that path must end with a
		// separator.
		String path = headImagePath + app.getUser_2().getUserid() + ".png";
		try {
			FileOutputStream out = new FileOutputStream(new File(path));
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// Upload is not attempted when the file could not be written.
			AppMsgUtils.showAlert(this, "保存头像失败");
			return;
		}
		LoadDialog.showPressbar(this, "正在上传头像...");
		CommonManager.uploadHeadImage(app, path, new DataParserComplete() {
			@Override
			public void parserCompleteSuccess(Object object) {
				LoadDialog.dissPressbar();
				sendBroadcast(new Intent("com.selberix.bajx.UPLOAD_HEADIMAGE_SUCCEED"));
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void parserCompleteFail(int code) {
				LoadDialog.dissPressbar();
				AppMsgUtils.showAlert(ExcessiveActivity.this, "上传头像失败，请稍后再试");
			}
		});
	}
}
