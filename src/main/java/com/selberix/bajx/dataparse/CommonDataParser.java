/*
 * Parses small server responses into maps, strings, or entity lists and reports them through a
 * DataParserComplete callback. Every method first checks the integer "msg" field, where 1 means
 * success. Any other value is passed to parserCompleteFail unchanged. The feature and model
 * parsers also keep a per-user "last update" string in ConfigFileUtils and write the parsed items
 * to local persistence keyed by the current user's id. The next request can therefore read what
 * has already been stored.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.ModelPersistence;
import com.selberix.bajx.dbmanager.NewFeaturePersistence;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.entity.TeachClassEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDataParser {

    /**
     * Combines the top-level "lastdate" with "codeurl" and "shareurl" from the nested "data"
     * object into one map under those same key names, which consumers use to look them up. A
     * missing key in either level reports -1.
     */
    public static void aboutSacnJsonData(JSONObject appJson, DataParserComplete dataParseInterface){

        try {

            ZBLog.e("aboutSacnJsonData",appJson.toString());
            int msgCode = appJson.getInt("msg");
            if (msgCode == 1) {

                Map<String, String> resultMap = new HashMap<String,String>();
                String lastdate = appJson.getString("lastdate");
                JSONObject data = appJson.getJSONObject("data");
                String codeurl = data.getString("codeurl");
                String shareurl = data.getString("shareurl");

                resultMap.put("lastdate", lastdate);
                resultMap.put("codeurl", codeurl);
                resultMap.put("shareurl", shareurl);
                dataParseInterface.parserCompleteSuccess(resultMap);
            } else {

                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {

            dataParseInterface.parserCompleteFail(-1);
        }

    }


    /**
     * The success payload is the raw "date" string from the response, passed on without parsing.
     */
    public static void serviceSystemTimeDataParser(JSONObject appJson, DataParserComplete dataParseInterface){

        try {

            ZBLog.e("feedbackJsonData",appJson.toString());
            int msgCode = appJson.getInt("msg");
            if (msgCode == 1) {

                dataParseInterface.parserCompleteSuccess(appJson.getString("date"));
            } else {

                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {

            dataParseInterface.parserCompleteFail(-1);
        }

    }


    /**
     * Builds one TeachClassEntity per array element from its "id" and "name". Unlike the other
     * parsers it writes nothing to the log.
     */
    public static void classGetByTeacherDataParser(JSONObject subJson,DataParserComplete dataParseInterface) {
        try {

            int msgCode = subJson.getInt("msg");
            if (msgCode == 1) {
                JSONArray dataArray = subJson.getJSONArray("data");
                ArrayList<TeachClassEntity> list = new ArrayList<TeachClassEntity>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = (JSONObject) dataArray.get(i);
                    String id = obj.getString("id");
                    String name = obj.getString("name");
                    TeachClassEntity entity = new TeachClassEntity(id, name);
                    list.add(entity);
                }
                dataParseInterface.parserCompleteSuccess(list);
            } else {
                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {
            dataParseInterface.parserCompleteFail(-1);
        }
    }

    /**
     * The response carries no payload, so on success the callback receives the status code itself,
     * which is 1.
     */
    public static int feedbackJsonData(JSONObject appJson,DataParserComplete dataParseInterface){

        try {

            ZBLog.e("feedbackJsonData",appJson.toString());
            int msgCode = appJson.getInt("msg");
            if (msgCode == 1) {

                dataParseInterface.parserCompleteSuccess(msgCode);
            } else {

                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {

            LoadDialog.dissPressbar();
        }

        return -1;

    }


    /**
     * Records the newest feature "lastdate" for the user, then builds Feature objects from the
     * "data" array. Each Feature is cached only when cacheFlag is 1. The full list goes to the
     * callback once the loop ends.
     */
    public static int parseFeatureJsonData(ZBApplication application, int cacheFlag, JSONObject newFeatureListJson, DataParserComplete dataParseInterface) {

        try {
            ZBLog.e("parseFeatureJsonData",newFeatureListJson.toString());
            int msg = newFeatureListJson.getInt("msg");
            // Read before the status check, so a failure response that lacks "lastdate" goes to
            // the catch block rather than to parserCompleteFail.
            String lastdate = newFeatureListJson.getString("lastdate");
            if (msg == 1) {

                //更新本地"最近更新时间"
                String key = "lastNewFeatureDate";
                String lastNewFeatureDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), key);
                // The comparison is plain string order. The stored value is only replaced by one
                // that sorts later, so an older or equal value from the server leaves it alone.
                if (lastdate.compareTo(lastNewFeatureDate) > 0) {//比较,更新本地最新更新时间

                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), key, lastdate);
                }

                JSONArray dataArray = newFeatureListJson.getJSONArray("data");
                JSONObject dataObj = null;
                List<Feature> featureList = new ArrayList<Feature>();
                for (int i = 0; i < dataArray.length(); i++) {
                    dataObj = dataArray.getJSONObject(i);
                    String id = dataObj.getString("id");
                    String url = dataObj.getString("url");
                    String icon = dataObj.getString("icon");
                    String summary = dataObj.getString("summary");
                    String title = dataObj.getString("title");
                    String date = dataObj.getString("date");

                    int isreview = dataObj.getInt("isreview");
                    int pcount = dataObj.getInt("pcount");
                    int rcount = dataObj.getInt("rcount");
                    Feature feature = new Feature(id, url, icon, summary, title, date, isreview, pcount, rcount);

                    // Any other cacheFlag value returns the same list without touching
                    // NewFeaturePersistence.
                    if (cacheFlag == 1) {
                        //将新功能缓存到本地
                        NewFeaturePersistence.insertFeature(application.getApplicationContext(), application.getUser_2().getUserid(), feature);
                    }

                    featureList.add(feature);
                }

                dataParseInterface.parserCompleteSuccess(featureList);
            } else {

                dataParseInterface.parserCompleteFail(msg);
            }

        } catch (JSONException e) {

            LoadDialog.dissPressbar();
        }

        return -1;

    }



    /**
     * Replaces the user's cached function models with the ones in the response, in array order.
     * The saved "modelLastDate" only advances, and a model is added to the returned list as it is
     * stored.
     */
    public static int parseModelJsonData(ZBApplication application, JSONObject modelJson, DataParserComplete dataParseInterface) {

        try {
            ZBLog.e("parseModelJsonData",modelJson.toString());
            int msgCode = modelJson.getInt("msg");
            if (msgCode == 1) {

                String modelKey = "modelLastDate";
                String modelLastDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), modelKey);
                String lastdate = modelJson.getString("lastdate");

                // The server may send the literal text "null". It would sort after any value
                // starting with a digit, so without this check it could overwrite a real stored
                // value.
                if (lastdate.compareTo(modelLastDate) > 0 && !lastdate.equals("null")) {//比较,更新本地最新更新时间

                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), modelKey, lastdate);
                }

                List<FunctionModel> modelList = new ArrayList<FunctionModel>();
                JSONObject modelObj = null;
                JSONArray dataArray = modelJson.getJSONArray("data");

                // The cache is cleared only when the response has at least one model, so an empty
                // "data" array keeps the previously cached models. Clearing happens before the
                // loop so the fresh inserts are not removed.
                if (dataArray.length() > 0) {
                    //清空本地缓存
                    ModelPersistence.deleteModelByUserid(application.getApplicationContext(),application.getUser_2().getUserid());
                }
                for (int i = 0; i < dataArray.length(); i++) {

                    modelObj = dataArray.getJSONObject(i);
                    String name = modelObj.getString("name");
                    String code = modelObj.getString("code");
                    int no = modelObj.getInt("no");
                    FunctionModel model = new FunctionModel(no, name, code);
                    modelList.add(model);

                    // Unlike the feature parser there is no cache flag here: every model in the
                    // response is stored.
                    ModelPersistence.insetModel(application.getApplicationContext(), application.getUser_2().getUserid(), model);

                }

                dataParseInterface.parserCompleteSuccess(modelList);
            } else {
                //服务器异常
                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {

            LoadDialog.dissPressbar();
            e.printStackTrace();
        }
        return -1;

    }


    /**
     * Works the same way as parseModelJsonData but keeps its own date under
     * "userinfoModelLastDate" and its own model cache, so the two model sets never overwrite each
     * other.
     */
    public static int parseUserInfoModelJsonData(ZBApplication application, JSONObject modelJson, DataParserComplete dataParseInterface) {

        try {

            ZBLog.e("parseUserInfoModelJsonData",modelJson.toString());
            int msgCode = modelJson.getInt("msg");
            if (msgCode == 1) {

                String modelKey = "userinfoModelLastDate";
                String modelLastDate = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), modelKey);
                String lastdate = modelJson.getString("lastdate");
                if (lastdate.compareTo(modelLastDate) > 0 && !lastdate.equals("null")) {//比较,更新本地最新更新时间

                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), modelKey, lastdate);
                }

                List<FunctionModel> modelList = new ArrayList<FunctionModel>();
                JSONObject modelObj = null;
                JSONArray dataArray = modelJson.getJSONArray("data");

                if (dataArray.length() > 0) {
                    //清空本地缓存
                    ModelPersistence.deleteModelByUserid(application.getApplicationContext(),application.getUser_2().getUserid() + "userinfo");
                }
                for (int i = 0; i < dataArray.length(); i++) {

                    modelObj = dataArray.getJSONObject(i);
                    String name = modelObj.getString("name");
                    String code = modelObj.getString("code");
                    int no = modelObj.getInt("no");
                    FunctionModel model = new FunctionModel(no, name, code);
                    modelList.add(model);
                    ModelPersistence.insetModel(application.getApplicationContext(), application.getUser_2().getUserid() + "userinfo", model);

                }

                dataParseInterface.parserCompleteSuccess(modelList);

            } else {
                //服务器异常
                dataParseInterface.parserCompleteFail(msgCode);
            }

        } catch (JSONException e) {

            LoadDialog.dissPressbar();
        }
        return -1;

    }







}
