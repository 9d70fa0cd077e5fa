/*
 * Process-wide camera singleton; init must run first, or get returns null. openDriver opens the
 * camera, binds it to the surface and records the preview size. startPreview and stopPreview track
 * the previewing flag, and requestPreviewFrame arms a one-shot callback that posts a single frame
 * to a handler. getFramingRect computes the centred scan square on screen, getFramingRectInPreview
 * scales it into the portrait frame, and buildLuminanceSource crops a frame to that square.
 */
package com.selberix.bajx.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头驱动：打开、预览、按需取一帧交给解码线程，算出屏幕上和预览帧里的取景框。
 * 预览帧是横向的，解码前被转成竖向（宽高互换）。
 */
public final class CameraManager {

	/**
	 * Built with the application context rather than the caller's, so the singleton does not keep
	 * an activity alive.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// The handler is cleared before sending, so each requestPreviewFrame yields at most
			// one message. A frame that arrives with no handler, or before the preview size is
			// known, is dropped.
			Handler handler = previewHandler;
			previewHandler = null;
			if (handler != null && previewSize != null) {
				handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
			}
		}
	};

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开摄像头并把预览画到 holder 上；没有摄像头时抛 IOException。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
			// Rotates only the on-screen preview to portrait; frame data still arrives in the
			// camera's landscape size.
			camera.setDisplayOrientation(90);
			// Reset so the in-preview rectangle is recomputed for this camera's preview size.
			framingRectInPreview = null;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback and the handler are cleared so no frame is delivered after
			// preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 取下一帧：帧到时给 handler 发 message，arg1、arg2 是帧的宽高，obj 是 YUV 数据。
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 屏幕上的取景框：居中的正方形，边长为屏幕短边的 3/5。
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example: a 1080x1920 screen gives side 648, left 216 and top 636, so the rect is
			// (216, 636, 864, 1284).
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 取景框在竖向预览帧（宽 = 预览高，高 = 预览宽）里的位置。
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && previewSize != null) {
			Rect rect = new Rect(getFramingRect());
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Screen x is scaled by the preview height and screen y by the preview width because
			// the portrait frame swaps them. Example: a 1280x720 preview on a 1080x1920 screen
			// maps (216, 636, 864, 1284) to (144, 424, 576, 856).
			rect.left = rect.left * previewSize.y / dm.widthPixels;
			rect.right = rect.right * previewSize.y / dm.widthPixels;
			rect.top = rect.top * previewSize.x / dm.heightPixels;
			rect.bottom = rect.bottom * previewSize.x / dm.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// Before the preview size is known, the whole frame is used.
		if (rect == null) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
		}
		// Clamps the crop into the frame, so left and top stay inside it and the width and height
		// never run past its edges.
		int left = Math.max(0, Math.min(rect.left, width - 1));
		int top = Math.max(0, Math.min(rect.top, height - 1));
		int w = Math.min(rect.width(), width - left);
		int h = Math.min(rect.height(), height - top);
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h);
	}
}
