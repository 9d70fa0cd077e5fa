/*
 * Builds JSON text from maps by string concatenation. A comma follows each entry, and the last
 * comma is cut before the closing bracket.
 */
package com.selberix.bajx.utils;

import java.util.HashMap;
import java.util.Map;

public class HashMapToJsonUtils {

    /**
     * 将map集合转化为json字符串
     * @param createMap
     * @return
     */
    public static String createGroupMemberId(HashMap<String,String> createMap){
        String memberJsonStr="[";
        for(Map.Entry<String, String> entry : createMap.entrySet()){
            memberJsonStr+="{";
            memberJsonStr+="\"id\":\""+entry.getKey()+"\",";
            memberJsonStr+="\"name\":\""+entry.getValue()+"\"";
            memberJsonStr+="},";
        }
        // An empty map has no comma, so the result is "[]"; otherwise the trailing comma of the
        // last object is the one removed.
        int lastComma=memberJsonStr.lastIndexOf(",");
        memberJsonStr=(lastComma<0?memberJsonStr:memberJsonStr.substring(0,lastComma))+"]";
        return memberJsonStr;
    }


    /**
     * 作业 上传map转化为Json格式字符串
     * @return
     */
    public static String getnWorkJsonStr(Map<String,?> jsonMap){
        String memberJsonStr="{";
        for(Map.Entry<String, ?> entry : jsonMap.entrySet()){
            // Every value is written as a quoted string through its toString form, so {count=3}
            // becomes {"count":"3"} and a null value becomes "null" in quotes.
            memberJsonStr+="\""+entry.getKey()+"\":\""+entry.getValue()+"\",";

        }
        int lastComma=memberJsonStr.lastIndexOf(",");
        memberJsonStr=(lastComma<0?memberJsonStr:memberJsonStr.substring(0,lastComma))+"}";
        return memberJsonStr;
    }
}
