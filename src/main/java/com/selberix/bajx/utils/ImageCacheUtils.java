/*
 * Clears the image loader's memory and disk caches at most once per saved time value, and only on
 * Wi-Fi.
 */
package com.selberix.bajx.utils;

import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageCacheUtils {


    public static void isNeedClearCacher(ZBApplication application){

        String data=ConfigFileUtils.getConfigInfo(application.getApplicationContext(), application.getUser_2().getUserid(),"imagecachetime");

        // The first run only records the current KeyUtils time for this user and clears nothing.
        if(JudgeConstancUtils.isEmpty(data)){
            ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(),"imagecachetime",new KeyUtils().getSystemTime());
        }else{
            String flag=NetworkUtils.networkType(application.getApplicationContext());
            if(flag.equalsIgnoreCase("WIFI")){
                // The comparison uses the process-wide KeyUtils time string, so the caches are
                // cleared once whenever that value differs from the saved one, and the new value
                // is stored.
                if (!data.equals(new KeyUtils().getSystemTime())) {
                    ImageLoader.getInstance().clearDiscCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    ConfigFileUtils.save(application.getApplicationContext(), application.getUser_2().getUserid(),"imagecachetime",new KeyUtils().getSystemTime());
                }
            }
        }
    }
}
