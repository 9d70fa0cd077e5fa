/*
 * Builds the app's standard dialog from the custom_dailog layout. Builder collects the title,
 * message or content view, cancelability and two button texts with their listeners, then create()
 * inflates a fresh dialog and fills it. Null pieces are hidden. A button without a listener only
 * closes the dialog; a button with a listener leaves dismissing to that listener.
 */
package com.selberix.bajx.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

/**
 * The app's dialog: a title, a message or any content view, and up to two buttons, made with
 * {@link Builder}. A button whose text is null is not shown; pressing a button calls its
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE, and the listener decides whether to dismiss.
 */
public class CustomDailog extends Dialog {

	public CustomDailog(Context context) {
		super(context);
	}

	/**
	 * Holds the settings until create(); each setter returns the builder for chaining, and calling
	 * the same setter again replaces the earlier value.
	 */
	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private View contentView;
		/**
		 * True unless setIsCancelable(false) is called; passed to Dialog.setCancelable, which
		 * decides whether back and outside touches close the dialog.
		 */
		private boolean cancelable = true;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setIsCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegiveButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog; requestWindowFeature must come before setContentView, so
		 * the title bar is removed first.
		 */
		public CustomDailog create() {
			final CustomDailog dialog = new CustomDailog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dailog);
			dialog.setCancelable(cancelable);
			TextView titleText = (TextView) dialog.findViewById(R.id.custom_dailog_title);
			TextView messageText = (TextView) dialog.findViewById(R.id.custom_dailog_message);
			LinearLayout content = (LinearLayout) dialog.findViewById(R.id.custom_dailog_content);
			// A null title hides the title view; an empty string still shows it.
			if (title == null) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(title);
			}
			// A content view replaces everything in the content container, so the message is then
			// ignored. Without a content view the message is set even when it is null.
			if (contentView != null) {
				content.removeAllViews();
				content.addView(contentView);
			} else {
				messageText.setText(message);
			}
			// The listener receives DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
			// listener can serve both buttons.
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dailog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) dialog.findViewById(R.id.custom_dailog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDailog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button and drops its listener.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open until the listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
