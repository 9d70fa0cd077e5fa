/*
 * Turns JSON responses from the share feature into entities and hands them to a DataParserComplete
 * callback. When msg signals success, the callback gets a list or the status code; otherwise
 * parserCompleteFail gets the status, or -2 in two methods when parsing throws. The two list
 * parsers share the same per-item decoding and keep a latest-date marker per user in
 * ConfigFileUtils. When isSave is 1 they also store each parsed item through SharePersistence.
 * Parsing runs in one try block, so the first missing or mistyped key stops the whole response.
 * Methods with an int return always return -1, and results reach the caller only through the
 * callback.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.SharePersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.Reply;
import com.selberix.bajx.entity.ShareEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDataParse {
	
	private static final String TAG="ShareDataParse";
	
	/**
	 * Parses the shared feed for the current user of main. A status other than 1 goes to
	 * parserCompleteFail with that status. A JSONException only logs and dismisses the progress
	 * dialog, so neither callback fires then.
	 */
	public static int parseShareListJsonData(
			final ZBApplication main,int isSave,final JSONObject mainJsonObj,final DataParserComplete complete) {

			try {
			ZBLog.e("parseShareListJsonData", mainJsonObj.toString()+"");
				int result = mainJsonObj.getInt("msg");// 提交状态

			// This is read before the status check, so the response must carry lastdate even on
			// failure; otherwise the catch is reached and no callback runs.
			String lastShareLastData=mainJsonObj.getString("lastdate");
					
				if (result == 1) {// 判断保存数据是否成功
					String shareid;
					String uid;
					String name;
					String sname;
					String content;
					int type;
					String date;
					int reply;
					int support;
					JSONArray attach;
					String annexUrl;
					String annexSize;
					String annexName;
					List<Annex> annexList = null;
					JSONArray pic;
					String picture;
					String audio;
					String video;
					Annex annex = null;
					List<String> pictureList = null;
					JSONArray jsonlist = mainJsonObj.getJSONArray("data");
					
					// The stored marker advances only when the new value sorts after it. The
					// comparison is on the text, so it follows time order only when both values
					// use the same fixed-width date format.
					if(lastShareLastData.compareTo(ConfigFileUtils.getConfigInfo(main.getApplicationContext(), main.getUser_2().getUserid(), "lastShareDate"))>0){
						
						ConfigFileUtils.save(main.getApplicationContext(), main.getUser_2().getUserid(), "lastShareDate", lastShareLastData);
					}
					
					List<ShareEntity> shareList = new ArrayList<ShareEntity>();
					ShareEntity shareEntity = null;
					// An empty data array still succeeds, with an empty list, after the date
					// marker has already been handled.
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj = jsonlist.getJSONObject(i);
						shareid = jsonobj.getString("id");
				   
						uid = jsonobj.getString("uid");
						name = jsonobj.getString("name");
						sname = jsonobj.getString("sname");
						content = jsonobj.getString("content");
						type = jsonobj.getInt("type");
						date = jsonobj.getString("date");
						reply = jsonobj.getInt("reply");
						support = jsonobj.getInt("support");
						// attach and pic must both be present as arrays, even if empty. Each
						// attachment needs url, size and name, and each picture entry is an object
						// whose img value is kept.
						attach = jsonobj.getJSONArray("attach");
						annexList = new ArrayList<Annex>();
						for (int j = 0; j < attach.length(); j++) {
							JSONObject annexObj = attach.getJSONObject(j);
							annexUrl = annexObj.getString("url");
							annexSize = annexObj.getString("size");
							annexName = annexObj.getString("name");
							annex = new Annex(annexUrl, annexSize, annexName);
							annexList.add(annex);
						}

						pic = jsonobj.getJSONArray("pic");

						pictureList = new ArrayList<String>();
						for (int k = 0; k < pic.length(); k++) {
							JSONObject pictureObj = pic.getJSONObject(k);
							picture = pictureObj.getString("img");
							pictureList.add(picture);
						}

						audio = jsonobj.getString("audio");
						// A JSON null read with getString comes back as the text "null", which is
						// stored as an empty string instead.
						if(audio.equals("null"))
						{
							audio =  "";
						}
						video = jsonobj.getString("video");
						if(video.equals("null"))
						{
							video = "";
						}
						// Each entity starts with its attachment status set to undownload.
						shareEntity = new ShareEntity((shareid),uid, name, sname, content,
								type, date,reply, support,annexList,pictureList, audio, video,String
										.valueOf(NWork.ANNEX_STATUS.undownload));

						// Storing happens item by item inside the loop. If a later item throws,
						// the earlier ones stay saved while no callback is called.
						if (isSave == 1) {
							
							SharePersistence.insertShare(main.getApplicationContext(), main.getUser_2().getUserid(), shareEntity);
						}
						shareList.add(shareEntity);
					} 
					complete.parserCompleteSuccess(shareList);
				} else {
					
					complete.parserCompleteFail(result);
				}

			} catch (JSONException localJSONException) {
				ZBLog.e(TAG, localJSONException + "");
				
				LoadDialog.dissPressbar();
			}
	
		return -1;
	}
	/**
	 * 个人说说列表，扩展共用
	 * @param main
	 * @param identify
	 * @param isSave
	 * @param mainJsonObj
	 * @param complete
	 * @return
	 */
	public static int parseUserShareListJsonData(
			final ZBApplication main,String identify,int isSave,final JSONObject mainJsonObj,final DataParserComplete complete) {

			// Uses the same decoding as parseShareListJsonData, but the config keys are prefixed
			// with identify, so each identify value keeps its own total and its own date marker.
			try {
				ZBLog.e("parseUserShareListJsonData", mainJsonObj.toString()+"");
				int result = mainJsonObj.getInt("msg");// 提交状态

			String lastShareLastData=mainJsonObj.getString("lastdate");
			// total is also read before the status check. It is saved whenever the status is 1,
			// replacing the old value, while the date marker only moves forward.
			String total = mainJsonObj.getString("total");
					
				if (result == 1) {// 判断保存数据是否成功
					
					ConfigFileUtils.save(main.getApplicationContext(), main.getUser_2().getUserid(), identify+"total", total);
					
					
					String shareid;
					String uid;
					String name;
					String sname;
					String content;
					int type;
					String date;
					int reply;
					int support;
					JSONArray attach;
					String annexUrl;
					String annexSize;
					String annexName;
					List<Annex> annexList = null;
					JSONArray pic;
					String picture;
					String audio;
					String video;
					Annex annex = null;
					List<String> pictureList = null;
					JSONArray jsonlist = mainJsonObj.getJSONArray("data");
					
					if(lastShareLastData.compareTo(ConfigFileUtils.getConfigInfo(main.getApplicationContext(), main.getUser_2().getUserid(), identify+"userShareLastDate"))>0){
						
						ConfigFileUtils.save(main.getApplicationContext(), main.getUser_2().getUserid(), identify+"userShareLastDate", lastShareLastData);
					}
					
					List<ShareEntity> shareList = new ArrayList<ShareEntity>();
					ShareEntity shareEntity = null;
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject jsonobj = jsonlist.getJSONObject(i);
						shareid = jsonobj.getString("id");
				   
						uid = jsonobj.getString("uid");
						name = jsonobj.getString("name");
						sname = jsonobj.getString("sname");
						content = jsonobj.getString("content");
						type = jsonobj.getInt("type");
						date = jsonobj.getString("date");
						reply = jsonobj.getInt("reply");
						support = jsonobj.getInt("support");
						attach = jsonobj.getJSONArray("attach");
						annexList = new ArrayList<Annex>();
						for (int j = 0; j < attach.length(); j++) {
							JSONObject annexObj = attach.getJSONObject(j);
							annexUrl = annexObj.getString("url");
							annexSize = annexObj.getString("size");
							annexName = annexObj.getString("name");
							annex = new Annex(annexUrl, annexSize, annexName);
							annexList.add(annex);
						}

						pic = jsonobj.getJSONArray("pic");

						pictureList = new ArrayList<String>();
						for (int k = 0; k < pic.length(); k++) {
							JSONObject pictureObj = pic.getJSONObject(k);
							picture = pictureObj.getString("img");
							pictureList.add(picture);
						}

						audio = jsonobj.getString("audio");
						if(audio.equals("null"))
						{
							audio =  "";
						}
						video = jsonobj.getString("video");
						if(video.equals("null"))
						{
							video = "";
						}
						shareEntity = new ShareEntity((shareid),uid, name, sname, content,
								type, date,reply, support,annexList,pictureList, audio, video,String
										.valueOf(NWork.ANNEX_STATUS.undownload));

						if (isSave == 1) {
							
							SharePersistence.insertShare(main.getApplicationContext(), main.getUser_2().getUserid(), shareEntity);
						}
						shareList.add(shareEntity);
					} 
					complete.parserCompleteSuccess(shareList);
				} else {
					
					complete.parserCompleteFail(result);
				}

			} catch (JSONException localJSONException) {
				ZBLog.e(TAG, localJSONException + "");
				
				LoadDialog.dissPressbar();
			}
	
		return -1;
	}
	
	/**
	 * 举报
	 * 
	 * @param mainJsonObj
	 * @param complete
	 * @return
	 */
public static int reportJsonData(final JSONObject mainJsonObj,final DataParserComplete complete) {

		
			// Only checks msg, and success passes the status itself. On a JSONException the
			// progress dialog is dismissed without a callback and without logging.
			try {
				ZBLog.e("reportJsonData", mainJsonObj.toString()+"");
				int result = mainJsonObj.getInt("msg");
				
				if(result==1)
				{
					complete.parserCompleteSuccess(result);
				}else
				{
					complete.parserCompleteFail(result);
				}
				
			} catch (JSONException localJSONException) {
				
				LoadDialog.dissPressbar();
			}
		
		return -1;
	}
public static void shareReplyListDataParse(final JSONObject mainJsonObj,final DataParserComplete complete)
{
	

		// Builds a Reply from each element of data. A JSONException reports -2 to
		// parserCompleteFail and drops any replies already built.
		try {
			ZBLog.e("shareReplyListDataParse", mainJsonObj.toString()+"");
			int result = mainJsonObj.getInt("msg");
		
			// Compares with Constant.RESPONSE_STATUS_SUCESS rather than the literal 1 used by the
			// list parsers.
			if (result == Constant.RESPONSE_STATUS_SUCESS) {// 判断保存数据是否成功
				
				List<Reply> mList=new ArrayList<Reply>();
				
				JSONArray arr = mainJsonObj.getJSONArray("data");
				
				for (int i=0;i< arr.length();i++){
					
					JSONObject item = arr.getJSONObject(i);
					
					Reply reply=new Reply(item.getString("id"), item.getString("uid"), 
							item.getString("content"), 
							item.getString("date"), item.getString("uname"));
					
					mList.add(reply);
					
				}
				
				complete.parserCompleteSuccess(mList);
				
			}else
				{
					complete.parserCompleteFail(result);
				}
			
			} catch (JSONException localJSONException) {
				complete.parserCompleteFail(-2);
				ZBLog.e(TAG, "" + localJSONException);
			
			}

	}



public static void submitShareDataParse(final JSONObject mainJsonObj,final DataParserComplete complete)
{
	// Reports the msg status alone; -2 marks a response that could not be read, with nothing
	// logged.
	try {
		
		ZBLog.e("submitShareDataParse", mainJsonObj.toString()+"");
				int result = mainJsonObj.getInt("msg");// 提交状态
				
				if(result==Constant.RESPONSE_STATUS_SUCESS)
				{
					complete.parserCompleteSuccess(result);
				}else
				{
					complete.parserCompleteFail(result);
				}

			} catch (JSONException localJSONException) {
				complete.parserCompleteFail(-2);
			}
	
}

}
