/*
 * Feeds a decoded sign-in QR code straight into the scan screen. The server must record the
 * parent, the success dialog must show and the beep player must start. A second scan of the same
 * code, in a fresh screen, must be answered with the already-signed message.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selberix.bajx.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

public class SiginActivityTest extends AppTest {

	@Test
	public void aScannedSignInIsSentAndAnswered() throws Exception {
		logIn(PARENT, PASSWORD);
		// the beep's player is a device: its shadow plays any sound for a minute (of the looper's time)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A one-slot array lets the lambda keep the shadow of the player the screen creates, so
		// its state can be checked later.
		ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
		// nothing starts it (the home grid leaves its tile out): opened as SunshineFragment.jumpToNextActivity would
		SiginActivity scan = open(SiginActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// handleDecode is called directly with a QR result, so no camera is involved.
		scan.handleDecode(new Result("QD20261214", null, null, BarcodeFormat.QR_CODE), null);
		waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("李明  签到成功"));
		// The server's sign-in record for this code must list the parent's id, 2001, in its signed
		// array.
		assertTrue(SchoolServer.contains(server.find("signins", "id", "QD20261214").getAsJsonArray("signed"), "2001"));
		assertEquals(ShadowMediaPlayer.State.STARTED, beep[0].getState());

		// A fresh activity sends the same code again to check the repeat answer.
		SiginActivity again = open(SiginActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		again.handleDecode(new Result("QD20261214", null, null, BarcodeFormat.QR_CODE), null);
		waitFor("the second answer", () -> screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你已经签过了"));
	}
}
