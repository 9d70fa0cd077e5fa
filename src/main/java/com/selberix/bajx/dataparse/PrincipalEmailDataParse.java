/*
 * Parses the reply to a principal-mailbox message into a small string map and passes it on through
 * a DataParserComplete callback.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalEmailDataParse {
	//校长信箱回复数据解析
	public static int principalEmailJsonData(JSONObject result,DataParserComplete parserComplete){
		// The server keys retime and recontent become time and content in the map, while name
		// keeps its key. A JSON error only dismisses the progress dialog and calls no callback. -1
		// is returned on every path.
		try {
			ZBLog.e("reportJsonData",result.toString());
			int	state = result.getInt("msg");
			if(state==1){
				Map<String, String>map = new HashMap<String, String>();
				JSONObject dataObject = result.getJSONObject("data");
				String reportTime = dataObject.getString("retime");
				String Name = dataObject.getString("name");
				String reportContent = dataObject.getString("recontent");
				map.put("time", reportTime);
				map.put("name", Name);
				map.put("content", reportContent);
				parserComplete.parserCompleteSuccess(map);
			}else {
				parserComplete.parserCompleteFail(state);
			}
		} catch (JSONException e) {
			LoadDialog.dissPressbar();
		}
		return -1;
	}
}
