/*
 * Shows one student's contact details and the student's parents. onCreate reads the student id
 * from the launching intent, finds the views, loads the avatar and requests contact/sdetail for
 * that id while a progress bar shows. onResponseResult fills the student fields from the reply's
 * data object and adds one inflated row per parent to patriarch_list, each row opening the
 * message/call dialog with that parent's phone. The student's phone and email rows go through
 * onClick, which reads whatever text those fields show at tap time, so before the reply arrives
 * they act on the text the layout gives them.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.Common;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.ui.utils.DialogManager;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生通讯详情界面
 *
 */
public class StudentConstactDetailsActivity extends BaseSunshineActivity implements View.OnClickListener,ResponseCompleted{

    /** TAG */
    private final static String TAG = "AddStudentsActivity";

    /**
     * 标识
     */
    private String id;
    private List<Map<String, String>> listdata;

    private TextView nametv;
    private TextView emailtv;
    private TextView addrsstv;
    private TextView codetv;
    private TextView phonetv;
    private LinearLayout patriarch_list;
    private ImageView teacherHeaderImage;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private View layout;
    /**
     * Holds the dialog most recently built by showPhoneDialog, so its button listeners can dismiss
     * it; each call replaces it.
     */
    Dialog phoneDialog;

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        // navTitleText and navLeftBtn are inherited and used here before setContentView runs in
        // onCreate, so they must already be non-null at that point.
        navTitleText.setText("通讯详情");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StudentConstactDetailsActivity.this.finish();
                // The 0 enter animation means only this screen animates, sliding out with
                // push_top_out.
                StudentConstactDetailsActivity.this.overridePendingTransition(
                        0, R.anim.push_top_out);
            }
        });
    }

    private void inntwidget() {
        // Must run after setContentView and after id is read, because it looks up views and also
        // uses id for the avatar URL and the detail request.
        nametv = (TextView) findViewById(R.id.studentname);
        emailtv = (TextView) findViewById(R.id.studentemail);
        addrsstv = (TextView) findViewById(R.id.studentaddress);
        codetv = (TextView) findViewById(R.id.studentcode);
        phonetv = (TextView) findViewById(R.id.studnetphone);
        phoneLayout = (LinearLayout) findViewById(R.id.layoutone);
        emailLayout = (LinearLayout) findViewById(R.id.layouttwo);
        patriarch_list = (LinearLayout) findViewById(R.id.patriarch_list);
        teacherHeaderImage = (ImageView) findViewById(R.id.teacherHeaderImage);

        // 加载该联系人的头像信息
        imageLoader.displayImage(ImageUrlUtils.getUrl(this,
                app.getUser_2().getSchoolCode(), id, 1), teacherHeaderImage,
                options, animateFirstListener);
        listdata=new ArrayList<Map<String, String>>();
        // The request starts last, once every view that onResponseResult writes to has been found.
        loadSdetailData(id);
    }

    /**
     * 读取学生详情及家长信息列表
     */
    private void loadSdetailData(String id) {

        // Only onResponseResult dismisses this bar, and only when it is given a non-null response.
        LoadDialog.showPressbar(this);
        RequestParams params = new RequestParams();
        // The key is derived from the student id by KeyUtils, and the same id is also sent as sid.
        params.put("key", new KeyUtils().getKey(id));
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("sid", id);
        // Passing this activity as the ResponseCompleted callback routes the reply to
        // onResponseResult.
        NetworkDataEngine.getDataFromServer(StudentConstactDetailsActivity.this,
                "contact/sdetail?", params,
                StudentConstactDetailsActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Both rows use the text currently displayed, i.e. the values written by the last detail
        // response.
        switch (v.getId()) {
            case R.id.layoutone:
                showPhoneDialog(phonetv.getText().toString());
                break;
            case R.id.layouttwo:
                //发邮件
                System.out.println("R.id.emailLayout");
                // The email address is taken from the email field as shown.
                Common.sendEmail(this, emailtv.getText().toString());
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_constactdetails);
        // getStringExtra returns null when the intent has no "id" extra, and that null is then
        // used for the avatar URL and the request.
        id = (String) getIntent().getStringExtra("id");
        inntwidget();
        // Listeners can only be attached after inntwidget has assigned the two layouts.
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    @Override
    public void onResponseResult(JSONObject response) {
        // With a null response no field is updated and the progress bar is not dismissed here.
        if (response != null) {
            ZBLog.e(TAG, response.toString());
            try {
                // The reply's msg field carries the status; only 1 updates the screen, any other
                // value just reaches the dismiss below.
                int status = response.getInt("msg");
                if (status == 1) {
                    JSONObject o = response.getJSONObject("data");
                    // All five values are read before any view is set, so one missing key throws
                    // and leaves every field unchanged.
                    String name= o.getString("name");
                    String address=o.getString("address");
                    String phone=o.getString("phone");
                    String email=o.getString("email");
                    String code=o.getString("code");
                    nametv.setText(name);
                    addrsstv.setText(address);
                    emailtv.setText(email);
                    codetv.setText(code);
                    phonetv.setText(phone);

                    //家长显示
                    JSONArray data = o.getJSONArray("parents");
                    // Parent rows are appended to patriarch_list; rows from an earlier response
                    // are not removed first.
                    for (int n = 0; n < data.length(); n++) {
                        // Declared final so the row's click listener can read this parent's fphone
                        // when tapped.
                        final JSONObject   jsonObject = data.getJSONObject(n);
                        LayoutInflater inf = LayoutInflater.from(this);
                        // With a null parent the inflated root has no layout params, which is why
                        // they are built and set by hand next.
                        View layout = (LinearLayout)inf.inflate(R.layout.fragment_special_contacts, null);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                 LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        // A 10 pixel top margin separates consecutive parent rows.
                        lp.setMargins(0, 10, 0, 0);
                        layout.setLayoutParams(lp);
                        layout.setLayoutParams(lp);
                        ((LinearLayout) layout.findViewById(R.id.layoutone)).setOnClickListener(new View.OnClickListener() {

                                                                                   @Override
                                                                                   public void onClick(View v) {
                                                                                       try {
                                                                                           // fphone is read again at tap time; a JSONException
                                                                                           // here is printed and reported through MobclickAgent
                                                                                           // instead of crashing.
                                                                                           showPhoneDialog(jsonObject.getString("fphone"));
                                                                                       } catch (JSONException e) {
                                                                                           e.printStackTrace();
                                                                                           MobclickAgent.reportError(StudentConstactDetailsActivity.this,"ContactsTeachStudentFragment onResponseResult setOnClickListener:"+e.toString());
                                                                                       }
                                                                                   }
                                                                               });
                        TextView parentphonetv = (TextView) layout
                                .findViewById(R.id.parentphone);
                        TextView relation = (TextView) layout
                                .findViewById(R.id.relation);
                        // A missing relation or fphone throws and ends the loop, so earlier parent
                        // rows stay and later parents are not shown.
                        relation.setText(jsonObject.getString("relation"));
                        parentphonetv.setText(jsonObject.getString("fphone"));
                        patriarch_list.addView(layout);

                    }
                }
            } catch (JSONException e) {
                // The error goes to MobclickAgent before the bar is dismissed.
                MobclickAgent.reportError(StudentConstactDetailsActivity.this,"ContactsTeachStudentFragment onResponseResult:"+e.toString());
                LoadDialog.dissPressbar();
                e.printStackTrace();
            }
            // Runs after the try as well, so the bar is dismissed for any non-null response
            // whatever its status.
            LoadDialog.dissPressbar();
        }
    }

    /**
     * 显示发短信/拨打电话对话框
     */
    public void showPhoneDialog(final String phone) {
        // Builds the dialog with an empty title and three listeners; each dismisses phoneDialog
        // first, then the first hands phone to Common.sendSMS, the second to Common.dail, and the
        // third only closes.
        phoneDialog = DialogManager.showCommonDialog(this, "", "发送信息", "拨打电话",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        Common.sendSMS(StudentConstactDetailsActivity.this,phone);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                        Common.dail(StudentConstactDetailsActivity.this,phone);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                });
    }

}
