/*
 * Parses payment-related server replies: an SMS count with status, an account record and a list of
 * payment records. Each method checks "msg" against Constant.RESPONSE_STATUS_SUCESS, builds its
 * result from "data" and passes it to parserCompleteSuccess. A different status goes to
 * parserCompleteFail unchanged. Any JSONException reports -2 through the same fail callback and is
 * then logged under TAG.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.entity.PayAccount;
import com.selberix.bajx.entity.PayRecord;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDataParse {
    private static final String TAG = "PayDataParse";

    public static void classSMSDataParse(JSONObject result,DataParserComplete parserComplete) {
        try {
            ZBLog.e("classSMSDataParse",result.toString());
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject object = result.getJSONObject("data");
                // The map holds two keys, smscount and status, each boxed as an Integer. id must
                // still be present, or the reply ends in the -2 failure.
                Map<String, Object> map = new HashMap<String, Object>();
                String id = object.getString("id");
                int smscount = object.getInt("smscount");
                int status = object.getInt("status");
                map.put("smscount", smscount);
                map.put("status", status);
                parserComplete.parserCompleteSuccess(map);
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        }catch (JSONException e1) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG,e1.toString());
        }
    }


    public static void payAccountDataParse(JSONObject result,DataParserComplete parserComplete){
        try {
            ZBLog.e("payAccountDataParse",result.toString());
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS) {
                // All six fields must be present. getInt rejects text that is not a number, which
                // also ends in the -2 failure.
                JSONObject object = result.getJSONObject("data");
                String id = object.getString("id");
                int beantotal = object.getInt("beantotal");
                String createtime = object.getString("createtime");
                int lastusebean = object.getInt("lastusebean");
                String lastusetime = object.getString("lastusetime");
                int status = object.getInt("status");
               PayAccount account = new PayAccount(id,beantotal,createtime,lastusebean,lastusetime,status);
                parserComplete.parserCompleteSuccess(account);
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        }catch (JSONException e1) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG,e1.toString());
        }
    }


    public static void payRecordDataParse(JSONObject result,DataParserComplete parserComplete){
        try {
            ZBLog.e("payRecordDataParse",result.toString());
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS) {
               // Records keep the server's order, and total_fee stays a string. One malformed
               // entry aborts the whole list, so the caller gets either every record or a -2
               // failure.
               List<PayRecord> records = new ArrayList<>();
                JSONArray dataArray = result.getJSONArray("data");
                for(int i=0;i<dataArray.length();i++){
                    JSONObject object = dataArray.getJSONObject(i);
                    String id = object.getString("id");
                    String inputdate = object.getString("inputdate");
                    int pay_type = object.getInt("pay_type");
                    int servicecode = object.getInt("servicecode");
                    int status = object.getInt("status");
                    String description = object.getString("description");
                    String total_fee = object.getString("total_fee");
                    PayRecord record = new PayRecord(id, inputdate, pay_type, servicecode, status, description, total_fee);
                    records.add(record);
                }
                parserComplete.parserCompleteSuccess(records);
            } else {
                parserComplete.parserCompleteFail(msg);
            }

        }catch (JSONException e1) {
            parserComplete.parserCompleteFail(-2);
            ZBLog.e(TAG,e1.toString());
        }

    }

}
