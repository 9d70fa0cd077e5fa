/*
 * Static load indicators shared across the app. show and dismiss drive a plain Dialog with a
 * custom layout. The showPressbar pair, setTitle and dissPressbar drive a ProgressDialog, and its
 * title view is kept for later updates. Only the latest dialog of each kind is referenced, so each
 * show call should be paired with its matching dismiss call.
 */
package com.selberix.bajx.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

@SuppressLint("ResourceAsColor")
public class LoadDialog {

    static Dialog dialog;
    static ProgressDialog progressDialog;
    static TextView titleName;

    /**
     * Blocks the calling thread for one second before dismissing, and acts only if the dialog is
     * still showing.
     */
    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }
    }

	public static void dissPressbar() {		
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. The dismissal runs 100 ms later on that thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
                        // 删除解决程序关闭和dialog消失时产生的java.lang.IllegalArgumentException: View=com.android.internal异常
                        try {
                                progressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                        }
					}
				}
			}
		}, 100);
	}
    /**
     * titleName is assigned only by the two-argument showPressbar, so this updates the text shown
     * by that overload.
     */
    public static void setTitle(String title) {
        if (progressDialog != null) {
            titleName.setText(title);
        }
    }

    public static void show(Context context) {
        View view = View.inflate(context, R.layout.loadend_progressbar, null);
        // Each call replaces the static reference, so dismiss reaches only the most recent dialog.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void showPressbar(Context context) {
        if (context != null) {
            // A new dialog is created only when none is showing, so repeated calls while one is
            // visible do nothing.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                LinearLayout layout = (LinearLayout) View.inflate(context,
                        R.layout.loadpress_progressbar, null);
                // The custom layout is set after show(), once the ProgressDialog has built its
                // default content, so it replaces that content.
                progressDialog.show();
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setContentView(layout);
            }
        }
    }

    public static void showPressbar(Context context, String title) {
        if (context != null) {
            // Unlike the one-argument overload, this always creates a new dialog and overwrites
            // the static reference, even if one is showing.
            progressDialog = new ProgressDialog(context);
            LinearLayout layout = (LinearLayout) View.inflate(context,
                    R.layout.loadpress_progressbar, null);

        	titleName=(TextView)layout.findViewById(R.id.textView1);
        	titleName.setText(title);
        	
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(layout);
        }
    }


}
