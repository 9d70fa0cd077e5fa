/*
 * Parses gift-related server responses: the catalog of gift types, received and sent gift records,
 * and the result of sending a gift. The three list parsers follow one pattern. They read msg and
 * lastdate, and on msg 1 they move the per-user stored date key forward if lastdate is newer. They
 * then build entity lists, persist them through GiftPersistence, and hand the list to the
 * callback. Sent records reuse ReceiveGift and the same insert routine, stored under the user id
 * with "sendGift" appended. On JSONException the list parsers only log and dismiss the progress
 * dialog without calling the callback, whereas submitGiftDataParse reports -2.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.GiftPersistence;
import com.selberix.bajx.entity.Gift;
import com.selberix.bajx.entity.GiftType;
import com.selberix.bajx.entity.ReceiveGift;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftDataParser {
	
	private static final String TAG = "GiftDataParser";
	
	/**
	 * 礼品列表
	 */
	public static int parseGiftListJsonData(ZBApplication application, JSONObject json, DataParserComplete dataParser){
		// Returns -1 on every path; the real outcome is delivered only through dataParser.
		try {
			ZBLog.e("parseGiftListJsonData", json.toString());
			int msg = json.getInt("msg");
			// lastdate is read before msg is checked, so a failure response without lastdate
			// throws and reaches the catch instead of parserCompleteFail.
			String lastdate = json.getString("lastdate");
			if(msg == 1){
				JSONArray array = json.getJSONArray("data");
				//最新时间大于本地时间
				if (lastdate.compareTo(ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "lastGiftDate")) > 0) {
					// lastdate is compared as a plain string against the stored "lastGiftDate", so
					// it advances only on a lexicographically greater value.
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "lastGiftDate", lastdate);
				}
				
			    // The response is two levels deep: each data element is a gift type holding its
			    // own "list" array of gifts.
			    List<GiftType> lis = new ArrayList<GiftType>();
				for(int i = 0 ; i < array.length() ; i++){
					JSONObject giftTypeObj = array.getJSONObject(i);
					String id = giftTypeObj.getString("id");
					String name = giftTypeObj.getString("name");
					JSONArray giftArray = giftTypeObj.getJSONArray("list");
					List<Gift> giftlist = new ArrayList<Gift>();
					for(int j = 0 ; j < giftArray.length() ; j++){
						JSONObject gift = giftArray.getJSONObject(j);
						//礼品
						String gid = gift.getString("id");
						String gname = gift.getString("name");
						String gurl = gift.getString("url");
						String blessing = gift.getString("blessing");
						// beannum is kept as a string, exactly as the server sends it.
						String beannum = gift.getString("beannum");
						giftlist.add(new Gift(gid, gname, gurl, blessing, beannum));
					}
					GiftType gifitype = new GiftType(id, name, giftlist);
					//礼品类型
					lis.add(gifitype);
					// Each type is persisted as soon as it is built, so an exception in a later
					// type leaves earlier types stored while the callback is never called.
					GiftPersistence.insertGifttype(application.getApplicationContext(), application.getUser_2().getUserid(), gifitype);
			    }
				dataParser.parserCompleteSuccess(lis);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			ZBLog.e(TAG, e.toString());
			// On a parse error the callback is not invoked; dismissing the progress bar is the
			// only signal the UI gets.
			LoadDialog.dissPressbar();
		}
		return -1;
	}
	
	/**
	 * 接收礼品记录
	 */
	public static int parseReceiveGiftJsonData(ZBApplication application, int operation, JSONObject json, DataParserComplete dataParser){
		try {
			ZBLog.e("parseReceiveGiftJsonData", json.toString());
			int msg = json.getInt("msg");
			String lastdate = json.getString("lastdate");
			if(msg == 1){
			    JSONArray jsonArr = json.getJSONArray("data");
			    //最新时间大于本地时间
				if (lastdate.compareTo(ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "lastReceiveGiftDate")) > 0) {
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "lastReceiveGiftDate", lastdate);
				}
			    
			    List<ReceiveGift> lis = new ArrayList<ReceiveGift>();
				for(int i = 0 ; i < jsonArr.length() ; i++){
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					String id = jsonObject.getString("id");
					String pid = jsonObject.getString("pid");
					String pname = jsonObject.getString("pname");
					String date = jsonObject.getString("date");
					String content = jsonObject.getString("content");
					String tid = jsonObject.getString("tid");
					String tname = jsonObject.getString("tname");
					String gid = jsonObject.getString("gid");
					// In a record, the gift's name and image URL come from the keys "name" and
					// "url", beside the separate gid.
					String gname = jsonObject.getString("name");
					String gurl = jsonObject.getString("url");
					
					ReceiveGift gift = new ReceiveGift(id, pid, pname, date, content, tid, tname, gid, gname, gurl);
					
					lis.add(gift);
					// Only operation 1 writes records locally; any other value just returns the
					// parsed list.
					if(operation == 1)
						GiftPersistence.insertReceiveGift(application.getApplicationContext(), application.getUser_2().getUserid(), gift);
			    }
				dataParser.parserCompleteSuccess(lis);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			ZBLog.e(TAG, e.toString());
			LoadDialog.dissPressbar();
		}
		return -1;
	}
	
	/**
	 * 赠送记录
	 */
	public static int parseSendGiftJsonData(ZBApplication application, int operation, JSONObject json, DataParserComplete dataParser){
		try {
			ZBLog.e("parseSendGiftJsonData", json.toString());
			int msg = json.getInt("msg");
			String lastdate = json.getString("lastdate");
			if(msg == 1){
				JSONArray array = json.getJSONArray("data");
				//最新时间大于本地时间
				if (lastdate.compareTo(ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), "lastSendGiftDate")) > 0) {
					ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), "lastSendGiftDate", lastdate);
				}
				
				// Sent records have the same shape as received ones, so ReceiveGift is reused with
				// the fields mapped one to one.
				List<ReceiveGift> lis = new ArrayList<ReceiveGift>();
				for(int i = 0 ; i < array.length() ; i++){
					JSONObject jsonObject = array.getJSONObject(i);
					String id = jsonObject.getString("id");
					String pid = jsonObject.getString("pid");
					String pname = jsonObject.getString("pname");
					String date = jsonObject.getString("date");
					String content = jsonObject.getString("content");
					String tid = jsonObject.getString("tid");
					String tname = jsonObject.getString("tname");
					String gid = jsonObject.getString("gid");
					String gname = jsonObject.getString("name");
					String gurl = jsonObject.getString("url");
					
					ReceiveGift gift = new ReceiveGift(id, pid, pname, date, content, tid, tname, gid, gname, gurl);
					
					lis.add(gift);
					if(operation == 1)
						GiftPersistence.insertReceiveGift(application.getApplicationContext(), application.getUser_2().getUserid() + "sendGift", gift);
			    }
				dataParser.parserCompleteSuccess(lis);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			ZBLog.e(TAG, e.toString());
			LoadDialog.dissPressbar();
		}
		return -1;
	}
	
	/**
	 * 赠送礼物
	 */
	public static void submitGiftDataParse(JSONObject json, DataParserComplete dataParser){
		try {
			ZBLog.e("submitGiftDataParse", json.toString());
			int msg = json.getInt("msg");
			// On success the callback receives msg itself as its result, since the response
			// carries no other payload.
			if(msg == Constant.RESPONSE_STATUS_SUCESS){
				dataParser.parserCompleteSuccess(msg);
			}else{
				dataParser.parserCompleteFail(msg);
			}
		} catch (JSONException e) {
			ZBLog.e(TAG, e.toString());
			// Unlike the list parsers, this one reports parse errors to the callback with -2.
			dataParser.parserCompleteFail(-2);
		}
	}
}
