/*
 * Turns the server's JSON replies about assignments into entity objects and hands them to a
 * DataParserComplete callback. Each method reads the integer "msg" status first. On 1 (or
 * Constant.RESPONSE_STATUS_SUCESS) it walks the "data" payload and calls parserCompleteSuccess;
 * any other value goes to parserCompleteFail. The list parsers also write each parsed item through
 * NWorkPersistence under the current user's id. Two of them also advance a per-user last-update
 * marker kept through ConfigFileUtils. How a JSONException is handled differs by method, as noted
 * at each catch.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.NWorkPersistence;
import com.selberix.bajx.entity.Annex;
import com.selberix.bajx.entity.NWork;
import com.selberix.bajx.entity.NworkFile;
import com.selberix.bajx.entity.SubmitNwork;
import com.selberix.bajx.entity.Support;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析（公共）
 */
public class NWorkDataParse {
	private static final String TAG = "NWorkDataParse";


	/**
	 * @param r
	 * @param action 为1时写入本地数据库
	 * @param jsonObject
	 * @Description: 作业列表JSON数据解析
	 */
	public static int parseNWorkJsonData(ZBApplication r, int action, JSONObject jsonObject,DataParserComplete complete) {
		// Produces a List<NWork> for parserCompleteSuccess. When action is 1, each item is
		// inserted into the local store as soon as it is parsed, so a JSONException midway leaves
		// the earlier items persisted while no callback runs. The int result is -1 on every path.
		try {
			ZBLog.e("parseNWorkJsonData",jsonObject.toString());
			int state = jsonObject.getInt("msg");
			// update is read before the status check, so a reply lacking it fails with a
			// JSONException even when msg is not 1.
			String update =jsonObject.getString("update");
			if (state == 1) {

				// The saved lastNWorkDate is replaced only when update sorts after it under
				// String.compareTo, a character-by-character comparison. For example, "b" replaces
				// "a" but "a" never replaces "b", so the marker only moves forward in that order.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				// 更新保存数据最后的更新时间
				if (update.compareTo(ConfigFileUtils.getConfigInfo(r.getApplicationContext(),r.getUser_2().getUserid(),"lastNWorkDate")) > 0)
					ConfigFileUtils.save(r.getApplicationContext(),r.getUser_2().getUserid(),"lastNWorkDate", update);
				List<NWork> nworks = new ArrayList<NWork>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.getJSONObject(i);
					String id = object.getString("id");
					String content= object.getString("content");
					String subject= object.getString("subject");
					String tid= object.getString("tid");
					String tname= object.getString("tname");
					String date= object.getString("date");
					int reply= object.getInt("reply");
					int support= object.getInt("support");
					// attach, pic, audio and video are all required keys, and the attach and pic
					// entries must be objects; any missing one aborts the whole reply through the
					// catch.
					JSONArray attachs = object.getJSONArray("attach");
					List<Annex> annexs = new ArrayList<Annex>();
					for(int j=0;j<attachs.length();j++){
						JSONObject data = attachs.getJSONObject(j);
						String url = data.getString("url");
						String size = data.getString("size");
						String name = data.getString("name");
						Annex annex =new Annex(url, size, name);
						annexs.add(annex);
					}
					//获得图片集合
					JSONArray pics = object.getJSONArray("pic");
					List<String> picList = new ArrayList<String>();
					for(int j=0;j<pics.length();j++){
						JSONObject obj = pics.getJSONObject(j);
						String img = obj.getString("img");
						picList.add(img);
					}
					//获得音频
					String audioURL = object.getString("audio");
					// A value that reads as the text "null" is stored as an empty string, so the
					// entity never carries that word as a URL; the same rule applies to the video
					// below.
					if(audioURL.equals("null")){
						audioURL = "";
					}
					//获得视频
					String videoURL = object.getString("video");
					if(videoURL.equals("null")){
						videoURL = "";
					}

					// Every entry built here starts with the string form of
					// ANNEX_STATUS.undownload, regardless of what is already stored locally for
					// it.
					NWork n = new NWork(id, content,subject, tid,tname, date,reply,support, annexs,picList,audioURL,videoURL, String.valueOf(NWork.ANNEX_STATUS.undownload));
					if(action==1){
						NWorkPersistence.insertNwork(r.getApplicationContext(), r.getUser_2().getUserid(), n);
					}
					nworks.add(n);
				}
				complete.parserCompleteSuccess(nworks);

			}else{
				complete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			// On a JSON error this method only logs and closes the progress dialog; neither
			// callback is called.
			ZBLog.e(TAG,e.toString());
			LoadDialog.dissPressbar();
		}
		return -1;
	}


	/**
	 * @Description: 学生提交作业数据解析
	 */
	public static int parseStudentSubmitWorkJsonData(ZBApplication r, String nworkID, JSONObject jsonObject,DataParserComplete complete) {
		// Builds SubmitNwork items, each with its list of NworkFile (url plus integer type), and
		// always inserts each one locally under nworkID before adding it to the result list.
		// Unlike parseSubmitJsonData, it reads no lastdate and updates no marker.
		try {
			ZBLog.e("parseStudentSubmitWorkJsonData",jsonObject.toString());
			int state = jsonObject.getInt("msg");
			if (state == 1) {

				JSONArray dataArray = jsonObject.getJSONArray("data");
				List<SubmitNwork> nworks = new ArrayList<SubmitNwork>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.getJSONObject(i);
					String id = object.getString("id");
					String content= object.getString("content");
					String uid= object.getString("uid");
					String uname= object.getString("uname");
					String date= object.getString("date");

					JSONArray arr = object.getJSONArray("file");
					List<NworkFile> nFiles = new ArrayList<>();
					for(int j=0;j<arr.length();j++){
						JSONObject fobj = arr.getJSONObject(j);
						String url = fobj.getString("url");
						int type = fobj.getInt("type");
						NworkFile nFile = new NworkFile(url, type);
						nFiles.add(nFile);
					}

					SubmitNwork n = new SubmitNwork(id,content,date,uid,uname,nFiles);
					NWorkPersistence.insertSubmitNwork(r.getApplicationContext(), r.getUser_2().getUserid(),nworkID, n);
					nworks.add(n);
				}
				complete.parserCompleteSuccess(nworks);

			}else{
				complete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			// Same failure handling as the list parser above: log, dismiss the dialog, no
			// callback.
			ZBLog.e(TAG,e.toString());
			LoadDialog.dissPressbar();
		}
		return -1;
	}

	/**
	 * @Description: 提交作业数据解析
	 */
	public static int parseSubmitJsonData(ZBApplication r, String nworkID, JSONObject jsonObject,DataParserComplete complete) {
		// Same item parsing and persistence as parseStudentSubmitWorkJsonData, plus a required
		// lastdate field that is read before the status check.
		try {
			ZBLog.e("parseSubmitJsonData",jsonObject.toString());
			int state = jsonObject.getInt("msg");
            String lastdate = jsonObject.getString("lastdate");
			if (state == 1) {

				// The marker key is nworkID followed by a fixed suffix, so each assignment keeps
				// its own last-submission value. It is advanced only when lastdate sorts later
				// under String.compareTo.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				// 更新保存数据最后的更新时间
				if (lastdate.compareTo(ConfigFileUtils.getConfigInfo(r.getApplicationContext(),r.getUser_2().getUserid(),nworkID+"lastStudentSubmitNWorkDate")) > 0)
                    ConfigFileUtils.save(r.getApplicationContext(),r.getUser_2().getUserid(),nworkID+"lastStudentSubmitNWorkDate", lastdate);

				List<SubmitNwork> nworks = new ArrayList<SubmitNwork>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.getJSONObject(i);
					String id = object.getString("id");
					String content= object.getString("content");
					String uid= object.getString("uid");
					String uname= object.getString("uname");
					String date= object.getString("date");

					JSONArray arr = object.getJSONArray("file");
					List<NworkFile> nFiles = new ArrayList<>();
					for(int j=0;j<arr.length();j++){
						JSONObject fobj = arr.getJSONObject(j);
						String url = fobj.getString("url");
						int type = fobj.getInt("type");
						NworkFile nFile = new NworkFile(url, type);
						nFiles.add(nFile);
					}

					SubmitNwork n = new SubmitNwork(id,content,date,uid,uname,nFiles);
					NWorkPersistence.insertSubmitNwork(r.getApplicationContext(), r.getUser_2().getUserid(),nworkID, n);
					nworks.add(n);
				}
				complete.parserCompleteSuccess(nworks);

			}else{
				complete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			ZBLog.e(TAG,e.toString());
			LoadDialog.dissPressbar();
		}
		return -1;
	}






	public static int parseWorkCancelElectJsonData(JSONObject jsonObject,DataParserComplete complete) {
		// Only the status matters here: success hands back the value 1 itself, and a JSON error is
		// not even logged before the dialog is dismissed.
		try {
			ZBLog.e("parseWorkCancelElectJsonData",jsonObject.toString());
			int state = jsonObject.getInt("msg");
			if(state==1){
				complete.parserCompleteSuccess(state);
			}else{
				complete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			LoadDialog.dissPressbar();
		}
		return -1;
	}
	

	public static int parseWorkElectJsonData(JSONObject jsonObject,DataParserComplete complete) {
		try {
			ZBLog.e("parseWorkElectJsonData",jsonObject.toString());
			int state = jsonObject.getInt("msg");
			if(state==1){
				// data must be an object carrying count and name, both read as strings into a
				// Support.
				JSONObject object = jsonObject.getJSONObject("data");
				Support support = new Support(object.getString("count"),object.getString("name"));
				complete.parserCompleteSuccess(support);
			}else{
				complete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			LoadDialog.dissPressbar();
		}
		return -1;
	}




	/**
	 * @param result
	 * @Description: 提交作业数量数据解析
	 */
	public static void submitWorkCountDataParse(JSONObject result,DataParserComplete parserComplete) {

		// Compares msg with Constant.RESPONSE_STATUS_SUCESS. Unlike the int-returning methods
		// above, it reports a JSON error through parserCompleteFail with -2.
		try {
			ZBLog.e("submitWorkCountDataParse",result.toString());
			int msg = result.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				JSONObject obj = result.getJSONObject("data");
				int count = obj.getInt("count");
				parserComplete.parserCompleteSuccess(count);
			}else {
				parserComplete.parserCompleteFail(msg);
			}
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}

	/**
	 * @description 提交作业状态数据解析
	 * status 状态码：未提交为0  已提交为1
	*/
	public static void submitWorkStatusDataParse(JSONObject result,DataParserComplete parserComplete) {

		try {
			ZBLog.e("submitWorkStatusDataParse",result.toString());
			int msg = result.getInt("msg");
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				JSONObject obj = result.getJSONObject("data");
				int status = obj.getInt("status");
				// Status 1 and status 0 each map to a fixed display string handed to the success
				// callback; any other status value calls neither callback.
				if(status == 1){//已提交作业
					parserComplete.parserCompleteSuccess("\u67e5\u770b\u5df2\u63d0\u4ea4\u4f5c\u4e1a");
				}else if(status == 0){//未提交作业
					parserComplete.parserCompleteSuccess("\u6211\u8981\u63d0\u4ea4\u4f5c\u4e1a");
				}
			}else {
				parserComplete.parserCompleteFail(msg);
			}
		}catch (JSONException e1) {
			parserComplete.parserCompleteFail(-2);
		}

	}
}
