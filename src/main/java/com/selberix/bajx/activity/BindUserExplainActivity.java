/*
 * Explains account binding, then sends the user to the main screen, either directly or with the
 * binding list opened on top of it.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selberix.bajx.R;

/**
 * 绑定账号说明（引导页之后）：立即绑定进入主页并打开绑定账号页，以后再说直接进入主页
 */
public class BindUserExplainActivity extends BaseSunshineActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user_explain);
		navTitleText.setText("账号绑定说明");
		navLeftBtn.setVisibility(View.GONE);
		((Button) findViewById(R.id.bind_explain_bind_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.bind_explain_skip_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent main = new Intent(this, NMainActivity.class);
		if (v.getId() == R.id.bind_explain_bind_btn) {
			// Launching both at once puts the main screen under the binding list, so leaving the
			// binding list returns to the main screen.
			startActivities(new Intent[] { main, new Intent(this, BindUserActivity.class) });
		} else {
			startActivity(main);
		}
		// Finishing removes this page from the back stack on either path.
		finish();
	}
}
