/*
 * Handles the server reply with the month list. The parser writes into the activity's montData;
 * unless it returns -1, the months are sorted and the popup entries rebuilt.
 */
package com.selberix.bajx.activity;

import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseMonthDate;
import com.selberix.bajx.utils.WageComparator;
import com.selberix.bajx.utils.ZBLog;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 获取月份，返回
 */
public class WageMonthResponse  implements ResponseCompleted {
	final WageActivity activity;

	public WageMonthResponse(WageActivity wageActivity) {
		this.activity = wageActivity;
	}
	@Override
	public void onResponseResult(JSONObject jsobj) {
	      int result = ParseMonthDate.parseMonthDateJsonData(this.activity.app,jsobj,this.activity.montData);
	      ZBLog.e("WageActivity", "result= "+result);
		  if (result != -1) {
			  // A result of 0 switches the empty view to the same text set when online.
			  if (result == 0) {
				  this.activity.emptyText.setText(2131099868);
			  }
			  
		  
		  // Sorting comes before picking index 0, so the month loaded by default is the one
		  // WageComparator puts first.
		  Collections.sort(this.activity.montData, new WageComparator());
		  if(this.activity.montData.size()>0) {
			  this.activity.loadDetailData(this.activity.montData.get(0).get("id"));
		  }
		  this.activity.loadSpiData();
	     }
	        
	}
}
