/*
 * Changes the user's password through a form with the old password, the new password and a
 * confirmation. onClick validates the fields locally and checks the old password's MD5 against the
 * stored login config value. Only then does it pass the change to BasicPareseManager.updatePwd,
 * which reports back through parserCompleteSuccess or parserCompleteFail. On success the user is
 * sent to LoginActivity after a one-second delay.
 */
package com.selberix.bajx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.ClearEditText;
import com.selberix.bajx.datamanager.BasicPareseManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.MD5;
import com.selberix.bajx.utils.ZBLog;

public class UpdataPasswordActivity extends BaseSunshineActivity  implements View.OnClickListener, DataParserComplete{

    private static final String TAG = "UpdataPasswordFragment";

    ClearEditText newpassword;
    ClearEditText newpasswordok;
    private ClearEditText oldpassword;
    private Button updatebto;

    private void initActionBar()
    {
        navTitleText.setText("修改密码");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: no field may be empty or only whitespace,
     * the two new entries must match, and both new and old must be at least 6 characters. The new
     * password may contain only letters, digits and underscores. Example: "abc12" fails the length
     * check before the character check.
     */
    @Override
    public void onClick(View v) {
        String old = oldpassword.getText().toString();
        String news = newpassword.getText().toString();
        String newsok = newpasswordok.getText().toString();
        //判断旧密码是否为空
        if (old.equals("") || old.length() <= 0 || old.trim().length() == 0
                || news.equals("") || news.length() <= 0 || news.trim().length() == 0
                || newsok.equals("") || newsok.length() <= 0 || newsok.trim().length() == 0)
        {
            AppMsgUtils.showAlert(this, getString(R.string.password_must));
        }
        else if (!news.equals(newsok)) {
            //判断两次密码是否相同
            AppMsgUtils.showAlert(this, getString(R.string.twopassword));
        } else if(news.length() < 6 || old.length() < 6) {
            //密码长度是否小于6位
            AppMsgUtils.showAlert(this, getString(R.string.pwd_lengxiao6));
        } else if(!(news.matches("[0-9A-Za-z_]*"))) {
            //密码是否不是数字和字母的组合
            AppMsgUtils.showAlert(this, getString(R.string.pwd_chulishu));
        } else {
            // The stored "password" value is compared with the MD5 of the typed old password, so a
            // wrong old password is caught before any request is sent.
            String oldPwd = ConfigFileUtils.getConfigInfo(this, app.loginConfigFileName, "password");
            old = MD5.getMD5Str(old);
            if (!old.equals(oldPwd))
            {
                AppMsgUtils.showAlert(this, "原密码不正确");
            }
            else
            {
                InputMethodManager softInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                softInput.hideSoftInputFromWindow(newpasswordok.getWindowToken(), 0);
                // The old password is read again from the field because old now holds its MD5
                // hash; the server call receives both passwords as typed.
                BasicPareseManager.updatePwd(app, news, oldpassword.getText().toString(), this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.fragment_updataperssword);
        oldpassword = (ClearEditText) findViewById(R.id.zb_oldpassword);
        newpassword = (ClearEditText) findViewById(R.id.zb_newssword1);
        newpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ZBLog.e(TAG, "onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
                ZBLog.e(TAG, "beforTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                ZBLog.e(TAG, "afterTextChanged");
                // Editing the new password clears a non-empty confirmation, so the two fields must
                // be typed again to match.
                if (newpasswordok.getText().toString().length() == 0
                        || newpassword.getText().toString().length() == 0)
                {
                    return;
                }
                else
                {
                    newpasswordok.setText("");
                }
            }
        });
        newpasswordok = (ClearEditText) findViewById(R.id.zb_newssword2);
        updatebto = (Button) findViewById(R.id.zb_updatebtoo);
        updatebto.setOnClickListener(this);
    }

    @Override
    public void parserCompleteFail(int code) {
        // Code 4 is the failure shown as a wrong old password; every other code gets the generic
        // request error.
        if(code==4)
        {
            AppMsgUtils.showAlert(this, "原密码不正确");
        }
        else
        {
            AppMsgUtils.showAlert(this, getString(R.string.requesterror));
        }
    }

    @Override
    public void parserCompleteSuccess(Object dto) {
        AppMsgUtils.showConfirm(this, "修改成功");
        // The success message gets one second on screen before LoginActivity is started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(UpdataPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, 1000);
    }
}
