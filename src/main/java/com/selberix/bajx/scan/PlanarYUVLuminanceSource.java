/*
 * Gives the zxing decoder a rectangle of a camera preview frame's luminance without copying the
 * frame. Rows and the matrix are read from the shared byte array through the stored offsets, and
 * crop returns a new view over the same array. Only the first dataWidth*dataHeight bytes are ever
 * read.
 */
package com.selberix.bajx.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 预览帧的亮度数据（YUV 的前 dataWidth*dataHeight 字节是 Y 平面），只取取景框 left、top、width、height 这一块给解码器。
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
			int left, int top, int width, int height) {
		super(width, height);
		// The crop must lie inside the frame; for example, with a frame 640 wide, left 100 and
		// width 600 reach 700 and are rejected.
		if (left < 0 || top < 0 || left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y of the crop starts at (y + top) * dataWidth + left; with dataWidth 640, top 10 and
		// left 20, row 0 starts at byte 6420.
		System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// When the crop covers the whole frame, the backing array itself is returned, so callers
		// must not modify it.
		if (width == dataWidth && height == dataHeight) {
			return yuvData;
		}
		byte[] matrix = new byte[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
		}
		return matrix;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int cropLeft, int cropTop, int width, int height) {
		// The offsets are added to this crop's own left and top, so nested crops stay relative to
		// the full frame; the constructor checks the bounds again.
		return new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left + cropLeft, top + cropTop, width, height);
	}

	/**
	 * 把取景框里的亮度画成灰度图，扫描成功时随结果一起交给界面。
	 */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = (y + top) * dataWidth + left;
			for (int x = 0; x < width; x++) {
				int grey = yuvData[offset + x] & 0xff;
				// Multiplying by 0x010101 copies the grey value into red, green and blue, and
				// 0xFF000000 makes the pixel opaque; grey 0x80 becomes 0xFF808080.
				pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
