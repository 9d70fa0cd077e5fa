/*
 * Flags on NoticActivity that a notice was sent when the broadcast registered in onCreate arrives,
 * so the next onResume reloads the sent box.
 */
package com.selberix.bajx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.utils.ZBLog;

class NoticActivityReceiver extends BroadcastReceiver {
	
	final NoticActivity activity;
  
	NoticActivityReceiver(final NoticActivity act) {
	  activity = act;
	}

    /*
     * 通知发送成功后，标记在 onResume 中刷新发件箱
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again here; any other action leaves the flag as it is.
        if (intent.getAction().equals("com.selberix.bajx.NOTICBROADCAST")) {
        	activity.sendSucceFLAG = true;
        	ZBLog.e("FM_NoticeFragment", "接收到广播 sendSucceFLAG= "+activity.sendSucceFLAG);
        } 
    }
}
