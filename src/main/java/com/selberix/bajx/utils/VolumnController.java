/*
 * Shows a custom volume Toast near the bottom of the screen. The Toast and its VolumnView are
 * inflated once on the first show and then reused, so later calls only set the new progress and
 * show it again.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.VolumnView;

public class VolumnController{

	private Toast t;
	private Context context;
	private VolumnView tv;

	public VolumnController(Context context) {
		this.context = context;
	}

	public void show(float total) {
		if(t==null){
			t = new Toast(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.volumn_controller, null);
			
			tv = (VolumnView) view.findViewById(R.id.volumnView1);
			t.setView(view);
			t.setGravity(Gravity.BOTTOM, 0, 100);
			t.setDuration(Toast.LENGTH_SHORT);
		}
		tv.setProgress(total);	
		
		t.show();
	}
	
}
