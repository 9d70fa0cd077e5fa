/*
 * Parses a score-ranking reply into one Ranking object. The object holds a top-level no and count,
 * plus the RankingEntity rows read from data.list.
 */
package com.selberix.bajx.dataparse;

import com.selberix.bajx.app.Constant;
import com.selberix.bajx.entity.Ranking;
import com.selberix.bajx.entity.RankingEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.ZBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分排名数据解析
 */
public class RankingDataParse {




    /**
     * @Description: 学生积分排名
     */
    public static void rankingDataParse(JSONObject result,DataParserComplete completeParse) {
        // The Ranking is filled through its setters only after the whole list parses, so a caller
        // never receives a partial one. Any JSONException instead yields parserCompleteFail(-2)
        // and a log line.
        try {
            ZBLog.e("rankingDataParse",result.toString());
            int msg = result.getInt("msg");
            if(msg == Constant.RESPONSE_STATUS_SUCESS){
                JSONObject dataObject = result.getJSONObject("data");
                Ranking ranking = new Ranking();
                int no = dataObject.getInt("no");
                String count = dataObject.getString("count");
                // Each row's no is read as an int while its count stays a string, matching the
                // top-level pair. Rows keep the server's order, and an empty list gives a Ranking
                // with no entities.
                JSONArray arr = dataObject.getJSONArray("list");
                List<RankingEntity> rankingEntities = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    int rankno = obj.getInt("no");
                    String uid = obj.getString("uid");
                    String uname = obj.getString("uname");
                    String countRank = obj.getString("count");
                    RankingEntity rankingEntity = new RankingEntity(rankno,uid,uname,countRank);
                    rankingEntities.add(rankingEntity);
                }
                ranking.setNo(no);
                ranking.setCount(count);
                ranking.setRankingEntities(rankingEntities);
                completeParse.parserCompleteSuccess(ranking);
            }else {
                completeParse.parserCompleteFail(msg);
            }
        }catch (JSONException e) {
            completeParse.parserCompleteFail(-2);
            ZBLog.e("RankingDataParse",e.toString());
        }
    }

}
