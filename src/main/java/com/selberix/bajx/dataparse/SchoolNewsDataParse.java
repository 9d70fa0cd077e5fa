/*
 * Parses server JSON for school news columns, column articles, mailbox messages and feature lists,
 * merging results into caller-supplied lists, local database tables and per-user config values
 * before reporting through DataParserComplete. The column and article parsers compare the
 * response's "timestamp" and "deldate" strings with values stored through ConfigFileUtils under
 * the current user's id. A later deletion date clears the cached list and stored rows, and a later
 * timestamp is saved. Items are then merged by key (article url, column equality, email id), so
 * repeated fetches update or skip entries instead of adding duplicates. Date checks use
 * String.compareTo, so stored and received dates must share a format whose text order matches time
 * order.
 */
package com.selberix.bajx.dataparse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.dbmanager.NewFeaturePersistence;
import com.selberix.bajx.dbmanager.SchoolColumnPersistence;
import com.selberix.bajx.entity.Email;
import com.selberix.bajx.entity.Feature;
import com.selberix.bajx.entity.SchoolColumn;
import com.selberix.bajx.entity.SchoolNews;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNewsDataParse {

    private static final String TAG = SchoolNewsDataParse.class.getName();

    /**
     * Merges one column's articles into news, which is modified in place and also passed to the
     * success callback. With prev "1" the pass also syncs dates and the schoolcolumnlist table;
     * with any other value it skips the date and deletion checks and adds unseen articles to the
     * list only.
     */
    public static void loadSchoolColumnContentDataParse(ZBApplication application, Context context, String columnid, String prev, List<SchoolNews> news, JSONObject response, DataParserComplete dataParserComplete) {
        try {
            ZBLog.e("loadSchoolColumnContentDataParse", response.toString());

            int msg = response.getInt("msg");
            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                JSONObject res = response.getJSONObject("result");
                String date = res.getString("timestamp");
                String deldate = res.getString("deldate");
                if (prev.equals("1")) {
                    ZBLog.e(TAG,"app.getUser().getUserid()" + application.getUser_2().getUserid() );
                    ZBLog.e(TAG,"context"+context );
                    // The stored newest date is read before anything is saved, so the comparison
                    // further down uses the previous value.
                    String tempDate = ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), columnid + "columnlistNewestDate");
                    // Config keys are the column id plus a suffix, stored per user, so each column
                    // tracks its own dates. A server deldate later than the stored one records the
                    // new deldate and, if rows exist, deletes this column's rows and empties news
                    // so the merge below rebuilds it from this response.
                    if (deldate.compareTo(ConfigFileUtils.getConfigInfo(context, application.getUser_2().getUserid(), columnid + "columnlistDelDate")) > 0) {
                        //塞入特定的栏目删除时间
                        ConfigFileUtils.save(context, application.getUser_2().getUserid(), columnid + "columnlistDelDate", deldate);

                        // news is cleared only when the table held rows for this user and column;
                        // otherwise the list passed in is kept.
                        if (application.helper.rawQueryquery("select * from schoolcolumnlist where userid=? and columnid=?", new String[]{application.getUser_2().getUserid(), columnid}).getCount() > 0) {
                            // 单引号转义，防止拼接SQL被注入
                            application.helper.delete("delete from schoolcolumnlist where userid='" + String.valueOf(application.getUser_2().getUserid()).replace("'", "''") + "'and columnid='" + String.valueOf(columnid).replace("'", "''") + "'");
                            ZBLog.e(TAG,"删除数据库");
                            news.clear();
                        }

                    }

                    // Only a later timestamp is saved, so a response with an older one leaves the
                    // stored value unchanged.
                    if (date.compareTo(tempDate) > 0) {
                        ConfigFileUtils.save(context, application.getUser_2().getUserid(), columnid + "columnlistNewestDate", date);
                    }
                }

                JSONArray result = res.getJSONArray("data");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject t = result.getJSONObject(i);
                    String uri = t.getString("url");
                    // The title comes from key "tile", unlike the "title" key read by
                    // parseSchoolNewsJsonData.
                    String title = t.getString("tile");
                    String icon = t.getString("icon");
                    String date1 = t.getString("date");
                    String summary = t.getString("summary");
                    int isreview = t.getInt("isreview");

                    boolean flag = false;
                    // flag marks an article whose url is already in news; such articles are
                    // updated rather than added again.
                    for (SchoolNews s : news) {
                        if (s.getNewUrl().equalsIgnoreCase(t.getString("url"))) {
                            flag = true;
                            break;
                        }
                    }


                    if (flag) {
                        // For a known article, the row for this user, column and url is updated,
                        // and then the matching list entry gets the same fields, keeping both in
                        // step.
                        ContentValues cv = new ContentValues();
                        cv.put("date", date1);
                        cv.put("title", title);
                        cv.put("icon", icon);
                        cv.put("summary", summary);
                        cv.put("isreview", isreview);
                        application.helper.update("schoolcolumnlist", cv, "userid=? and columnid=? and url=?", new String[]{
                                application.getUser_2().getUserid(), columnid, uri
                        });

                        for (int h = 0; h < news.size(); h++) {
                            SchoolNews s = news.get(h);
                            if (s.getNewUrl().equals(uri)) {
                                s.setPubDate(date1);
                                s.setNewTitle(title);
                                s.setNewIcon(icon);
                                s.setSummary(summary);
                                s.setIsreview(isreview);
                                break;
                            }
                        }
                    } else {
                        SchoolNews nw = new SchoolNews(uri, title, date1, summary, icon, isreview);

                        // On the sync pass a new article is inserted only when no row exists. If a
                        // row already exists, continue skips news.add, so an article stored in the
                        // table but absent from the list is not added on this pass.
                        if (prev.equals("1")) {
                            //是否在数据库中存在
                            Cursor existing = application.helper.rawQueryquery("select * from schoolcolumnlist where userid=? and columnid=? and url=?", new String[]{application.getUser_2().getUserid(), columnid, uri});
                            int existingCount = existing.getCount();
                            existing.close();
                            if (existingCount == 0) {

                                ContentValues cv = new ContentValues();
                                cv.put("url", uri);
                                cv.put("userid", application.getUser_2().getUserid());
                                cv.put("title", title);
                                cv.put("columnid", columnid);
                                cv.put("icon", icon);
                                cv.put("summary", summary);
                                cv.put("date", date1);
                                cv.put("isreview", isreview);

                                application.helper.insert("schoolcolumnlist", cv);


                                ZBLog.e(TAG,"插入数据");

                            } else {
                                continue;
                            }
                        }
                        // Reached for a newly inserted article, or for any unseen article when
                        // prev is not "1", in which case nothing is written to the table.
                        news.add(nw);
                    }
                }

                // The success callback gets the whole list even when the response added or changed
                // nothing.
                dataParserComplete.parserCompleteSuccess(news);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }
        } catch (JSONException e) {
            dataParserComplete.parserCompleteFail(-2);
        }
    }

    /**
     * Merges the column list: columns is modified in place and passed to the success callback, and
     * each column in the response is also written through SchoolColumnPersistence.
     */
    public static void loadSchoolColumnDataParse(ZBApplication app, List<SchoolColumn> columns, JSONObject response, DataParserComplete dataParserComplete) {
        try {

            ZBLog.e("loadSchoolColumnDataParse", response.toString());

            int msg = response.getInt("msg");

            if (msg == Constant.RESPONSE_STATUS_SUCESS) {

                JSONObject res = response.getJSONObject("result");
                String date = res.getString("timestamp");
                String deldate = res.getString("deldate");

                // These keys are per user but shared by all columns, separate from the per-column
                // keys used by loadSchoolColumnContentDataParse.
                String tempDate = ConfigFileUtils.getConfigInfo(app.getApplicationContext(), app.getUser_2().getUserid(), "columnNewestDate");
                // A later deldate empties the list and deletes the user's stored columns before
                // the response's columns are added back below, so afterwards the list holds only
                // columns sent in this response.
                if (deldate.compareTo(ConfigFileUtils.getConfigInfo(app.getApplicationContext(), app.getUser_2().getUserid(), "columnDelDate")) > 0) {
                    columns.clear();
                    ConfigFileUtils.save(app.getApplicationContext(), app.getUser_2().getUserid(), "columnDelDate", deldate);

                    SchoolColumnPersistence.deleteSchoolColumn(app.getApplicationContext(),app.getUser_2().getUserid());
                }

                // As with articles, the stored newest date only moves forward.
                if (date.compareTo(tempDate) > 0) {
                    ConfigFileUtils.save(app.getApplicationContext(), app.getUser_2().getUserid(), "columnNewestDate", date);
                }


                JSONArray result = res.getJSONArray("data");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject t = result.getJSONObject(i);
                    String id = t.getString("id");
                    String name = t.getString("name");
                    int type = t.getInt("type");

                    SchoolColumn column = new SchoolColumn(id, name, type);

                    SchoolColumnPersistence.insertSchoolColumn(app.getApplicationContext(),app.getUser_2().getUserid(),column);

                    // Replace or add: SchoolColumn.equals matches by id, so a column already listed
                    // keeps its position in the list but takes the new values.
                    if (columns.contains(column)) {
                        int index = columns.indexOf(column);
                        columns.set(index, column);
                    } else {
                        columns.add(column);
                    }
                }
                dataParserComplete.parserCompleteSuccess(columns);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }
        } catch (JSONException e) {
            dataParserComplete.parserCompleteFail(-2);
        }
    }

    /**
     * Appends each email whose id is not yet in emails; entries already present are left as they
     * are, even if the server's fields for them differ. The same list is passed to the success
     * callback.
     */
    public static void mailDataParse(List<Email> emails, JSONObject response, DataParserComplete dataParserComplete) {
        try {
            ZBLog.e("mailDataParse", response.toString());

            int msg = response.getInt("msg");

            if (msg == Constant.RESPONSE_STATUS_SUCESS) {

                JSONArray result = response.getJSONArray("data");
                for (int i = 0; i < result.length(); ++i) {
                    JSONObject t = result.getJSONObject(i);
                    boolean flag = false;
                    for (int j = 0; j < emails.size(); ++j) {
                        // A linear scan per response entry, so work grows with list size times
                        // response size.
                        if (emails.get(j).getId().equals(t.getString("id"))) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        emails.add(new Email(t.getString("id"), t.getString("name"), t.getString("content"), t.getString("time"), t.getString("title"), t.getInt("isreply"), t.getInt("isread")));
                    }
                }
                dataParserComplete.parserCompleteSuccess(emails);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }
        } catch (JSONException e) {
            dataParserComplete.parserCompleteFail(-2);
        }
    }

    /**
     * Checks only the status; on success the callback receives the status value itself.
     */
    public static void postPersidentMailDataParse(JSONObject response, DataParserComplete dataParserComplete) {
        try {
            ZBLog.e("postPersidentMailDataParse", response.toString());

            int msg = response.getInt("msg");

            if (msg == Constant.RESPONSE_STATUS_SUCESS) {
                dataParserComplete.parserCompleteSuccess(msg);
            } else {
                dataParserComplete.parserCompleteFail(msg);
            }
        } catch (JSONException e) {
            dataParserComplete.parserCompleteFail(-2);
        }
    }

    /**
     * Parses a feature list. methodSelect serves as the config key for the last date and as the
     * argument passed to NewFeaturePersistence. Features are stored only when isNew is 1, and the
     * callback always gets a newly built list. The return value is -1 on every path.
     */
    public static int parseSchoolNewsJsonData(ZBApplication application, String methodSelect, int isNew,JSONObject jsonMessage, DataParserComplete dataParseComplete) {
        int dataSize = -1;
        try {
            ZBLog.e("parseFeatureJsonData", jsonMessage.toString());

            int msg = jsonMessage.getInt("msg");
            // "lastdate" is read before the status is checked, so a failure response without it
            // goes to the catch block and is reported as -2 rather than with its own status.
            String lastDate = jsonMessage.getString("lastdate");
            // Success here is the literal 1, compared directly rather than through
            // Constant.RESPONSE_STATUS_SUCESS as in the other parsers.
            if (msg == 1) {
                String dates = ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(), methodSelect);

                // Only a lastdate later than the stored one is saved, so the stored value never
                // moves backwards on this path.
                if (lastDate.compareTo(dates) > 0) {
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(), methodSelect, lastDate);
                }

                JSONArray jsonArray = jsonMessage.getJSONArray("data");
                List<Feature> features = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String url = jsonObject.getString("url");
                    String icon = jsonObject.getString("icon");
                    String summary = jsonObject.getString("summary");
                    String title = jsonObject.getString("title");
                    String date = jsonObject.getString("date");
                    int isreview = jsonObject.getInt("isreview");
                    int pcount = jsonObject.getInt("pcount");
                    int rcount = jsonObject.getInt("rcount");
                    Feature feature = new Feature(id, url, icon, summary, title, date, isreview, pcount, rcount);
                    // With any other isNew value the features go to the callback only and nothing
                    // is stored.
                    if(isNew==1){
                        NewFeaturePersistence.insertFeature(application.getApplicationContext(),methodSelect,feature);
                    }
                    features.add(feature);
                }
                dataParseComplete.parserCompleteSuccess(features);
            } else {
                dataParseComplete.parserCompleteFail(msg);
            }
        } catch (JSONException e) {
            // On a JSON error the progress dialog is dismissed and the callback is told of the
            // failure.
            LoadDialog.dissPressbar();
            dataParseComplete.parserCompleteFail(-2);
        }
        return dataSize;
    }

}
