/*
 * Pairs a receiver registration for a single action with a sender of bare intents carrying only
 * that action, so both calls meet through the shared action string.
 */
package com.selberix.bajx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RegisterBroadCastUtils {

    public static void registerMyReceiver(Context context,  String action, BroadcastReceiver myReceiver){
        IntentFilter myreceiverfile = new IntentFilter();
        myreceiverfile.addAction(action);
        // Highest priority puts this receiver first when an ordered broadcast is delivered.
        myreceiverfile.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(myReceiver, myreceiverfile);
    }

    public static void sendMyBroadCast(Context context,String action){
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }
}
