/*
 * Screen for writing an SMS to recipients chosen in a picker activity. The picker returns a
 * display name and a JSON list of recipient maps, and the text field is capped at 350 characters.
 * The right nav button checks both, then a confirmation dialog passes the school code, user id,
 * text and JSON to CommonDataService.sendSms. The outcome comes back as tagged event-bus messages
 * that re-enable sending, hide the progress bar and show the message; on success the screen also
 * closes after 1.5 seconds.
 */
package com.selberix.bajx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.DialogButtonClicked;
import com.selberix.bajx.service.CommonDataService;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class SendSmsActivity extends BaseNewActivity implements TextWatcher {

    /**
     * JSON array of recipient maps from the picker's "resultId" extra; it starts as an empty
     * array, so sending before picking fails the size check in sendSMSMethod.
     */
    private String listclassid = "[]";

    @Bind(R.id.recivertext)
    TextView reciverText;
    @Bind(R.id.buttonadd)
    ImageView addReciverBtn;
    @Bind(R.id.new_notice_content_edit)
    EditText newNoticeContentEdit;

    /**
     * The left nav button closes the screen with a slide-down exit animation; the right nav button
     * starts the send flow.
     */
    private void initActionBar() {
        navNewTitleText.setText("发短信");
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,
                        R.anim.down_slide_out);
            }
        });
        navNewRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMSMethod();
            }
        });
    }

    private void initView() {
        // Registers this activity as the TextWatcher, so afterTextChanged enforces the
        // 350-character cap while the user types or pastes.
        newNoticeContentEdit.addTextChangedListener(this);
        newNoticeContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the enter key; IME actions may arrive without a key event
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * True for null or zero-length text; text made only of whitespace counts as non-empty.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: recipients, then empty text, then length. The first failure shows an
     * alert and returns without opening the dialog. The text and JSON are held in finals so the
     * dialog callback sends the values that were checked.
     */
    final void sendSMSMethod() {
        final String contentEdtString = newNoticeContentEdit.getText().toString();
        final String strJson = listclassid;
        Type listType = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        Gson gson = new Gson();
        // Example: the initial "[]" parses to an empty list, so its size is 0 and the recipient
        // alert is shown.
        List<Map<String, String>> reciverList = gson.fromJson(strJson, listType);
        if (reciverList.size() == 0) {
            AppMsgUtils.showAlert(SendSmsActivity.this, "请先选择接收人");
            return;
        } else if (isEmpty(contentEdtString)) {
            AppMsgUtils.showAlert(
                    SendSmsActivity.this, "请输入短信内容");
            return;
        } else if (contentEdtString.length() > 350) {
            AppMsgUtils.showAlert(SendSmsActivity.this, "短信内容不能超过350字");
            return;
        }
        app.showDialog(SendSmsActivity.this, "发送短信", "你确定要发送该短信?",
                getString(R.string.positive),
                getString(R.string.negative), true,
                new DialogButtonClicked() {
                    @Override
                    public void DialogButtonClicked(
                            Dialog dialog, int button) {
                        if (button == 1) {// 确定
                            // The send button stays disabled until a result event arrives, so a
                            // second tap cannot start another request; both subscribers turn it
                            // back on.
                            navNewRightBtn.setEnabled(false);
                            LoadDialog.showPressbar(SendSmsActivity.this);
                            CommonDataService.sendSms(app.getUser_2().getSchoolCode(), app.getUser_2()
                                    .getUserid(), contentEdtString, strJson);
                            dialog.dismiss();
                        } else {// 取消
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * On failure, sending is re-enabled and the progress bar is hidden so the user can retry, then
     * the message is shown.
     */
    @Subscriber(tag = "com.selberix.eventtag.sendsms.fail")
    public void sendSmsFail(String msg) {
        navNewRightBtn.setEnabled(true);
        LoadDialog.dissPressbar();
        AppMsgUtils.showAlert(SendSmsActivity.this, msg);
    }

    @Subscriber(tag = "com.selberix.eventtag.sendsms.success")
    public void sendSmsSuccess(String msg) {

        LoadDialog.dissPressbar();
        navNewRightBtn.setEnabled(true);
        AppMsgUtils.showAlert(SendSmsActivity.this, msg);
        // The delay keeps the success alert visible for 1.5 seconds before the activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SendSmsActivity.this.finish();
            }
        }, 1500);

    }

    @OnClick(R.id.buttonadd)
    public void onClick(View view) {
        // Request code 0 is the one onActivityResult checks before reading the picker's result.
        startActivityForResult(new Intent(SendSmsActivity.this, PickerReciverActivity.class), 0);
    }

    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the recipients and their label; a cancelled pick keeps the
        // previous selection.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String resultName = data.getExtras().getString(
                        "resultName");
                listclassid = data.getExtras().getString(
                        "resultId");
                reciverText.setText(resultName);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peng_activity_send_sms);
        ButterKnife.bind(this);
        // Paired with removeSubscriber in onDestroy, so the tagged send results reach this
        // instance only while it exists.
        EventBusUtils.addSubscriber(this);
        initActionBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.removeSubscriber(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Cuts text longer than 350 characters, so a 352-character paste keeps its first 350, and then
     * puts the cursor at the end. The setText call runs this method again, but the length is then
     * 350 and nothing changes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String editable = newNoticeContentEdit.getText().toString();
        if (editable.length() > 350) {
            newNoticeContentEdit.setText(editable.substring(0, 350));
            CharSequence charSequence = newNoticeContentEdit.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        }
    }
}
