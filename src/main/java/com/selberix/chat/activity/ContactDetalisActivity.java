/*
 * Shows one contact's detail card with SMS, call and chat actions. When the intent carries a
 * teacher contact, the card is filled from it, and the phone actions appear only if it has a phone
 * number. Otherwise the intent's student id and name are used, the phone actions start hidden, and
 * the parent's phone number is requested from the server. onResponseResult fills in that number
 * and reveals the actions. The click handler uses the teacher's phone when present, else the
 * number shown in the phone text, and opens a one-to-one chat with whichever id is on display.
 */
package com.selberix.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.BaseSunshineActivity;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.Common;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明    通讯录详情
 */
public class ContactDetalisActivity extends BaseSunshineActivity implements View.OnClickListener, ResponseCompleted {
	private LinearLayout phoneLayout;
	private TextView name_text,depar_text,phone_text;
	private CircleImageView head_img;
	private ImageView sms_img,phone_img,msg_img;	//短信,电话,信息
	private Contacts_Teacher contacts_Teacher;
	/**
	 * Set only on the student path, when the intent carries no teacher contact.
	 */
	private String studentId,studentName;
	
	private void initActionBar() {
		navTitleText.setText("通讯录详情");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ContactDetalisActivity.this.overridePendingTransition(0,R.anim.bottom_exit);
			}
		});
	}
	
	/**
	 * 加载学生家长通讯录
	 */
	private void loadStudentContacts() {
		// Shows a progress dialog that onResponseResult dismisses when the reply arrives.
		LoadDialog.showPressbar(this);
		RequestParams requestParams = new RequestParams();
		// The request key is computed from the student id, so studentId must be set before this
		// call.
		requestParams.put("key", new KeyUtils().getKey(studentId));
		requestParams.put("code", app.getUser_2().getSchoolCode());
		requestParams.put("sid", studentId);
		NetworkDataEngine.getDataFromServer(this, "contact/sdetail?", requestParams, this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.contactdetalis_item);		
		phoneLayout = (LinearLayout) findViewById(R.id.phone_lay);
		name_text= (TextView) findViewById(R.id.head_name_text);
		depar_text = (TextView) findViewById(R.id.head_des_text);
		phone_text = (TextView) findViewById(R.id.location_text);
		head_img = (CircleImageView)findViewById(R.id.head_img);
		sms_img = (ImageView) findViewById(R.id.sms_img);
		phone_img = (ImageView) findViewById(R.id.phone_img);
		msg_img = (ImageView) findViewById(R.id.msg_img);
		// getExtras() is assumed non-null; a missing teacher extra selects the student path.
		contacts_Teacher=(Contacts_Teacher) getIntent().getExtras().get("contacts_Teacher");

		//如果点击学生家长时执行电话
		if(contacts_Teacher==null){
			studentId=getIntent().getExtras().getString("studentId");
			studentName=getIntent().getExtras().getString("studentName");
			
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(this, studentId),
					head_img, options, animateFirstListener);			
			name_text.setText(studentName);
			// Placeholder text stays until the server returns a number.
			phone_text.setText("无法获取联系号码");
			sms_img.setVisibility(View.GONE);
			phone_img.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			loadStudentContacts();	//加载学生家长通讯录
		}else {
			// 网络显示头像
			imageLoader.displayImage(ImageUrlUtils.getNewUrl(this, contacts_Teacher.getId()),
					head_img, options, animateFirstListener);
			name_text.setText(contacts_Teacher.getName());
			// Teachers see the contact's department; other users see the contact's role.
			if (app.isTeacher()) {
				depar_text.setText(contacts_Teacher.getDepartment());
			}else {
				depar_text.setText(contacts_Teacher.getRole());
			}

			// A null or empty phone hides the SMS icon, the call icon and the phone row.
			if(contacts_Teacher.getPhone()==null||contacts_Teacher.getPhone().length()<=0){
				phone_text.setText("无法获取联系号码");
				sms_img.setVisibility(View.GONE);
				phone_img.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.GONE);
			}else {	
				phone_text.setText(contacts_Teacher.getPhone());
				sms_img.setVisibility(View.VISIBLE);
				phone_img.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.VISIBLE);
			}
		}
		
		sms_img.setOnClickListener(this);
		phone_img.setOnClickListener(this);
		msg_img.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_img:
			// 学生家长的号码来自网络加载后显示的文本
			Common.sendSMS(this, contacts_Teacher != null ? contacts_Teacher.getPhone() : phone_text.getText().toString());
			break;
		case R.id.phone_img:
			Common.dail(this, contacts_Teacher != null ? contacts_Teacher.getPhone() : phone_text.getText().toString());
			break;
		case R.id.msg_img:
			// Both branches open a one-to-one chat; only the target id and display name differ.
			if (contacts_Teacher==null) {
				Intent intent =new Intent(ContactDetalisActivity.this,ChatWindowActivity.class);
				intent.putExtra("chatuserid",studentId);
				intent.putExtra("chattype",EMMessage.ChatType.Chat.toString());
				intent.putExtra("username",studentName);
				startActivity(intent);
			}else {
				Intent intent =new Intent(ContactDetalisActivity.this,ChatWindowActivity.class);
				intent.putExtra("chatuserid",contacts_Teacher.getId());
				intent.putExtra("chattype",EMMessage.ChatType.Chat.toString());
				intent.putExtra("username",contacts_Teacher.getName());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onResponseResult(JSONObject jsonObject) {
		LoadDialog.dissPressbar();
		if(jsonObject!=null){
			try {
				int msg = jsonObject.getInt("msg");
				// Only msg 1 is handled; any other code leaves the placeholder text and the
				// actions hidden.
				switch (msg) {
				case 1:
					//请求成功
					JSONObject object= jsonObject.getJSONObject("data");
					// getString throws if "phone" is absent, which lands in the catch. An empty
					// value hides the phone row.
					String phone = object.getString("phone");
					if(phone!=null&&phone.length()>0){
						phone_text.setText(phone);
						sms_img.setVisibility(View.VISIBLE);
						phone_img.setVisibility(View.VISIBLE);
						phoneLayout.setVisibility(View.VISIBLE);
					}else {
						phoneLayout.setVisibility(View.GONE);
					}
					break;
				}
			} catch (JSONException e) {
				// Parse failures are reported to analytics with this tag, and the progress dialog
				// is dismissed again.
				MobclickAgent.reportError(this,"ContactsTeachStudentFragment onResponseResult:"+e.toString());
				LoadDialog.dissPressbar();
				e.printStackTrace();
			}
		}
	}
}
