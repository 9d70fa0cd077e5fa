/*
 * Builds avatar URLs that carry a user id, a KeyUtils key and the app version name.
 */
package com.selberix.bajx.utils;

import android.content.Context;

public class ImageUrlUtils {


    public static void setSystime(){
    }



    //获得用户头像地址
    public static String getUrl(Context context,String uid_systime, String jxblist, int imageType) {

        // uid_systime and imageType are not used; the result depends only on jxblist.
        return getNewUrl(context,jxblist);
    }

    public static String getNewUrl(Context context,String jxblist){
        // A null id becomes "", and getKey then returns "" because the id is shorter than two
        // characters.
        String url = "http://photoapi.example/jxb/account/photo?uid="+(jxblist==null?"":jxblist)
                +"&key="+new KeyUtils().getKey(jxblist==null?"":jxblist)+"&version="+ VersionUtils.getVersionName(context);
        return url;
    }



}
