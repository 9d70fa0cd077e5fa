/*
 * Draws the scanning overlay: a dimmed area around CameraManager's framing rectangle, a white
 * border and yellow dots for candidate points. The decode thread adds points while the UI thread
 * draws them, so every access to the point list is synchronized on the list itself. drawViewfinder
 * empties the list when a new scan starts.
 */
package com.selberix.bajx.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框：框外半透明遮罩、白色边框，框里画出解码时找到的可能结果点。
 */
public final class ViewfinderView extends View {

	/**
	 * Cap on stored points; once it is exceeded, the oldest point is dropped first.
	 */
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 新一轮扫描开始：清掉旧的点，重画 */
	public void drawViewfinder() {
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	/** 解码线程调用，所以用 postInvalidate */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a CameraManager, nothing is drawn at all.
		CameraManager manager = CameraManager.get();
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four rectangles: a full-width strip above the frame, strips to its left and right, and a
		// full-width strip below, so only the frame itself stays undimmed.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(frame, paint);

		Rect preview = manager.getFramingRectInPreview();
		if (preview == null || preview.width() == 0 || preview.height() == 0) {
			return;
		}
		// Points are in preview coordinates and are scaled to the on-screen frame. For example, a
		// frame 600 wide over a preview rectangle 300 wide gives scaleX 2, so a point at x 50 is
		// drawn at frame.left + 100. Zero-sized preview rectangles return early above, which
		// avoids dividing by zero.
		float scaleX = frame.width() / (float) preview.width();
		float scaleY = frame.height() / (float) preview.height();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xC0FFFF00);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 4f, paint);
			}
		}
	}
}
