/*
 * Shows one student's contact details and lets the user text, call or email from them. newInstance
 * stores the student id under "sid", and onCreate reads it back. onActivityCreated then sets the
 * nav bar, binds the views, loads the avatar and posts a "contact/sdetail?" request. The response
 * comes back through onResponseResult, which fills the text fields and adds one inflated row per
 * parent. Tapping the student's phone row or a parent row opens a bottom popup that offers SMS or
 * call for that number. The shared nav bar from BaseFragment is put back to the list title both by
 * the back button and in onDestroyView.
 */
package com.selberix.bajx.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.SelectPicPopupWindow;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.Common;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯界面学生界面展示
 * 
 * */

public class ContactsTeachStudentFragment extends BaseFragment implements
		OnClickListener, ResponseCompleted, Observer {

	/**
	 * Used only as the log tag for raw responses.
	 */
	private static final String TAG = "AddStudentsActivity";
	private View rootView;
	private TextView nametv, emailtv, addrsstv, codetv, phonetv;
	private ImageView teacherHeaderImage;
	private String id;
	private List<Map<String, String>> listdata;
	private LinearLayout patriarch_list, phoneLayout, emailLayout;
	private View layout;
	/**
	 * Kept in a field so the popup's own click listener can dismiss it; each showpopwindow call
	 * replaces it with a new window.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * The back button pops the parent fragment's child back stack only when it has entries, then
	 * restores the list title and hides the right button. This method runs from onActivityCreated
	 * and again from update.
	 */
	private void initActionBar() {
		navTitleText.setText("通讯详情");
		navLeftBtn.setVisibility(View.VISIBLE);
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParentFragment().getChildFragmentManager()
						.getBackStackEntryCount() > 0) {
					getParentFragment().getChildFragmentManager()
							.popBackStack();
				}
				navLeftBtn.setVisibility(View.VISIBLE);
				navRightBtn.setVisibility(View.GONE);
				navTitleText.setText("通讯录");
			}
		});

	}

	/**
	 * Needs rootView from onCreateView and id from onCreate, so it can only run after both. The
	 * avatar URL is built from the school code and this student's id.
	 */
	private void inntwidget() {
		nametv = (TextView) rootView.findViewById(R.id.nametv);
		emailtv = (TextView) rootView.findViewById(R.id.emailtv);
		addrsstv = (TextView) rootView.findViewById(R.id.address);
		codetv = (TextView) rootView.findViewById(R.id.codetv);
		phonetv = (TextView) rootView.findViewById(R.id.phonetv);
		phoneLayout = (LinearLayout) rootView.findViewById(R.id.phoneLayout);
		emailLayout = (LinearLayout) rootView.findViewById(R.id.emailLayout);
		patriarch_list = (LinearLayout) rootView
				.findViewById(R.id.patriarch_list);
		teacherHeaderImage = (ImageView) rootView.findViewById(R.id.image);
		imageLoader.displayImage(ImageUrlUtils.getUrl(getActivity(), app
				.getUser_2().getSchoolCode(), id, 1), teacherHeaderImage,
				options, animateFirstListener);
		listdata = new ArrayList<Map<String, String>>();
		// The progress dialog shown here stays up until onResponseResult dismisses it.
		loadSdetailData(id);
	}

	/**
	 * Passing this as the ResponseCompleted callback routes the server reply to onResponseResult.
	 * The request carries the school code, the student id, and a key that KeyUtils derives from
	 * that id.
	 */
	private void loadSdetailData(String sid) {
		LoadDialog.showPressbar(getActivity());
		RequestParams params = new RequestParams();
		params.put("key", new KeyUtils().getKey(sid));
		params.put("code", app.getUser_2().getSchoolCode());
		params.put("sid", sid);
		NetworkDataEngine.getDataFromServer(getActivity(), "contact/sdetail?",
				params, this);
	}

	/**
	 * Stores the id under "sid", the same key onCreate reads. A fragment built with the bare
	 * constructor has no arguments, so getArguments returns null and onCreate would throw.
	 */
	public static ContactsTeachStudentFragment newInstance(String id) {
		ContactsTeachStudentFragment fragment = new ContactsTeachStudentFragment();
		Bundle args = new Bundle();
		args.putString("sid", id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called both for the student's own number and for each parent's number. The listener
	 * dismisses the popup first, then acts on the id of the button that was tapped.
	 */
	final void showpopwindow(final String phone) {
		layout = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.select_sendtype_popwindow_layout, null);
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(getActivity(),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						menuWindow.dismiss();
						switch (v.getId()) {
						case R.id.chat_send:
							Common.sendSMS(getActivity(), phone);
							break;
						case R.id.chat_call:
							Common.dail(getActivity(), phone);
							break;

						default:
							break;
						}

					}
				});
		// The fragment's attached root view supplies the window for showAtLocation.
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Listeners are attached only after inntwidget, because phoneLayout and emailLayout are bound
	 * there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		inntwidget();
		phoneLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
	}

	/**
	 * Reads the number or address from the on-screen text, so until the response arrives it passes
	 * whatever text the layout shows by default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneLayout:
			showpopwindow(phonetv.getText().toString());
			break;

		case R.id.emailLayout:
			System.out.println("R.id.emailLayout");
			Common.sendEmail(getActivity(), emailtv.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getString("sid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.aty_contacts_students_detail,
				container, false);
		return rootView;
	}

	/**
	 * Resets the shared nav bar the same way the back button does, so leaving this screen by any
	 * path restores the list header.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		navLeftBtn.setVisibility(View.VISIBLE);
		navRightBtn.setVisibility(View.GONE);
		navTitleText.setText("通讯录");
		ZBLog.e("Back", "onDestroyView");
	}

	/**
	 * The fields are filled only when "msg" is 1. Any other value skips the UI but still dismisses
	 * the dialog. A missing key makes getString throw, which jumps to the catch block; fields
	 * already set and parent rows already added stay on screen.
	 */
	@Override
	public void onResponseResult(JSONObject response) {
		if (response != null) {
			ZBLog.e(TAG, response.toString());
			try {
				if (response.getInt("msg") == 1) {
					final JSONObject object = response.getJSONObject("data");
					String name = object.getString("name");
					String address = object.getString("address");
					String phone = object.getString("phone");
					String email = object.getString("email");
					String code = object.getString("code");
					nametv.setText(name);
					addrsstv.setText(address);
					emailtv.setText(email);
					codetv.setText(code);
					phonetv.setText(phone);
					JSONArray array = object.getJSONArray("parents");
					// For each parent, a row is inflated with both dimensions set to match_parent
					// and a top margin of 10. setMargins takes pixels, not dp.
					for (int i = 0; i < array.length(); i++) {
						final JSONObject jsonObject = array.getJSONObject(i);
						LinearLayout layout;
						layout = (LinearLayout) LayoutInflater.from(
								getActivity()).inflate(
								R.layout.aty_contact_patriarch_item, null);
						android.widget.LinearLayout.LayoutParams linearLayoutParams = new android.widget.LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						linearLayoutParams.setMargins(0, 10, 0, 0);
						layout.setLayoutParams(linearLayoutParams);
						layout.setLayoutParams(linearLayoutParams);
						// This id matches the student's phone row, but the lookup runs inside the
						// newly inflated row, so it finds that row's own view. The listener is
						// anonymous, so the fragment's onClick is not involved.
						LinearLayout patriarch_item2 = (LinearLayout) layout
								.findViewById(R.id.phoneLayout);
						patriarch_item2
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String phone;
										try {
											// The "fphone" value is read again at tap time from
											// the parent object captured for this row.
											phone = jsonObject
													.getString("fphone");
											showpopwindow(phone);

										} catch (JSONException e) {
											e.printStackTrace();
											MobclickAgent
													.reportError(
															getActivity(),
															"ContactsTeachStudentFragment onResponseResult setOnClickListener:"
																	+ e
																			.toString());
										}

									}
								});
						TextView tv = (TextView) layout
								.findViewById(R.id.patriarch_phone);
						TextView patriarch_name = (TextView) layout
								.findViewById(R.id.patriarch_name);
						patriarch_name.setText(jsonObject.getString("relation"));
						tv.setText(jsonObject.getString("fphone"));
						// Rows are only ever appended; a second response would add its parents
						// after the existing ones.
						patriarch_list.addView(layout);
					}
				}
			} catch (JSONException e) {
				MobclickAgent
						.reportError(
								getActivity(),
								"ContactsTeachStudentFragment onResponseResult:"
										+ e.toString());
				LoadDialog.dissPressbar();
				e.printStackTrace();
			}
			LoadDialog.dissPressbar();
		}
	}

	/**
	 * Observer callback that re-applies this screen's title and back-button behaviour.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initActionBar();
	}
}
