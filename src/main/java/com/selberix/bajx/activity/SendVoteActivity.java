/*
 * Lets a user compose a vote from a title, up to five option fields, target classes chosen in a
 * picker screen, an end date and a type flag taken from the dan radio button. Helper listeners in
 * this package read and write the package-private views and fields here. Sending starts with
 * sendVoteMethod, which validates and stores the values, then opens a confirm dialog whose
 * listener posts the request with this activity as callback. parserCompleteSuccess or
 * parserCompleteFail ends the flow; on success the screen closes after one second.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.CalendarView;
import com.selberix.bajx.customui.CustomDailog;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AnalysisUtils;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.DateUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SendVoteActivity extends BaseNewActivity implements View.OnClickListener, DataParserComplete {

	private ImageButton addclassbto;
	private EditText titleedittext;
	private TextView classtext;
	/**
	 * Starts out holding today's date. Its text is both the date dialog's starting date and the
	 * end time that gets sent.
	 */
	TextView endtime;
	private RadioButton dan;
	/**
	 * Null until the date dialog first opens. DateConfirmClickListener reads it when the dialog is
	 * confirmed.
	 */
	CalendarView calendarView;

	/**
	 * These hold the comma-joined class ids, title, options and end time that
	 * VoteConfirmDialogListener reads when it posts the vote.
	 */
	String listclassid = "";
	String title = "";
	private HashMap reciverMap;
	String listoption = "";
	String endTime;

	private EditText oneContent;
	private EditText twoContent;
	private EditText threeContent;
	private EditText fourContent;
	private EditText fiveContent;
	private ImageView addOptionsImage;
	private ImageView fiveDelBtn;
	private ImageView sixDelBtn;
	private ImageView SevenDelBtn;


	/**
	 * The delete handlers show eightItem, and AddOptionClickListener hides it once all three
	 * optional rows are visible.
	 */
	View fiveItem;
	View sixItem;
	View sevenItem;
	View eightItem;

	TextView fiveOption;
	TextView sixOption;
	TextView sevenOption;


	private EditText titleContent;

	private int count = 2;


	private static final String TAG = "SendVoteActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sendvote);

		initActionBar();

		initWidget();

	}

	private void initActionBar() {
		navNewTitleText.setText("发起投票");
		navNewLeftBtn.setOnClickListener(new NavBackClickListener(this));
		navNewRightBtn.setOnClickListener(new NavSendClickListener(this));
	}

	private void initWidget() {

		addclassbto = (ImageButton) findViewById(R.id.pickclassbtn);
		titleedittext = (EditText) findViewById(R.id.titleedittext);
		classtext = (TextView) findViewById(R.id.classtext);
		endtime = (TextView) findViewById(R.id.endtime);
		endtime.setText(DateUtils.dateToString(new Date()));
		dan = (RadioButton) findViewById(R.id.dan);

		addclassbto.setOnClickListener(this);
		endtime.setOnClickListener(this);

		fiveOption = (TextView) findViewById(R.id.fiveOption);
		sixOption = (TextView) findViewById(R.id.sixOption);
		sevenOption = (TextView) findViewById(R.id.sevenOption);

		titleContent = (EditText) findViewById(R.id.titleedittext);
		oneContent = (EditText) findViewById(R.id.oneOptionEditText);
		twoContent = (EditText) findViewById(R.id.twoOptionEditText);
		threeContent = (EditText) findViewById(R.id.threeOptionEditText);
		fourContent = (EditText) findViewById(R.id.fourOptionEditText);
		fiveContent = (EditText) findViewById(R.id.fiveOptionEditText);
		addOptionsImage = (ImageView) findViewById(R.id.addoptionImg);
		fiveDelBtn = (ImageView) findViewById(R.id.fiveDelBtn);
		sixDelBtn = (ImageView) findViewById(R.id.sixDelBtn);
		SevenDelBtn = (ImageView) findViewById(R.id.sevenDelBtn);

		fiveDelBtn.setOnClickListener(this);
		sixDelBtn.setOnClickListener(this);
		SevenDelBtn.setOnClickListener(this);
		fiveItem = findViewById(R.id.option5Layout);
		sixItem = findViewById(R.id.option6Layout);
		sevenItem = findViewById(R.id.option7Layout);
		eightItem = findViewById(R.id.option8Layout);

		// With the optional rows hidden at start, only the fixed option rows show at first.
		fiveItem.setVisibility(View.GONE);
		sixItem.setVisibility(View.GONE);
		sevenItem.setVisibility(View.GONE);

		addOptionsImage.setOnClickListener(new AddOptionClickListener(this));// 投票项目显示控制处理

	}

	/**
	 * 发送投票操作
	 */

	final void sendVoteMethod() {
		// A title counts only if it has a non-whitespace character: empty text fails the first
		// test and whitespace-only text fails the second. Each option field uses the same test.
		if (titleedittext.getText().length() != 0
				& !(titleedittext.getText().toString().length() > 0 & titleedittext
						.getText().toString().trim().length() == 0)) {
			listoption = "";
			if (oneContent.getText().length() != 0
					& !(oneContent.getText().toString().length() > 0 & oneContent
							.getText().toString().trim().length() == 0)) {
				// Each kept option gets a trailing comma, and blank fields leave no gap. For
				// example, "A", blank and "C" build "A,C,", which is cut to "A,C" below.
				listoption += oneContent.getText() + ",";
			}
			if (twoContent.getText().length() != 0
					& !(twoContent.getText().toString().length() > 0 & twoContent
							.getText().toString().trim().length() == 0)) {
				listoption += twoContent.getText() + ",";
			}
			if (threeContent.getText().length() != 0
					& !(threeContent.getText().toString().length() > 0 & threeContent
							.getText().toString().trim().length() == 0)) {
				listoption += threeContent.getText() + ",";
			}
			if (fourContent.getText().length() != 0
					& !(fourContent.getText().toString().length() > 0 & fourContent
							.getText().toString().trim().length() == 0)) {
				listoption += fourContent.getText() + ",";
			}
			if (fiveContent.getText().length() != 0
					& !(fiveContent.getText().toString().length() > 0 & fiveContent
							.getText().toString().trim().length() == 0)) {
				listoption += fiveContent.getText() + ",";
			}

			if (listoption.length() == 0) {

				AppMsgUtils.showAlert(this, "请填写投票选项内容");

			} else {

				listoption = listoption.substring(0, listoption.length() - 1);

				// Once the trailing comma is stripped, a list with no comma means only one option
				// was filled in.
				if (listoption.indexOf(",") == -1) {
					AppMsgUtils.showAlert(this, "至少提供2个选项");
				} else {

					String countstring = listoption.replaceAll(",", "");
					// Counts commas by removing them and comparing lengths. "A,B,C" loses two
					// characters, giving 2, one less than the number of options; a comma typed
					// inside an option also counts. The result is only printed.
					int optioncount = listoption.length() - countstring.length();

					title = titleedittext.getText().toString();
					int type = 0;
					// type is 1 when dan is checked and 0 otherwise. It reaches the request
					// through the dialog listener, not through a field.
					if (dan.isChecked())
						type = 1;
					System.out.println("listoption = " + listoption);
					System.out.println("optioncount = " + optioncount);
					System.out.println("title = " + title);
					System.out.println("type = " + type);
					System.out.println("listclassid = " + listclassid);

					endTime = endtime.getText().toString();
					// If endtime still shows the placeholder prompt, the fixed value 2100-01-01 is
					// sent instead.
					if (endTime
							.equalsIgnoreCase("点击添加结束时间")) {
						endTime = "2100-01-01";
					}
					// Nothing is sent here: VoteConfirmDialogListener posts only when button index
					// 1 is pressed.
					app.showDialog(this, getString(R.string.dialog_title),
							getString(R.string.sendvote_confirm),
							getString(R.string.leftbtn_ok),
							getString(R.string.rightbtn_ok), true,
							new VoteConfirmDialogListener(this, type));
				}
			}

		} else {
			AppMsgUtils.showAlert(this, "主题不能为空");
		}
	}

	/**
	 * Builds a new date dialog on each tap. Its picker starts on the date in endtime, so that text
	 * must parse with DateUtils.stringToDate.
	 */
	private void showDateLayoutOnClicked() {// 选择日期控制器处理

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.calendar_view_item, null);
		calendarView = (CalendarView) contentView.findViewById(R.id.calendar);

		Calendar calendar = Calendar.getInstance();
		// Keeps today's month and day and subtracts one year, so the earliest date allowed is one
		// year back.
		calendar.set(
				Integer.valueOf(calendar.get(Calendar.YEAR)) - 1,
				Integer.valueOf(calendar.get(Calendar.MONTH)),
				Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		calendarView.setMinDate(calendar.getTime().getTime());

		calendarView.setDate(DateUtils.stringToDate(endtime.getText().toString()).getTime());

		CustomDailog.Builder alertDialog = new CustomDailog.Builder(this);
		alertDialog.setTitle("选择时间").setContentView(contentView)
				.setPositiveButton("确定", new DateConfirmClickListener(this))
				.setNegiveButton("取消", new DateCancelClickListener(this))
				.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one addclass uses when opening the class picker.
		if (requestCode == 0) {

			if (resultCode == Activity.RESULT_OK) {
				// Cleared only for a new pick, so a cancelled picker keeps the ids that classtext names.
				listclassid = "";
				Bundle bd = data.getExtras();
				// The map's keys are shown as class names and its values are sent as ids. It needs
				// at least one entry, because the trailing comma is cut with substring.
				reciverMap = (HashMap) bd.get("result");

				String title = "";
				// Names and ids are appended in the same loop, so the n-th name in classtext
				// matches the n-th id in listclassid.
				for (Object key : reciverMap.keySet()) {
					String keystring = key.toString();
					title += keystring + ",";
					ZBLog.e("Picker", keystring);
					listclassid += reciverMap.get(keystring) + ",";

				}
				listclassid = listclassid.substring(0, listclassid.length() - 1);
				ZBLog.e(TAG, "listclassid = " + listclassid);
				classtext.setText(title.substring(0, title.length() - 1));
			}

			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pickclassbtn:
			addclass();
			break;
		// Clears threeContent so the hidden row adds no option in sendVoteMethod. Visible later
		// rows move down one number, and eightItem shows again because a row is now hidden.
		case R.id.fiveDelBtn:

			fiveItem.setVisibility(View.GONE);
			threeContent.setText("");
			if (sixItem.getVisibility() == View.VISIBLE) {
				sixOption.setText("选项三:");
				if (sevenItem.getVisibility() == View.VISIBLE) {
					sevenOption.setText("选项四:");
				}
			} else if (sevenItem.getVisibility() == View.VISIBLE) {
				sevenOption.setText("选项三:");

			}
			eightItem.setVisibility(View.VISIBLE);
			break;
		// Clears fourContent. Row seven becomes option four if row five is still visible,
		// otherwise option three.
		case R.id.sixDelBtn:
			sixItem.setVisibility(View.GONE);
			fourContent.setText("");
			if (fiveItem.getVisibility() == View.VISIBLE) {
				if (sevenItem.getVisibility() == View.VISIBLE) {
					sevenOption.setText("选项四:");
				}
			} else if (sevenItem.getVisibility() == View.VISIBLE) {
				sevenOption.setText("选项三:");
			}
			eightItem.setVisibility(View.VISIBLE);
			break;
		// Row seven is always the last optional row, so deleting it changes no other label.
		case R.id.sevenDelBtn:
			sevenItem.setVisibility(View.GONE);
			fiveContent.setText("");
			eightItem.setVisibility(View.VISIBLE);
			break;
		case R.id.endtime:
			showDateLayoutOnClicked();
			break;
		}

	}

	/**
	 * Opens the class picker for a result under request code 0, which onActivityResult handles.
	 */
	private void addclass() {// 添加班级
		Intent intent = new Intent(this, PickerVoteClassActivity.class);
		startActivityForResult(intent, 0);
		this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/**
	 * Reached after the post that VoteConfirmDialogListener starts. The send button stays disabled
	 * while CloseAfterSendRunnable waits one second to close the screen.
	 */
	@Override
	public void parserCompleteSuccess(Object response) {
		LoadDialog.dissPressbar();
		AnalysisUtils.onEvent(this, "sendVote");
		AppMsgUtils.showConfirm(this, "发送成功");
		new Handler().postDelayed(new CloseAfterSendRunnable(this), 1000);

	}

	/**
	 * Turns the send button back on after VoteConfirmDialogListener disabled it, so the user can
	 * retry with the form unchanged.
	 */
	@Override
	public void parserCompleteFail(int errCode) {
		LoadDialog.dissPressbar();
		navNewRightBtn.setEnabled(true);
		AppMsgUtils.showAlert(this, getString(R.string.request_error));
	}
}
