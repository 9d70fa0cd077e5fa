/*
 * Lets the user pick message recipients from two lists: classes read from the local userinfo table
 * and departments fetched from the server. A header with two buttons, or a horizontal fling on the
 * list, switches between the lists, and showLists is the one list the adapter displays. hashMap
 * maps each shown name to its id. Each switch clears the selection and the map, then reloads the
 * target list. In the department tab, taps toggle selections and the action bar's right button
 * returns the joined names and ids. In the class tab, a tap opens SelectSingleStudentActivity and
 * its result is passed back to the caller.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PickerClassAdapter;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerClassActivity extends BaseNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCompleted {
    private static final String TAG = "PickerClassActivity";
    private ListView classListView;
    private LinearLayout headlin;
    private Animation rightanimation, leftanimation;
    private float width;
    boolean isleft = true;
    private ImageView noticanimImg;
    private Button classBto, daptBto;
    private LinearLayout headImageLin;
    PickerClassAdapter adapter;


    GestureDetector gestureDetector;
    ArrayList<String> classLists, daptLists;
    HashMap<String, String> hashMap;
    ArrayList<String> selectArrays;
    private ArrayList<String> showLists;
    private boolean checkAll = false;
    private boolean isSingle = false;

    //设置自定义ActionBar
    private void initActionBar() {
        navNewTitleText.setText("选择接收人");
        navNewLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED, null);
                finish();
                PickerClassActivity.this.overridePendingTransition(0, 2130968607);
            }
        });

        navNewRightBtn.setText("完成");
        navNewRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one selected name is required here, so the trailing-comma trim below
                // always has a character to remove.
                if(selectArrays.size() == 0 || selectArrays == null){
                    AppMsgUtils.showAlert(PickerClassActivity.this, "您未选择任何对象");
                    return;
                }
                String resultString = "";
                String resultstr="";
                // Joins the selected names and their ids into parallel comma lists: names A and B
                // with ids 3 and 5 give "A,B" and "3,5". When "所有部门" is reached, everything
                // gathered so far is replaced by that one entry and the loop stops.
                Iterator iterator = selectArrays.iterator();
                String name,str;
                while (iterator.hasNext()) {
                    name = (String) iterator.next();
                    if (name.equals("所有部门")) {
                         str = hashMap.get(name).toString();
                        resultString = name + ",";
                        resultstr = str + ",";
                        break;
                    }
                     str = hashMap.get(name).toString();
                    resultString = resultString + name + ",";
                    resultstr = resultstr + str + ",";
                }
                Intent data = new Intent();
                resultString = resultString.substring(0, resultString.length() - 1);
                resultstr = resultstr.substring(0, resultstr.length() - 1);
                data.putExtra("resultName", resultString);
                data.putExtra("resultId", resultstr);
                // Both flags false mark a department pick. onActivityResult sends isClass true for
                // a pick made through a class.
                data.putExtra("isSingle", false);
                data.putExtra("isClass", false);
                setResult(PickerClassActivity.this.RESULT_OK, data);
                finish();
                PickerClassActivity.this.overridePendingTransition(0, 2130968607);
            }
        });
    }

    private void inntWidget() {
        hashMap = new HashMap<>();
        classLists = new ArrayList<>();
        daptLists = new ArrayList<>();
        showLists = new ArrayList<>();
        selectArrays = new ArrayList<>();
        classListView = (ListView) findViewById(R.id.picker_class_list);

        adapter = new PickerClassAdapter(showLists, this);
        classListView.setAdapter(adapter);
        classListView.setEmptyView(findViewById(android.R.id.empty));
        classListView.setOnItemClickListener(this);
        // Clears the shared flag, lets the detector see the event, and returns true only when
        // onFling handled a swipe. Taps and scrolls therefore still reach the ListView.
        classListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                eventConsumed = false;
                gestureDetector.onTouchEvent(motionEvent);
                return eventConsumed;
            }
        });

        headlin = (LinearLayout) findViewById(R.id.picker_class_head_lin);
        headImageLin = (LinearLayout) findViewById(R.id.picker_class_head_img_lin);

        inntAnim();
        noticanimImg = (ImageView) findViewById(R.id.picker_class_head_anim_img);
        classBto = (Button) findViewById(R.id.picker_class_head_bto1);
        daptBto = (Button) findViewById(R.id.picker_class_head_bto2);
        classBto.setOnClickListener(this);
        daptBto.setOnClickListener(this);
        // The touch listener above reads gestureDetector only when a touch arrives, so creating it
        // last still works.
        gestureDetector = new GestureDetector(this, new GestureListener(this));
    }

    private void loadClassData() {
        // Each row adds its class name to classLists and maps it to its classid. A repeated name
        // overwrites the earlier id in the map.
        Cursor cursor = app.helper.rawQueryquery("select * from userinfo where userid=?", new String[]{app.getUser_2().getUserid()});
        while (cursor.moveToNext()) {
            String classname = cursor.getString(cursor.getColumnIndex("classname"));
            classLists.add(classname);
            hashMap.put(classname, cursor.getString(cursor.getColumnIndex("classid")));
        }
        showLists.clear();
        showLists.addAll(classLists);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the user id, a key derived from it, and the school code. The request returns nothing
     * here: the department list is filled later in onResponseResult.
     */
    private void loadDaptDate() {
        RequestParams requestParams = new RequestParams();
        KeyUtils keyUtils = new KeyUtils();
        String key = keyUtils.getKey(app.getUser_2().getUserid());
        requestParams.put("key", key);
        requestParams.put("userid", app.getUser_2().getUserid());
        requestParams.put("code", app.getUser_2().getSchoolCode());
        NetworkDataEngine.getDataFromServer(this, "common/dept?", requestParams, this);
    }

    /**
     * isleft is flipped, not set. Callers call this only while the department tab is showing, so
     * it ends up true.
     */
    final void swipeLeft() {
        noticanimImg.startAnimation(leftanimation);
        isleft = !isleft;
        // classLists is emptied by every caller before this point, so classes are read again and
        // hashMap gets back the class ids that the switch cleared.
        if (classLists.size() == 0) {
            showLists.clear();
            loadClassData();
        } else {
            showLists.clear();
            showLists.addAll(classLists);
            adapter.notifyDataSetChanged();
        }
    }

    final void swipeRight() {
        noticanimImg.startAnimation(rightanimation);
        isleft = !isleft;
        // The caller has just cleared hashMap, so reloading departments is what restores their
        // name-to-id entries.
        if (daptLists.size() == 0) {
            showLists.clear();
            loadDaptDate();
        } else {
            showLists.clear();
            showLists.addAll(daptLists);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the tab indicator image between x=0 and half the screen width. A 1080-pixel-wide
     * screen gives 540. setFillAfter keeps the image at the end position after the animation. This
     * must run before any swipe starts an animation.
     */
    public void inntAnim() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        leftanimation = new TranslateAnimation(width / 2, 0, 0, 0);
        leftanimation.setDuration(500);
        leftanimation.setFillAfter(true);

        rightanimation = new TranslateAnimation(0, width / 2, 0, 0);
        rightanimation.setDuration(500);// 设置动画持续时间
        rightanimation.setFillAfter(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//参数1：请求码，参数2：结果码，参数3:返回的信息
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the request code used when a class row opens SelectSingleStudentActivity. The
        // student pick is passed through with isClass true. Any other result leaves this screen
        // open.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            String resultName1 = data.getExtras().getString("resultName");
            String resultId1 = data.getExtras().getString("resultId");
            String classid = data.getExtras().getString("classid");
            boolean isSingle = data.getExtras().getBoolean("isSingle");

            Intent returnData = new Intent();
            returnData.putExtra("resultName", resultName1);
            returnData.putExtra("resultId", resultId1);
            returnData.putExtra("isSingle", isSingle);
            returnData.putExtra("classid", classid);
            returnData.putExtra("isClass",true);
            setResult(PickerClassActivity.this.RESULT_OK,returnData);
            PickerClassActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button acts only when the other tab is showing. It clears the old list, the id map
        // and both selection lists (names and positions) before switching, so nothing from the
        // previous tab carries over.
        if (view.getId() == R.id.picker_class_head_bto1) {
            if (!isleft) {
                daptLists.clear();
                hashMap.clear();
                selectArrays.clear();
                adapter.getSelectedLists().clear();
                swipeLeft();
            }
        } else if (view.getId() == R.id.picker_class_head_bto2) {
            if (isleft) {
                classLists.clear();
                selectArrays.clear();
                adapter.getSelectedLists().clear();
                hashMap.clear();
                swipeRight();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar setup and inntWidget must come before loadClassData, which fills lists
        // created in inntWidget. The screen starts on the class tab, matching isleft's initial
        // true.
        setContentView(R.layout.activity_picker_class);
        initActionBar();
        inntWidget();
        loadClassData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String name = showLists.get(position).toString();
        ZBLog.e("PickerClass", name);
        // isleft false means the department tab, where taps select rows. In the class tab a tap
        // opens a student picker for that class.
        if (!isleft) {
            // Position 0 acts as a select-all toggle. Turning it on selects every shown name and
            // marks every position as a string ("0", "1", ...). Turning it off clears both
            // selection lists.
            if (position == 0) {
                if (checkAll) {
                    selectArrays.clear();
                    adapter.getSelectedLists().clear();
                    checkAll = !checkAll;
                } else {
                    selectArrays.clear();
                    adapter.getSelectedLists().clear();
                    checkAll = !checkAll ? true : false;
                    for (int i = 0; i < showLists.size(); i++) {
                        String name1 = showLists.get(i).toString();
                        selectArrays.add(name1);
                        adapter.getSelectedLists().add(i + "");
                    }
                }
            } else {
                // Toggles the tapped name in selectArrays; the adapter's list, which the adapter
                // keeps for marking rows, is toggled separately by position string.
                if (selectArrays.contains(name))
                    selectArrays.remove(name);
                else
                    selectArrays.add(name);

                if (adapter.getSelectedLists().contains(position + "")) {
                    adapter.getSelectedLists().remove(position + "");
                    // Deselecting any row while select-all is on also unmarks row 0, drops "所有部门"
                    // from the names and turns checkAll off. Tapping row 2 then leaves "1", "3"
                    // and the rest selected.
                    if (checkAll && adapter.getSelectedLists().contains("0")) {
                        adapter.getSelectedLists().remove("0");
                        selectArrays.remove("所有部门");
                        checkAll = !checkAll ? true : false;
                    }
                } else
                    adapter.getSelectedLists().add(position + "");
            }
        } else {
            Intent intent = new Intent(PickerClassActivity.this, SelectSingleStudentActivity.class);
            // Looks up the id through hashMap, which in this tab holds the class ids loaded by
            // loadClassData.
            intent.putExtra("classId", hashMap.get(name));
            intent.putExtra("className", name);
            startActivityForResult(intent, 9999);
            overridePendingTransition(2130968604, 2130968605);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            ZBLog.e(TAG, jsonObject.toString());
            try {
                int msg = jsonObject.getInt("msg");
                // Only msg 1 fills the list. Each entry maps its name to its id and is appended to
                // daptLists and to showLists, which swipeRight has already cleared. On a JSON
                // error the list stays as built so far.
                if (msg == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String no = object.getString("no");
                        hashMap.put(name, id);
                        daptLists.add(name);
                    }
                    showLists.addAll(daptLists);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shared between the list's touch listener and GestureListener. It reports whether the current
     * event was a handled swipe.
     */
    boolean eventConsumed;

    /**
     * Turns horizontal flings on the list into tab switches by writing the activity's fields
     * directly. onDown returns true so the detector keeps tracking the gesture and can later
     * report a fling.
     */
    static class GestureListener implements GestureDetector.OnGestureListener {

        final PickerClassActivity activity;

        GestureListener(PickerClassActivity activity) {
            this.activity = activity;
        }

        public boolean onDown(MotionEvent me) {
            activity.eventConsumed = false;
            return true;
        }

        public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
                               float velocityY) {
            // The start and end x positions must be more than 80 pixels apart. Starting at 300 and
            // ending at 150 gives 150, a left swipe that opens the department tab. Ending at 400
            // gives -100, a right swipe back to classes. The clearing mirrors onClick.
            if ((me1.getX() - me2.getX() > 80)) {

                ZBLog.e("Swipe:", "Left");
                if (activity.isleft) {
                    activity.classLists.clear();
                    activity.selectArrays.clear();
                    activity.adapter.getSelectedLists().clear();
                    activity.hashMap.clear();
                    activity.swipeRight();
                }
                activity.eventConsumed = true;
            } else if ((me1.getX() - me2.getX() < -80)) {

                ZBLog.e("Swipe:", "Right");
                if (!activity.isleft) {
                    activity.daptLists.clear();
                    activity.hashMap.clear();
                    activity.selectArrays.clear();
                    activity.adapter.getSelectedLists().clear();
                    activity.swipeLeft();
                }
                activity.eventConsumed = true;
            } else {
                activity.eventConsumed = false;
            }
            return activity.eventConsumed;
        }

        public boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX,
                                float distanceY) {
            activity.eventConsumed = false;
            return false;
        }

        public boolean onSingleTapUp(MotionEvent me) {
            activity.eventConsumed = false;
            return false;
        }

        public void onShowPress(MotionEvent me) {

        }

        public void onLongPress(MotionEvent me) {

        }
    }


}
