/*
 * Turns a menu position into a server path and requests that path's data, then shows the raw JSON
 * reply as text. onCreate reads the "item" extra, picks the path through the switch, and calls
 * NetworkDataEngine.getDataFromServer with the fixed parameter code=1000. This activity is passed
 * in as the ResponseCompleted callback, so the reply comes back through onResponseResult, which
 * writes it into showResultText. The text view is looked up before the request is sent.
 */
package com.selberix.bajx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TestDetailActivity extends Activity implements ResponseCompleted {

    private TextView showResultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);

        // The launching Intent must carry extras. getExtras() returns null without them, and the
        // getInt call would then throw. The key "item" must match the one TestActivity sets.
        // TestActivity opens this screen only for positions other than 3 and 5, so the vote/list
        // and mail/list cases are not reached from there.
        int item = getIntent().getExtras().getInt("item");

        showResultText = (TextView) findViewById(R.id.show_result_text);
        // Maps the selected menu position to the interface path to query
        String interfaceName = "";
        // Some positions share a path: 1 and 2 both use article/content, and 25 and 26 both use
        // contact/sdetail. A position outside 0 to 29 matches no case, so the empty string is
        // passed as the path.
        switch (item) {

            case 0:
                interfaceName = "article/column?";
                break;
            case 1:
                interfaceName = "article/content?";
                break;
            case 2:
                interfaceName = "article/content?";
                break;
            case 3:
                interfaceName = "vote/list?";
                break;
            case 4:
                interfaceName = "vote/detail?";
                break;
            case 5:
                interfaceName = "mail/list?";
                break;
            case 6:
                interfaceName = "/mail/detail?";
                break;
            case 7:
                interfaceName = "teacher/?";
                break;
            case 8:
                interfaceName = "message/list?";
                break;
            case 9:
                interfaceName = "message/content?";
                break;
            case 10:
                interfaceName = "plan/?";
                break;
            case 11:
                interfaceName = "schedule/?";
                break;
            case 12:
                interfaceName = "/wage/month?";
                break;
            case 13:
                interfaceName = "wage/detail?";
                break;
            case 14:
                interfaceName = "att/teach?";
                break;
            case 15:
                interfaceName = "att/stu?";
                break;
            case 16:
                interfaceName = "att/clist?";
                break;
            case 17:
                interfaceName = "att/stulist?";
                break;
            case 18:
                interfaceName = "work/tlist?";
                break;
            case 19:
                interfaceName = "work/slist?";
                break;
            case 20:
                interfaceName = "exam/elist?";
                break;
            case 21:
                interfaceName = "exam/clist?";
                break;
            case 22:
                interfaceName = "exam/slist?";
                break;
            case 23:
                interfaceName = "per/clist?";
                break;
            case 24:
                interfaceName = "per/stulist?";
                break;
            case 25:
                interfaceName = "contact/sdetail?";
                break;
            case 26:
                interfaceName = "contact/sdetail?";
                break;
            case 27:
                interfaceName = "contact/tdetail?";
                break;
            case 28:
                interfaceName = "contact/slist?";
                break;
            case 29:
                interfaceName = "contact/tlist?";
                break;

        }
        // This activity is passed twice, first as the context and then as the callback. Only the
        // path changes with the position, while the code=1000 parameter stays the same.
        NetworkDataEngine.getDataFromServer(this,interfaceName,new RequestParams("code","1000"),this);
    }

    /**
     * Each onPause here pairs with the onResume below so MobclickAgent can time the session on
     * this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onResponseResult(JSONObject json) {
         // A null reply is skipped, so the text view keeps its earlier content. Otherwise the
         // whole object is shown unformatted.
         if(json != null){
                 showResultText.setText(json.toString());
         }

    }
}
