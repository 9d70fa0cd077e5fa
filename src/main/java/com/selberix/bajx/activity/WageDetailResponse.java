/*
 * Handles the server reply for one month's wage detail. The parser fills the activity's detail
 * list for that month, and the adapter is redrawn unless the parser returns -1.
 */
package com.selberix.bajx.activity;

import com.selberix.bajx.network.utils.ResponseCompleted;
import com.selberix.bajx.parseutils.ParseWageDetail;

import org.json.JSONObject;

/**
 * 获取工资详情，返回
 */
public class WageDetailResponse  implements ResponseCompleted {

	final WageActivity activity;
	private String  monthid;
	
	
	/**
	 * The month id is kept so the parser knows which month the rows belong to.
	 */
	public WageDetailResponse (WageActivity wageActivity,String monthid) {
		this.activity = wageActivity;
		this.monthid=monthid;
	}
	@Override
	public void onResponseResult(JSONObject jsobj) {
		    int result = ParseWageDetail.parseWageDetailJsonData(this.activity.app,jsobj,this.activity.detailData,monthid);
            if (result != -1) {
                activity.detailadapter.notifyDataSetChanged();
            }
		
	}

}
