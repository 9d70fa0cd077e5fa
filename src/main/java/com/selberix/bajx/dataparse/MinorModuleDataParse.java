/*
 * Parses server responses for vote submission, the vote list, vote option results, wage slip
 * details and the wage month list. Each method reads msg, and on success builds entity objects or
 * string maps and passes them to DataParserComplete; otherwise it passes msg to
 * parserCompleteFail. A JSONException always reports -2. The option-result parser also pushes the
 * smallest and largest option totals into the given VotingListAdapter before the callback fires.
 * The wage detail parser persists each name/value pair through WagePersistence, keyed by user and
 * slip id.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.adapter.VotingListAdapter;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.WagePersistence;
import com.selberix.bajx.entity.VoteDetail;
import com.selberix.bajx.entity.Votes;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinorModuleDataParse {

	/**
	 * The tag is taken from BasicDataParse's class name, so log lines appear under that name.
	 */
	private static final String TAG = BasicDataParse.class.getName();
	

	/**
	 * 投票提交数据解析
	 */
	public static void postVoteDataParse(JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("postVoteDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			// Both 0 and 1 count as success, and msg is passed through so the caller can tell them
			// apart.
			if (msg == 1 || msg == 0 ) {
				dataParser.parserCompleteSuccess(msg);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
	
	/**
	 * 投票列表数据解析
	 */
	public static void voteListDataParse(JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("voteListDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				JSONArray dataArr = jsonObj.getJSONArray("data");
				List<Votes> voteList = new ArrayList<Votes>();
				for(int i=0;i<dataArr.length();i++){
					JSONObject dataObj = dataArr.getJSONObject(i);
						 String id = dataObj.getString("id");
						 String title = dataObj.getString("title");
						 String userName = dataObj.getString("username");
						 String fdate = dataObj.getString("fdate");
						 String tdate = dataObj.getString("tdate");
						 // type arrives as a JSON int, but status is read as a string and then
						 // parsed.
						 int type= dataObj.getInt("type");
						 String isexist =dataObj.getString("isexist");
						 // A non-numeric status makes Integer.parseInt throw
						 // NumberFormatException, which is not caught by the JSONException handler
						 // below.
						 int status =Integer.parseInt(dataObj.getString("status"));
						 // The constructor order differs from the read order: the two dates come
						 // before userName, and status before isexist and type.
						 Votes vote = new Votes (id,title,fdate,tdate,userName,status,isexist,type);
						 voteList.add(vote);
				}
				dataParser.parserCompleteSuccess(voteList);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
	
	/**
	 * 投票结果显示数据解析
	 */
	public static void voteOptionDetalisDataParse(VotingListAdapter mAdapter,JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("voteListDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				List<VoteDetail> voteDetaisList = new ArrayList<VoteDetail>();
				// count is a single top-level value that is copied into every VoteDetail.
				int count = jsonObj.getInt("count"); 
				JSONArray dataArr = jsonObj.getJSONArray("data");
				// max and min track the extreme option totals: totals 3, 8 and 5 give max 8 and
				// min 3. Starting min at 100000 means an empty data array leaves max 0 and min
				// 100000, and totals all above 100000 leave min at 100000.
				int max=0, min=100000;
				for(int i=0;i<dataArr.length();i++){
					JSONObject dataObj = dataArr.getJSONObject(i);
						 String id = dataObj.getString("id");
						 String option =dataObj.getString("option");
						 String optionids = dataObj.getString("optionids");
						 int type = dataObj.getInt("type");
						 int no = dataObj.getInt("no");
						 int total = dataObj.getInt("total");
						 max = max > total ? max : total;
						 min = min < total ? min : total;
						 VoteDetail voteDetails = new VoteDetail(count, total, type, id, optionids, option,no);
						 voteDetaisList.add(voteDetails);
				}
				//赋值给adapter
				mAdapter.setMinValues(min);
				// The adapter bounds are set before the callback, so code run from
				// parserCompleteSuccess already sees them.
				mAdapter.setMaxValues(max);
				dataParser.parserCompleteSuccess(voteDetaisList);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	

	/**
	 * 工资条详情数据解析
	 */
	public static void wageDetalisDataParse(ZBApplication application,String id,JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("wageDetalisDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				List<Map<String,String>> wageDetalisList = new ArrayList<Map<String,String>>();
				JSONArray dataArr = jsonObj.getJSONArray("data");
				for(int i=0;i<dataArr.length();i++){
					// Each row becomes a map with fixed keys "key" (the item name) and "value".
					Map<String,String> mapForWage = new HashMap<String,String> ();
					JSONObject dataObj = dataArr.getJSONObject(i);
						 String name = dataObj.getString("name");
						 String value= dataObj.getString("value");
						 mapForWage.put("key", name);
						 mapForWage.put("value",value);
						 wageDetalisList.add(mapForWage);
						 // Each row is stored as it is parsed, so if a later row fails, the rows
						 // before it stay persisted while the callback gets -2.
						 WagePersistence.insertWageDetalis(application.getApplicationContext(), application.getUser_2().getUserid(), id, name, value);
				}
				dataParser.parserCompleteSuccess(wageDetalisList);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}

	/**
	 * 工资条月份列表数据解析
	 */
	public static void wageMonthDataParse(JSONObject jsonObj, DataParserComplete dataParser) {
		try {
			ZBLog.e("wageMonthDataParse", jsonObj.toString());
			int msg = jsonObj.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				List<Map<String,String>> monthList = new ArrayList<Map<String,String>>();
				JSONArray dataArr = jsonObj.getJSONArray("data");
				for(int i=0;i<dataArr.length();i++){
					Map<String,String> mapForMonth = new HashMap<String,String> ();
					JSONObject dataObj = dataArr.getJSONObject(i);
					 String id = dataObj.getString("id");
					 String name= dataObj.getString("name");
					 // The month's display text is stored under "content", next to its "id".
					 mapForMonth.put("id", id);
					 mapForMonth.put("content",name);
					 monthList.add(mapForMonth);
				}
				dataParser.parserCompleteSuccess(monthList);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			dataParser.parserCompleteFail(-2);
			ZBLog.e(TAG, e.toString());
		}
	}
}
