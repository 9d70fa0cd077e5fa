/*
 * Builds dialogs from layout resources and wires each button to a dismiss or to a callback from
 * the caller. List dialogs pass the tapped row position to DialogItemOnClicked. The price,
 * group-name and update dialogs dismiss themselves first, then pass text or a click to their
 * listener. The showCommonDialog overloads share one full-width layout with up to three buttons
 * whose actions come mostly from the caller. Most methods show the dialog and return it, but
 * showDialog returns nothing and creadBasicDialog leaves showing to its caller.
 */
package com.selberix.chat.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.listener.SetDoubiPriceListener;
import com.selberix.bajx.utils.KeyboardUtils;
import com.selberix.chat.adapter.DialogListAdapter;

/**
 * Dialog管理类
 * <p/>
 * 一个基本的列表Dialog
 */
public class DialogManager {

    /**
     * 一键启动创建Dialog
     *
     * @param activity
     * @param title
     * @param values
     */
    public static void showDialog(final Activity activity, String title, String[] values, final DialogItemOnClicked itemOnClicked) {
        // Shows the list at once and keeps no reference to it, so it closes only on a row tap or
        // through the dialog's default back-key cancel.
        creadBasicDialog(activity, title,
                new DialogListAdapter(values, activity),
                false,
                itemOnClicked).show();
    }


    /**
     * 创建普通Dialog
     *
     * @param activity
     * @param title
     * @param adapter
     * @param isVipFun
     * @param itemOnClicked
     * @return
     */
    public static Dialog creadBasicDialog(final Activity activity, String title, final DialogListAdapter adapter, boolean isVipFun, final DialogItemOnClicked itemOnClicked) {
        //获取屏幕的尺寸
        WindowManager manager = activity.getWindowManager();
        /**
         * 屏幕的宽度等于dialog的宽度，并且留出一定的边边距。建议设计成4或者6的倍数
         */
        int width = manager.getDefaultDisplay().getWidth();
        //创建dialog，并且指定样式
        final Dialog dialog = new Dialog(activity, R.style.add_dailog);
        //获取dialog的view
        View view = activity.getLayoutInflater().inflate(R.layout.view_basic_dialog,
                null);
        //设置dialog的view
        dialog.addContentView(view, new ViewGroup.LayoutParams(width - width / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置标题
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogListTitle);
        // Title, list and row handling all come from the inflated view_basic_dialog layout.
        dialogTitle.setText(title);
        //获取listview
        ListView listView = (ListView) view.findViewById(R.id.dialogListLV);
        //开始监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs first and the dialog closes after the listener returns, so it
                // is still on screen during the callback.
                itemOnClicked.itemOnClicked(position);
                dialog.dismiss();
            }
        });
        // Positions passed to the listener index into this caller-supplied adapter.
        listView.setAdapter(adapter);
        // Returned without being shown. Its content width is five sixths of the screen: 1080 px
        // minus 1080/6 = 180 gives 900 px, and the height wraps the list.
        return dialog;
    }


    /**
     * 设置豆币价格
     *
     * @param activity
     * @param setDoubiPriceListener
     * @return
     */
    public static Dialog setDoubiPriceDialog(Activity activity, final SetDoubiPriceListener setDoubiPriceListener) {
        final Dialog dialog = new Dialog(activity, R.style.add_dailog);
        // With cancel turned off, back presses and outside touches do nothing, so only OK or
        // Cancel can close it.
        dialog.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.view_set_doubi_price,
                null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        // The price field and the soft keyboard are prepared through KeyboardUtils before the
        // dialog is shown.
        KeyboardUtils.setCursorSeat(editText.getText());
        KeyboardUtils.showDelayedSoftInput(activity, editText);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Runs after the dismiss and passes the field text as typed, possibly empty; it is
                // not parsed as a number here.
                setDoubiPriceListener.setDoubiPrice(editText.getText().toString());
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The price layout becomes the content only after show(), following the same order as the
        // AlertDialog methods below.
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 显示更新文本dialog
     *
     * @param activity
     * @param message
     * @param dialogViewOnClicked
     * @return
     */
    public static Dialog showAppUpdateDialog(Activity activity, String message, final DialogViewOnClicked dialogViewOnClicked) {
        // AlertDialog from the builder is cancelable, so a back press closes it without calling
        // dialogViewOnClicked.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update,
                null);
        TextView textView = (TextView) view.findViewById(R.id.update_dialog_text);
        textView.setText(message);
        Button ok_btn = (Button) view.findViewById(R.id.update_dialog_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Called after the dismiss, with no arguments; the update text is not passed back.
                dialogViewOnClicked.viewOnClicked();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.update_dialog_cancle);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // AlertDialog installs its own layout when it is first shown, so the custom view is set
        // after show(); a view set earlier would be replaced.
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 显示必备软件dialog
     *
     * @param activity
     * @param message
     * @param dialogViewOnClicked
     * @return
     */
    public static Dialog showMustAppDialog(Activity activity, String message, final DialogViewOnClicked dialogViewOnClicked) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update,
                null);
        TextView textView = (TextView) view.findViewById(R.id.update_dialog_text);
        textView.setText(message);
        Button ok_btn = (Button) view.findViewById(R.id.update_dialog_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialogViewOnClicked.viewOnClicked();
            }
        });
        Button cancel_btn = (Button) view.findViewById(R.id.update_dialog_cancle);
        cancel_btn.setVisibility(View.GONE);

        dialog.show();
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * 显示创建群名称Dialog
     *
     * @param activity
     * @param editString
     * @param view
     * @param hint
     * @param listener
     * @return
     */
    public static Dialog showCreateGroupNameDialog(Activity activity,
                                                   String editString,
                                                   String view,
                                                   String hint,
                                                   final CreateGroupDialogImp listener) {
        final Dialog dialog = new Dialog(activity, R.style.add_dailog);
        dialog.setCancelable(false);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.view_create_group,
                null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        TextView textView = (TextView) dialogView.findViewById(R.id.textView13);


        // The String parameter named view is the label text, editString prefills the field, and
        // hint appears while the field is empty.
        textView.setText(view);
        editText.setText(editString);
        editText.setHint(hint);
        Button ok_btn = (Button) dialogView.findViewById(R.id.ok_btn);
        KeyboardUtils.setCursorSeat(editText.getText());
        KeyboardUtils.showDelayedSoftInput(activity, editText);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Receives the text as it stands, which may be the unchanged prefill or an empty
                // string.
                listener.getGroupName(editText.getText().toString());
            }
        });
        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setContentView(dialogView);
        return dialog;
    }
    /**
     * Single-action variant: bt1 labels the confirm button, which runs listener; the second button
     * is hidden and cancel dismisses. listener does not close the dialog, so it must dismiss the
     * returned dialog if that is wanted.
     */
    public static Dialog showCommonDialog(final Context context, String message, String bt1, final View.OnClickListener listener) {
        // Casts context to Activity, so any other kind of Context throws ClassCastException here.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_common_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.common_dialog_tv_tip);
        textView.setText(message);
        Button btconfirm = (Button) view.findViewById(R.id.common_dialog_bt_confirm);
        Button btnpositive = (Button) view.findViewById(R.id.common_dialog_bt_positive);
        btconfirm.setText(bt1);
        btnpositive.setVisibility(View.GONE);
        btconfirm.setOnClickListener(listener);
        Button btcancle = (Button) view.findViewById(R.id.common_dialog_bt_cancel);

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        // The content is set before show(), which a plain Dialog allows, with full width and
        // wrapped height.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CommonDialog_WindowAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset equals the display height in pixels, for example 1920, with x at 0 and
        // width set to MATCH_PARENT; onWindowAttributesChanged then hands the edited attributes
        // back before show().
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside the dialog closes it, which is a second way out besides the cancel
        // button.
        dialog.setCanceledOnTouchOutside(true);

        btcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }


    /**
     * @param context
     * @param message
     * @param bt1     left
     * @param bt2     right
     * @param listener1
     * @param listener2
     * @return
     */
    public static Dialog showCommonDialog(final Context context, String message, String bt1, String bt2, final View.OnClickListener listener1, View.OnClickListener listener2) {
        // Two-action variant: bt1 and listener1 go to the left button, bt2 and listener2 to the
        // right. Neither button closes the dialog; only cancel, an outside touch or a back press
        // does. context must be an Activity.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_common_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.common_dialog_tv_tip);
        textView.setText(message);
        Button btleft = (Button) view.findViewById(R.id.common_dialog_bt_confirm);
        Button btright = (Button) view.findViewById(R.id.common_dialog_bt_positive);
        btleft.setText(bt1);
        btright.setText(bt2);
        btleft.setOnClickListener(listener1);
        btright.setOnClickListener(listener2);
        Button btcancle = (Button) view.findViewById(R.id.common_dialog_bt_cancel);

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CommonDialog_WindowAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        btcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }



    /**
     *
     * @param context
     * @param message
     * @param bt1  left
     * @param bt2  right
     * @param listener1
     * @param listener2
     * @param listener3
     * @return
     */
    public static Dialog showCommonDialog(final Context context, String message, String bt1, String bt2, final View.OnClickListener listener1, View.OnClickListener listener2, View.OnClickListener listener3) {
        // Three-listener variant: listener3 takes the cancel button's place of a built-in dismiss,
        // so no button closes the dialog unless its listener dismisses the returned dialog.
        // Outside touches and back presses still cancel it.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_common_dialog, null);

        TextView textView = (TextView) view.findViewById(R.id.common_dialog_tv_tip);
        textView.setText(message);
        Button btconfirm = (Button) view.findViewById(R.id.common_dialog_bt_confirm);
        Button btnpositive = (Button) view.findViewById(R.id.common_dialog_bt_positive);
        Button btcancle = (Button) view.findViewById(R.id.common_dialog_bt_cancel);

        btconfirm.setText(bt1);
        btnpositive.setText(bt2);
        btconfirm.setOnClickListener(listener1);
        btnpositive.setOnClickListener(listener2);
        // A null listener3 leaves the cancel button doing nothing when tapped.
        btcancle.setOnClickListener(listener3);

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CommonDialog_WindowAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        return dialog;
    }

}
