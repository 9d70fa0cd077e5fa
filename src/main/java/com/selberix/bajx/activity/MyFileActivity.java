/*
 * Hosts FileContainerFragment in my_file_container below the shared navigation bar.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.view.View;

import com.selberix.bajx.R;
import com.selberix.bajx.fragment.FileContainerFragment;

/**
 * 我的文件：个人中心打开（"type" 为 "0"，只浏览），内容由 FileContainerFragment 按类别列出。
 */
public class MyFileActivity extends BaseSunshineActivity {

	private void initActionBar() {
		navTitleText.setText("我的文件");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_my_file);
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.my_file_container, new FileContainerFragment()).commit();
		}
	}
}
