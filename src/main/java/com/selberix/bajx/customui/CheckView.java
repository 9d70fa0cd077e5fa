/*
 * Makes a four-character code and draws it as an image; getValidataAndSetImage must be called
 * before the view shows any characters, since the code starts empty. Each new code comes with a
 * fresh seed, and onDraw seeds a local Random from it, so noise lines, colours and tilts stay
 * fixed for one code and change only with the next.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * Captcha made on the device: four random letters/digits drawn tilted over noise lines. The
 * screen compares what the user types with the characters returned.
 */
public class CheckView extends View {

	/**
	 * Leaves out 0, 1, I, O, i, l and o, so no character can be taken for another.
	 */
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Empty until the first code is made, so onDraw then draws only the background and lines.
	 */
	private String[] code = new String[0];
	private long seed;

	public CheckView(Context context) {
		this(context, null);
	}

	public CheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				getResources().getDisplayMetrics()));
	}

	/** Makes a new code of four characters, redraws the image with it and returns it. */
	public String[] getValidataAndSetImage() {
		code = new String[4];
		for (int i = 0; i < code.length; i++) {
			code[i] = String.valueOf(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		seed = random.nextLong();
		invalidate();
		// The returned array is the same one the view draws from, so changing it changes the image
		// on the next draw.
		return code;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// Asks for 90 by 40 dp; resolveSize keeps that unless the parent's spec is exact or
		// smaller, for example an exact 200 px width wins.
		setMeasuredDimension(resolveSize((int) (90 * dp), widthMeasureSpec),
				resolveSize((int) (40 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Colours, lines and tilts come from the code's own seed, so each redraw looks the same.
		Random random = new Random(seed);
		int w = getWidth(), h = getHeight();
		canvas.drawColor(Color.rgb(235, 235, 235));
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			// Channels below 200 keep the lines darker than the light grey background; the
			// characters use channels below 150 so they stand out more than the lines.
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextFloat() * w, random.nextFloat() * h,
					random.nextFloat() * w, random.nextFloat() * h, paint);
		}
		// Splits the width into code.length + 1 steps: with 4 characters and a width of 180 px,
		// step is 36 and character i starts at 36 × (i + 0.7), giving 25.2, 61.2, 97.2 and 133.2.
		float step = w / (code.length + 1f);
		for (int i = 0; i < code.length; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.save();
			// Tilts between -15 and 14 degrees around (step × (i + 1), mid-height); save and
			// restore keep each character's rotation from adding to the next.
			canvas.rotate(random.nextInt(30) - 15, step * (i + 1), h / 2f);
			canvas.drawText(code[i], step * (i + 0.7f), h * 0.7f, paint);
			canvas.restore();
		}
	}
}
