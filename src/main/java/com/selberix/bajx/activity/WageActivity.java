/*
 * Shows the current user's wages month by month. Months and per-month details are read first from
 * local tables and then, when missing or refreshed, from the server; response handlers write into
 * the shared montData and detailData lists and refresh the adapters. The month header opens a
 * popup of at most four months plus a "更多" entry. Picking "更多" swaps the list view to a full month
 * list, and tapping a month there swaps back to the details.
 */
package com.selberix.bajx.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.MoreListAdapter;
import com.selberix.bajx.adapter.PopupListAdapter;
import com.selberix.bajx.adapter.WageDetailListAdapter;
import com.selberix.bajx.customui.PopupListViewOnItemOnClicked;
import com.selberix.bajx.database.utils.DBManager;
import com.selberix.bajx.network.utils.NetworkDataEngine;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.bajx.utils.KeyUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WageActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener, PopupListViewOnItemOnClicked {
	private final static String TAG = "WageActivity";
    /**
     * Months as maps with "id" (month id) and "content" (display name); the popup and the full
     * month list both index into this list.
     */
    List<Map<String,String>>  montData;
    /**
     * Rows of one month's wage detail as maps with "key" and "value", shared with
     * WageDetailResponse, which fills it from the server.
     */
    List<Map<String,String>>  detailData;
    WageDetailListAdapter  detailadapter;
    PopupListAdapter       filterAdapter;
    private  String momthid;
    private List<String> spidata ;
    TextView 				         emptyText;
    private LinearLayout  		     loadwage;
    private  TextView 		     	 mothwagetext;
    private ListView      			 listview;
    private  MoreListAdapter         moreadapter;
    private ImageButton				 wage_spi;
    /**
     * True only while the full month list is shown; onItemClick uses it so that taps on ordinary
     * detail rows are ignored.
     */
    private  Boolean				 listClicFlag=true;

    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(2130903254);


        

        // Runs the database manager's badge-count update for the current user and a fixed
        // identifier before the screen is built.
        DBManager.getInstance(this).updateBadgeCount(app.getUser_2().getUserid(),
                "40001010@127.0.0.1");

        wage_spi =  (ImageButton) findViewById(R.id.wage_spi);
        loadwage = (LinearLayout) findViewById(R.id.wage_load);
        listview    = (ListView) findViewById(R.id.wage_listview);
        listview.setEmptyView(findViewById(android.R.id.empty));
        emptyText = (TextView) findViewById(R.id.wage_empty);
        // Offline, the month selector is hidden and the empty view shows the offline text; cached
        // data can still load below.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            emptyText.setText(2131099860);
            loadwage.setVisibility(View.GONE);
        }else {

            emptyText.setText(2131099868);
        }
        mothwagetext = (TextView) findViewById(R.id.mothwagetext);
        montData  	= new ArrayList<Map<String, String>>();
        detailData  = new ArrayList<Map<String, String>>();
        spidata=new ArrayList<String>();
        detailadapter   = new WageDetailListAdapter(WageActivity.this,detailData);
        listview.setAdapter(detailadapter);
        filterAdapter = new PopupListAdapter(WageActivity.this, spidata);
        loadwage.setOnClickListener(new WageSpinnerClickListener(this));
        // Must run after the lists and adapters above exist, since it fills them and notifies the
        // adapters.
        loadMonthData();
    }
    

 
 
	                                                                   
	 
	 
    private void initActionBar () {
        navTitleText.setText("工资查询");
	    navLeftBtn.setOnClickListener(new WageBackClickListener(this));
	        
    }
    
    
 
    /**
     * The list is emptied and redrawn first, so a slow server reply never shows under another
     * month's rows.
     */
    public void loadDetailData(String monthId) {
         detailData.clear();
         detailadapter.notifyDataSetChanged();
         Cursor cursor = app.helper.rawQueryquery("select * from wagedetail where userid=? and monthid=?",
                                                  new String[] { app.getUser_2().getUserid(),monthId});
         // No cached rows for this month: the detail request is sent and WageDetailResponse fills
         // detailData when it answers.
         if (cursor.getCount() == 0) {
        	 RequestParams params = new RequestParams();
        	 params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
        	 params.put("code", app.getUser_2().getSchoolCode());
        	 params.put("userid", app.getUser_2().getUserid());
        	 params.put("month", monthId);
             NetworkDataEngine.getDataFromServer(this,"wage/detail?",params,new WageDetailResponse(WageActivity.this,monthId));
        	 
         } else {
             // Copies every cached row into detailData in cursor order, moving to the next row
             // after each read.
             cursor.moveToFirst();
             for (int i = 0; i<cursor.getCount();i++) {
                 String key = cursor.getString(cursor.getColumnIndex("key"));
                 String value = cursor.getString(cursor.getColumnIndex("value"));
                 Map<String,String> m = new HashMap<String,String>();
                 m.put("key", key);
                 m.put("value", value);
                 detailData.add(m);
                 cursor.moveToNext();
             }
             detailadapter.notifyDataSetChanged();
         }
    }
    /**
     * Cached months are shown at once, then the month list is always requested from the server,
     * even when the cache had data.
     */
    public void loadMonthData() {
        Cursor cursor = app.helper.rawQueryquery("select * from monthwage where userid=?",
                                                 new String[] { app.getUser_2().getUserid()});
        if (cursor.getCount() == 0){
        } else {
            cursor.moveToFirst();
            for (int i = 0; i<cursor.getCount();i++) {
                Map<String,String> m = new HashMap<String,String>();
                m.put("id", cursor.getString(cursor.getColumnIndex("monthid")));
                m.put("content", cursor.getString(cursor.getColumnIndex("monthname")));
                cursor.moveToNext();
                montData.add(m);   
            }
            // The popup entries are built before loading details, and the first cached month is
            // shown by default.
            loadSpiData();
            loadDetailData(montData.get(0).get("id"));
        }
        //加载网络数据
        RequestParams params = new RequestParams();
   	    params.put("key", new KeyUtils().getKey(app.getUser_2().getUserid()));
   	    params.put("code", app.getUser_2().getSchoolCode());
   	    params.put("userid", app.getUser_2().getUserid());
        NetworkDataEngine.getDataFromServer(WageActivity.this,"/wage/month?",params,new WageMonthResponse(WageActivity.this));      	  
    }
    /**
     * Builds the popup entries from montData. For example, 6 months give their first 4 names plus
     * "更多" (5 entries); 3 months give 3 entries.
     */
    public  void loadSpiData() {
    	spidata.clear();
    	if(montData.size()>4) {
    		for(int  i=0;i<4;i++){
    			spidata.add(montData.get(i).get("content"));   				
    		}
    	    spidata.add("更多");
    	}else {
    		for(int  i=0;i<montData.size();i++){
    			spidata.add(montData.get(i).get("content"));   				
    		}
    		
    	}
    	filterAdapter.notifyDataSetChanged();
    	// With no months at all the selector is hidden and a no-data message replaces the month
    	// name.
    	if(spidata.size()==0) {
    		 loadwage.setVisibility(View.GONE);
    		 mothwagetext.setText("当前没有工资数据");
    	}else {
        mothwagetext.setText(spidata.get(0));
    	}
    }
     /**
      * Fires only from the full month list: it loads the tapped month, restores the detail adapter
      * and selector, then clears the flag so later row taps do nothing.
      */
     @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		   if(listClicFlag) {
			   loadDetailData(montData.get(position).get("id"));
			   loadSpiData();
			   mothwagetext.setText(montData.get(position).get("content"));
			   listview.setAdapter(detailadapter);
			   wage_spi.setVisibility(View.VISIBLE);
			   loadwage.setEnabled(true);
			   listClicFlag=!listClicFlag;
		   }
			
		
	}

	@Override
	public void popupListItemOnSelected(int position) {
		   // Popup positions below 4 line up with montData, because the first four entries were
		   // copied from it in order; "更多" instead shows every month and arms onItemClick.
		   if(spidata.get(position).equals("更多")) {	   
			   mothwagetext.setText("更多工资");
			   loadwage.setEnabled(false);
			   moreadapter = new MoreListAdapter(this, montData);
			   listview.setAdapter(moreadapter);
			   listClicFlag=true;
			   listview.setOnItemClickListener(this);
			   wage_spi.setVisibility(View.INVISIBLE);   
		   }else {
			   loadDetailData(montData.get(position).get("id"));
			   mothwagetext.setText(spidata.get(position));
		   }
		
	}
}
