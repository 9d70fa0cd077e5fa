/*
 * Checks that PlanarYUVLuminanceSource gives ZXing only the pixels inside its crop rectangle.
 * frame paints a 200×200 QR code into the luminance plane of an all-white buffer, and decode wraps
 * a crop of that buffer and runs MultiFormatReader over it. Crops that hold the whole code must
 * decode its text, while a blank frame or a crop beside the code must throw NotFoundException.
 */
package com.selberix.bajx.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

public class PlanarYUVLuminanceSourceTest {

	/** A preview frame (luminance plane, then the chroma bytes) of a width and height showing a QR code of the text, or blank. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The luminance plane is width*height bytes and the chroma adds half as much again:
		// 400×320 gives 128000 + 64000 = 192000 bytes.
		byte[] yuv = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(yuv, (byte) 0xFF);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					// The code fills columns 100 to 299 and rows 60 to 259, so the frame needs a
					// width of at least 300 and a height of at least 260 to keep it whole.
					yuv[(y + 60) * width + x + 100] = code.get(x, y) ? 0 : (byte) 0xFF;
				}
			}
		}
		return yuv;
	}

	private static String decode(byte[] frame, int width, int height, int left, int top, int w, int h) throws Exception {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, left, top, w, h);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void aFrameWithACodeDecodesWithinItsCropAndABlankOneDoesNot() throws Exception {
		assertEquals("QD20261214", decode(frame("QD20261214", 400, 320), 400, 320, 0, 0, 400, 320));
		// A crop from column 80 to 320 and row 40 to 280 contains the whole code, so decoding must
		// still succeed after the offset is applied.
		assertEquals("QD20261214", decode(frame("QD20261214", 400, 320), 400, 320, 80, 40, 240, 240));
		try {
			decode(frame(null, 400, 320), 400, 320, 0, 0, 400, 320);
			fail("a blank frame decoded");
		} catch (NotFoundException expected) {
		}
		try { // the crop leaves the code out
			// This crop starts at column 320, one past the code's last column, 299.
			decode(frame("QD20261214", 400, 320), 400, 320, 320, 0, 80, 320);
			fail("a crop without the code decoded");
		} catch (NotFoundException expected) {
		}
	}
}
