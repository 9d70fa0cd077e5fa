/*
 * Small string checks for user ids and empty input. The show and no-show checks compare the full
 * user id, including the part after "@".
 */
package com.selberix.bajx.utils;

public class JudgeConstancUtils {


    //是否为空
    public static boolean isEmpty(String str) {
       // Returns true for null, "", or text that is only whitespace, such as "  ".
       return str == null || str.equals("") || str.length() > 0 & str.trim().length() == 0;
    }

    public static String getUserIdForUser(String userId){
        String uid = null;
        if(userId == null){
            return null;
        }
        // Only the part before the first "@" is kept, so "1001@host" gives "1001"; an id with no
        // "@" is returned unchanged.
        if (userId.contains("@")) {
            int postion = userId.indexOf("@");
            uid = userId.substring(0, postion);
        }else{
            uid = userId;
        }

        return uid;
    }


    public static boolean isNoShowPashId(String userId) {
        // The id must not be null; only this exact full id matches.
        return userId.equals("40009009@127.0.0.1");
    }

    public static boolean isShowPashId(String userId) {
        boolean result =  (
                userId.equals("40001001@127.0.0.1") ||
                userId.equals("40001002@127.0.0.1") ||
                userId.equals("40001003@127.0.0.1") ||
                userId.equals("40001004@127.0.0.1") ||
                userId.equals("40001005@127.0.0.1") ||
                userId.equals("40001006@127.0.0.1") ||
                userId.equals("40001007@127.0.0.1") ||
                userId.equals("40001008@127.0.0.1") ||
                userId.equals("40001009@127.0.0.1") ||
                userId.equals("40001010@127.0.0.1") ||
                userId.equals("40001011@127.0.0.1") ||
                userId.equals("40001012@127.0.0.1") ||
                userId.equals("40009009@127.0.0.1") ||
                userId.equals("40004040@127.0.0.1"));
        return  result;
    }



}
