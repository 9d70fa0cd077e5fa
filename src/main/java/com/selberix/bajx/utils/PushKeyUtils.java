/*
 * Builds a push key by zero-padding the input, picking characters at fixed offsets from its end in
 * the order of CHECK_KEY's digits, appending FIX_TAG, then MD5-hashing and lowercasing.
 */
package com.selberix.bajx.utils;

public class PushKeyUtils {

    private static final String CHECK_KEY ="2451";
    private static final String FIX_TAG ="xd";

    /**
     * 先对原字符串补零，再挑拣补零后字符串
     */
    private static String getPushEncodeString(String str){

        // Eight leading zeros keep every offset in range for short input; e.g. "12345" picks
        // '4','2','1','5' to give "4215".
        str="00000000"+str;
        String result="";
        int a[]=spliteCheckKey(CHECK_KEY);
        for (int i=0;i<a.length;i++){
            result=result+str.charAt(str.length()-a[i]);
        }
        return result;
    }

    /**
     * 获取加密后的key
     */
    public static String getPushKey(String str){
        String key=MD5.getMD5Str(getPushEncodeString(str)+FIX_TAG).toLowerCase();
        return key;
    }

    /**
     * 将check_key拆分为int数组
     */
    private static int[] spliteCheckKey(String str_checkkey) {
        int[] a = new int[str_checkkey.length()];
        for (int i = 0; i < str_checkkey.length(); i++) {
            a[i] = Integer.valueOf(String.valueOf(Character.valueOf(str_checkkey.charAt(i))));
        }
        return a;
    }
}
