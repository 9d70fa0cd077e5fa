/*
 * Turns server JSON describing school classes and departments into SectionEntity groups of
 * ChildItemEntity members and hands them to a DataParserComplete callback. Each method reads a
 * status code first. On success it walks the "data" array and builds one section per entry with
 * its member list, calling parserCompleteSuccess once per section and then once more with the
 * string "done". On any other status it calls parserCompleteFail with that status, and a
 * JSONException anywhere is reported as -2, possibly after some sections were already delivered.
 * Class numbers are offset by 30000 and department numbers by 20000.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.ChildItemEntity;
import com.selberix.bajx.entity.SectionEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDataParser {

    /**
     * Parses the class roster format keyed by "ret" and "userlist". The listener gets one
     * SectionEntity per class as soon as it is built, then "done", so it must treat that string as
     * the end marker rather than expecting a single list.
     */
    public static void schoolClassParser(ZBApplication app, JSONObject response, DataParserComplete dataParserComplete) {

        try {
            ZBLog.e("schoolClassParser", response.toString());

            // getInt throws JSONException when "ret" is missing or not numeric, so such a response
            // reaches the catch and is reported as -2 instead of with a server status.
            int ret = response.getInt("ret");

            if (ret == Constant.RESPONSE_STATUS_SUCESS) {
                JSONArray result = response.getJSONArray("data");
                List<SectionEntity> names = new ArrayList<SectionEntity>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject branch = result.getJSONObject(i);
                    String classid = branch.getString("classid");
                    String classname = branch.getString("classname");
                    // Class numbers get 30000 added, e.g. classno 5 becomes 30005; departments
                    // below use 20000, so raw numbers under 10000 keep the two kinds in separate
                    // ranges (20000 + 9999 = 29999).
                    int classno = branch.getInt("classno") + 30000;
                    JSONArray users = branch.getJSONArray("userlist");
                    List<ChildItemEntity> childItemEntities = new ArrayList<ChildItemEntity>();
                    // Each student is tagged with its class id, name and offset number, so a
                    // single ChildItemEntity can be traced back to its section on its own.
                    for (int j = 0; j < users.length(); j++) {
                        JSONObject user = users.getJSONObject(j);
                        int studentno = user.getInt("studentno");
                        String studentid = user.getString("studentid");
                        String studentname = user.getString("studentname");
                        String mobile = user.getString("mobile");

                        ChildItemEntity itemEntity = new ChildItemEntity(studentid, studentname, mobile, studentno, false);
                        itemEntity.setSectionId(classid);
                        itemEntity.setSectionName(classname);
                        itemEntity.setSectionNo(classno);
                        childItemEntities.add(itemEntity);

                    }
                    SectionEntity data = new SectionEntity(classid, classname, classno, false, childItemEntities);

                    // Delivered inside the loop: one success callback per class, not one for the
                    // whole roster.
                    dataParserComplete.parserCompleteSuccess(data);
                }
                // Sent after the loop even when "data" is empty, so an empty roster yields only
                // this "done" call.
                dataParserComplete.parserCompleteSuccess("done");

            } else {
                // The server's own status is passed on, while the catch below uses -2 for
                // malformed JSON.
                dataParserComplete.parserCompleteFail(ret);
            }

        } catch (JSONException e) {

            dataParserComplete.parserCompleteFail(-2);

            ZBLog.e("RankingDataParse", e.toString());
        }
    }

    /**
     * Same flow as schoolClassParser for the other response format: status under "msg", students
     * under "slist", phone under "phone". Members built here get no section id, name or number
     * set.
     */
    public static void oldSchoolClassParser(ZBApplication app, JSONObject response, DataParserComplete dataParserComplete) {

        try {
            ZBLog.e("schoolClassParser", response.toString());

            int msg = response.getInt("msg");

            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONArray result = response.getJSONArray("data");
                // "date" must be present; without it getString throws and the whole parse fails
                // with -2.
                String timestamp = response.getString("date");;
                List<SectionEntity> names = new ArrayList<SectionEntity>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject branch = result.getJSONObject(i);
                    String classid = branch.getString("classid");
                    String classname = branch.getString("classname");
                    int classno = branch.getInt("classno") + 30000;
                    JSONArray users = branch.getJSONArray("slist");
                    List<ChildItemEntity> childItemEntities = new ArrayList<ChildItemEntity>();
                    for (int j = 0; j < users.length(); j++) {
                        JSONObject user = users.getJSONObject(j);
                        int studentno = user.getInt("studentno");
                        String studentid = user.getString("studentid");
                        String studentname = user.getString("studentname");
                        String mobile = user.getString("phone");
                        ChildItemEntity childItemEntity = (new ChildItemEntity(studentid, studentname, mobile, studentno, false));
                        childItemEntities.add(childItemEntity);
                    }
                    SectionEntity data = new SectionEntity(classid, classname, classno, false, childItemEntities);
                    dataParserComplete.parserCompleteSuccess(data);
                }
                //返回"done"，代表完成
                dataParserComplete.parserCompleteSuccess("done");

            } else {
                dataParserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {

            dataParserComplete.parserCompleteFail(-2);

            ZBLog.e("RankingDataParse", e.toString());
        }
    }

    /**
     * Department parser for the format keyed by "msg", reading teachers from "tlist" with their
     * "phone". As in oldSchoolClassParser, members are not tagged with their section.
     */
    public static void oldSchoolDataParser(ZBApplication app, JSONObject response, DataParserComplete dataParserComplete) {

        try {
            ZBLog.e("schoolDataParser", response.toString());

            int msg = response.getInt("msg");

            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONArray result = response.getJSONArray("data");
                String timestamp = response.getString("date");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject branch = result.getJSONObject(i);
                    String deptid = branch.getString("deptid");
                    String deptname = branch.getString("deptname");
                    // Departments get 20000 added, e.g. deptno 3 becomes 20003, keeping them below
                    // the 30000 range used for classes.
                    int deptno = branch.getInt("deptno") + 20000;
                    JSONArray users = branch.getJSONArray("tlist");
                    List<ChildItemEntity> childItemEntities = new ArrayList<ChildItemEntity>();

                    for (int j = 0; j < users.length(); j++) {
                        JSONObject user = users.getJSONObject(j);
                        int teacherno = user.getInt("teacherno");
                        String teacherid = user.getString("teacherid");
                        String teachername = user.getString("teachername");
                        String mobile = user.getString("phone");
                        childItemEntities.add(new ChildItemEntity(teacherid, teachername, mobile, teacherno, false));
                    }

                    SectionEntity data = new SectionEntity(deptid, deptname, deptno, false, childItemEntities);

                    dataParserComplete.parserCompleteSuccess(data);
                }
                // Like the class parsers, completion is signalled by a separate "done" success
                // call after all sections.
                dataParserComplete.parserCompleteSuccess("done");
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }

        } catch (JSONException e) {

            dataParserComplete.parserCompleteFail(-2);

            ZBLog.e("RankingDataParse", e.toString());
        }
    }

    /**
     * Department parser for the format keyed by "ret" and "userlist". It mirrors schoolClassParser
     * but reads teacher fields and "mobile", and applies the 20000 offset.
     */
    public static void schoolDataParser(ZBApplication app, JSONObject response, DataParserComplete dataParserComplete) {

        try {
            ZBLog.e("schoolDataParser", response.toString());

            int ret = response.getInt("ret");

            if (ret == Constant.RESPONSE_STATUS_SUCESS) {
                JSONArray result = response.getJSONArray("data");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject branch = result.getJSONObject(i);
                    String deptid = branch.getString("deptid");
                    String deptname = branch.getString("deptname");
                    int deptno = branch.getInt("deptno") + 20000;
                    JSONArray users = branch.getJSONArray("userlist");
                    List<ChildItemEntity> childItemEntities = new ArrayList<ChildItemEntity>();

                    for (int j = 0; j < users.length(); j++) {
                        JSONObject user = users.getJSONObject(j);
                        int teacherno = user.getInt("teacherno");
                        String teacherid = user.getString("teacherid");
                        String teachername = user.getString("teachername");
                        String mobile = user.getString("mobile");

                        ChildItemEntity entity = new ChildItemEntity(teacherid, teachername, mobile, teacherno, false);
                        // Each teacher carries its department id, name and offset number, matching
                        // the section it is added to.
                        entity.setSectionId(deptid);
                        entity.setSectionName(deptname);
                        entity.setSectionNo(deptno);

                        childItemEntities.add(entity);
                    }

                    SectionEntity data = new SectionEntity(deptid, deptname, deptno, false, childItemEntities);

                    dataParserComplete.parserCompleteSuccess(data);
                }
                dataParserComplete.parserCompleteSuccess("done");
            } else {
                dataParserComplete.parserCompleteFail(ret);
            }

        } catch (JSONException e) {

            dataParserComplete.parserCompleteFail(-2);

            ZBLog.e("RankingDataParse", e.toString());
        }
    }
}
