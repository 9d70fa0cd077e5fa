/*
 * Shows a user's wage records as a month picker plus the key/value detail rows for one month. When
 * the activity is created, months cached in the monthwage table fill montData, up to four of them
 * go into the popup picker, and the first month's details load. The month list is then requested
 * from the server every time. MonthDateResponse passes montData to ParseMonthDate, sorts it, and
 * reloads the first month's details and the picker. Details come from the wagedetail table when it
 * has rows for that month; otherwise they come from the server through DetailDateResponse.
 */
package com.selberix.bajx.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MoreListAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.adapter.WageDetailListAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.customui.PopupListWindow;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.selberix.bajx.utils.ZBLog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseWageDetail;
import org.json.JSONObject;
import com.selberix.bajx.parseutils.ParseMonthDate;
import com.selberix.bajx.utils.WageComparator;
import java.util.Collections;

public class WageFragment extends BaseFragment implements OnItemClickListener,
        PopupListViewOnItemOnClicked, Observer {
    /**
     * One map per month, with "id" holding the monthid and "content" holding the month name;
     * picker positions index straight into this list.
     */
    List<Map<String, String>> montData;
    /**
     * Rows shown by detailadapter, each a map with "key" and "value"; the list is refilled in
     * place so the same adapter keeps working.
     */
    List<Map<String, String>> detailData;
    PopupListAdapter filterAdapter;

    private ImageButton wage_spi;
    private LinearLayout loadwage;
    private ListView listview;
    TextView emptyText;
    private TextView mothwagetext;
    WageDetailListAdapter detailadapter;
    private MoreListAdapter moreadapter;
    /**
     * Picker labels: the first names from montData, up to four, plus "更多" when there are more than
     * four months.
     */
    private List<String> spidata;
    private String momthid;

    private View rootView;
    /**
     * Lets onItemClick act once per switch to the full month list; popupListItemOnSelected sets it
     * to true and onItemClick flips it back to false.
     */
    private Boolean listClicFlag = true;

    private static final String TAG = "WageFragment";

    /**
     * The back handler pops the parent fragment's child back stack only when it is non-empty, then
     * hides the nav buttons and restores the school name as the title.
     */
    private void initActionBar() {
        this.navTitleText.setText("工资查询");
        this.navLeftBtn.setVisibility(View.VISIBLE);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                }
                // 设置actionBarde 显示和隐藏
                navLeftBtn.setVisibility(View.GONE);
                navRightBtn.setVisibility(View.GONE);
                // 设置标题
                navTitleText.setText(app.getUser_2().getSchoolname());
            }
        });
    }

    /**
     * detailData is cleared first, so on a cache miss the list stays empty until the server reply
     * fills it.
     */
    public void loadDetailData(String monthid) {
        detailData.clear();
        Cursor de = app.helper.rawQueryquery(
                "select * from wagedetail where userid=? and monthid=?", new String[]{
                        app.getUser_2().getUserid(), monthid});
        // With no cached rows for this user and month, the request is sent to the server; the
        // monthid travels with DetailDateResponse so the reply is stored for the month that was
        // asked for.
        if (de.getCount() == 0) {
            RequestParams params = new RequestParams();
            params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
            params.put("code", app.getUser_2().getSchoolCode());
            params.put("userid", app.getUser_2().getUserid());
            params.put("month", monthid);
            NetworkDataEngine.getDataFromServer(getActivity(), "wage/detail?", params,
                    new DetailDateResponse(this, monthid));
        } else {
            de.moveToFirst();
            for (int i = 0; i < de.getCount(); i++) {
                String key = de.getString(de.getColumnIndex("key"));
                String value = de.getString(de.getColumnIndex("value"));
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", key);
                map.put("value", value);
                detailData.add(map);
                de.moveToNext();
            }
            detailadapter.notifyDataSetChanged();
        }
    }

    /**
     * Cached months are shown at once when there are any, but the server request below is sent
     * either way.
     */
    public void loadMonthData() {
        Cursor mo = app.helper.rawQueryquery("select * from monthwage where userid=?",
                new String[]{app.getUser_2().getUserid()});
        if (mo.getCount() != 0) {
            mo.moveToFirst();
            for (int i = 0; i < mo.getCount(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", mo.getString(mo.getColumnIndex("monthid")));
                map.put("content", mo.getString(mo.getColumnIndex("monthname")));
                mo.moveToNext();
                montData.add(map);
            }
            loadSpiData();
            // The cursor count is non-zero here, so montData has at least one entry and index 0
            // exists.
            loadDetailData(montData.get(0).get("id"));
        }
        RequestParams params = new RequestParams();
        params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
        params.put("code", app.getUser_2().getSchoolCode());
        params.put("userid", app.getUser_2().getUserid());
        NetworkDataEngine.getDataFromServer(getActivity(), "/wage/month?", params,
                new MonthDateResponse(this));
    }

    /**
     * Example: with 6 months, spidata becomes months 0–3 plus "更多", 5 entries; with 3 months it
     * holds all 3. Entries 0–3 always line up with montData 0–3.
     */
    public void loadSpiData() {
        spidata.clear();
        if (montData.size() > 4) {
            for (int i = 0; i < 4; i++) {
                spidata.add(montData.get(i).get("content"));
            }
            spidata.add("更多");
        } else {
            for (int i = 0; i < montData.size(); i++) {
                spidata.add(montData.get(i).get("content"));
            }
        }
        filterAdapter.notifyDataSetChanged();
        // An empty picker hides the loadwage trigger and shows a no-data message; otherwise the
        // header shows the first label.
        if (spidata.size() == 0) {
            loadwage.setVisibility(View.GONE);
            mothwagetext.setText("当前没有工资数据");
        } else {
            mothwagetext.setText(spidata.get(0));
        }
    }

    /**
     * Views are looked up in rootView, so onCreateView must already have run. The lists and
     * adapters are built before loadMonthData, which fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
        wage_spi = (ImageButton) rootView.findViewById(R.id.wage_spi);
        loadwage = (LinearLayout) rootView.findViewById(R.id.loadwage);
        listview = (ListView) rootView.findViewById(R.id.wage_listview);
        // The empty view is looked up in the activity's layout, not in rootView.
        listview.setEmptyView(getActivity().findViewById(android.R.id.empty));
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        // Without a network, loadwage is hidden so the picker cannot be opened.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            emptyText.setText(R.string.loadringdata);
        } else {
            emptyText.setText(R.string.noNetworkMsg);
            loadwage.setVisibility(View.GONE);
        }
        mothwagetext = (TextView) rootView.findViewById(R.id.mothwagetext);
        montData = new ArrayList<Map<String, String>>();
        detailData = new ArrayList<Map<String, String>>();
        spidata = new ArrayList<String>();
        detailadapter = new WageDetailListAdapter(getActivity(), detailData);
        listview.setAdapter(detailadapter);
        filterAdapter = new PopupListAdapter(getActivity(), spidata);
        loadwage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupListWindow.ShowWindow(getActivity(), v, filterAdapter, WageFragment.this);
            }
        });
        loadMonthData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_userwage, container, false);
        return rootView;
    }

    /**
     * Resets the shared action bar the same way the back button does, then broadcasts the
     * bind-refresh action.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 设置actionBarde 显示和隐藏
        navLeftBtn.setVisibility(View.GONE);
        navRightBtn.setVisibility(View.GONE);
        // 设置标题
        navTitleText.setText(app.getUser_2().getSchoolname());
        Intent bindrefresh = new Intent("com.selberix.bajx.BINDREFRESHBROADCAST");
        getActivity().sendBroadcast(bindrefresh);
        ZBLog.e("Back", "onDestroyView");
    }

    /**
     * Registered only while moreadapter lists montData, so position indexes montData directly. The
     * method restores the detail adapter, shows the picker arrow again and re-enables loadwage.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listClicFlag) {
            loadDetailData(montData.get(position).get("id"));
            loadSpiData();
            mothwagetext.setText(montData.get(position).get("content"));
            listview.setAdapter(detailadapter);
            wage_spi.setVisibility(View.VISIBLE);
            loadwage.setEnabled(true);
            listClicFlag = !listClicFlag;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * "更多" can only appear at index 4, and it swaps the list to the full month list. Any other
     * position is the same index in montData.
     */
    @Override
    public void popupListItemOnSelected(int position) {
        if (spidata.get(position).equals("更多")) {
            mothwagetext.setText("更多工资");
            loadwage.setEnabled(false);
            moreadapter = new MoreListAdapter(getActivity(), montData);
            listview.setAdapter(moreadapter);
            listClicFlag = true;
            listview.setOnItemClickListener(this);
            wage_spi.setVisibility(View.INVISIBLE);
        } else {
            loadDetailData(montData.get(position).get("id"));
            mothwagetext.setText(spidata.get(position));
        }
    }

    /**
     * An Observer notification reapplies the action bar setup.
     */
    @Override
    public void update(Observable observable, Object data) {
        initActionBar();
    }

    /**
     * Reply handler for one month's details; it holds the fragment so it can reach detailData and
     * the adapter.
     */
    public static class DetailDateResponse
      implements ResponseCompleted
    {
      final WageFragment fragment;
      private String monthid;

      public DetailDateResponse(WageFragment fragment, String monthid)
      {
        this.fragment = fragment;
        this.monthid = monthid;
      }

      public void onResponseResult(JSONObject result)
      {
        int errorCode = ParseWageDetail.parseWageDetailJsonData(fragment.app, result, fragment.detailData, monthid);
        // The adapter is refreshed only when the parser does not return -1.
        if (errorCode != -1)
          fragment.detailadapter.notifyDataSetChanged();
      }
    }

    /**
     * Reply handler for the month list; it fills, sorts and applies montData on the fragment.
     */
    public static class MonthDateResponse
      implements ResponseCompleted
    {
      final WageFragment fragment;

      public MonthDateResponse(WageFragment fragment)
      {
        this.fragment = fragment;
      }

      @SuppressWarnings("unchecked")
    public void onResponseResult(JSONObject serviceresult)
      {
        int result = ParseMonthDate.parseMonthDateJsonData(fragment.app, serviceresult, fragment.montData);
        ZBLog.e("WageFragment", "result= " + result);
        if (result != -1)
        {
          // A result of 0 puts the loading text back into emptyText.
          if (result == 0)
            fragment.emptyText.setText(R.string.loadringdata);
          // Sorting happens before index 0 is chosen, so the first month in WageComparator order
          // drives both the details and the picker.
          Collections.sort(fragment.montData, new WageComparator());
          if (fragment.montData.size() > 0)
            fragment.loadDetailData((String) ((Map)fragment.montData.get(0)).get("id"));
          fragment.loadSpiData();
        }
      }
    }
}
