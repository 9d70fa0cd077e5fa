/*
 * A progress dialog with no title bar that shows its text in a view of its own layout.
 */
package com.selberix.bajx.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.selberix.bajx.R;

/**
 * A small spinning-progress dialog shown while a file or picture loads; setTitle changes its
 * text.
 */
public class ImageLoadingDialog extends Dialog {

	private final TextView textView;

	public ImageLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_loading_dialog);
		textView = (TextView) findViewById(R.id.image_loading_text);
	}

	/**
	 * Redirected to the layout's text view because the constructor removes the window title;
	 * textView is looked up after setContentView, so it is set before this can be called.
	 */
	@Override
	public void setTitle(CharSequence title) {
		textView.setText(title);
	}
}
