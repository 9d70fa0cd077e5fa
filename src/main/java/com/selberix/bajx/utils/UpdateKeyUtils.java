/*
 * Derives an app key by reordering the end of the input, appending the last two characters of a
 * shared time string and taking the lowercase MD5. sysTime is static, so every instance uses the
 * value set by the latest constructor.
 */
package com.selberix.bajx.utils;

import java.util.Date;

public class UpdateKeyUtils {
	private static String sysTime = null;
	
	public UpdateKeyUtils(){
	    if(sysTime==null){
	    	sysTime = DateUtils.dateToString(new Date());
	    }
	}
	
	public UpdateKeyUtils(String lastSystime){
		sysTime = lastSystime;
	}
	
    private String getAPPTheNeedEncodeString(String t) {
        // Padding with eight zeros keeps short input long enough to index. Positions 3, 4, 1, 2
        // from the end turn last characters "abcd" into "badc", so "12" yields "0021".
        String tem = "00000000" + t;
        String theneed = "";
        int[] ppos = spliteRandom("3412");
        for (int i = 0; i < ppos.length; i++) {
            theneed += tem.charAt(tem.length() - ppos[i]);
        }
        return theneed;
    }
    
    public static String getSysTime(){
        return sysTime;
    }
    
	private int[] spliteRandom(String sre) {
        int[] result = new int[sre.length()];
        for (int i = 0; i < sre.length(); i++) {
            char ch = sre.charAt(i);
            result[i] = Integer.valueOf(String.valueOf(ch));
        }
        return result;
    }
	
	public String getAPPKey(String pswMD5_and_LoginName) {
        String moneykey = "";
        String tem = "";
        // If the time string is shorter than two characters, the key is an empty string.
        if (sysTime != null && sysTime.length() >= 2) {
            tem = sysTime.substring(sysTime.length() - 2, sysTime.length());
            moneykey = MD5.getMD5Str(getAPPTheNeedEncodeString(pswMD5_and_LoginName) + tem).toLowerCase();
        }
        return moneykey;
    }
}
