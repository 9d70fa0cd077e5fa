/*
 * Tests the profile screen's avatar upload and password change. profile logs in through the main
 * screen, waits for the user's stored details, and then opens the profile. The avatar test goes
 * through album pick, the follow-up screen and the upload. It then deletes the local avatar copy
 * and reloads it through CommonManager. The password test enters a wrong old password and then the
 * right one, and finally logs in again with both passwords.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.selberix.bajx.AccountAppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.datamanager.CommonManager;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

public class UserInfoActivityTest extends AccountAppTest {

	static UserInfoActivity profile(String account) throws Exception {
		main(account);
		// Waits for the logged-in user's row in the userinfo table, so the profile screen has
		// stored details to show.
		waitFor("the user's details", () -> NoticActivityTest.rows("select * from userinfo where userid=?", app().getUser_2().getUserid()) > 0);
		return open(UserInfoActivity.class, new Intent());
	}

	@Test
	public void theDetailsShowAndANewAvatarIsUploaded() throws Exception {
		UserInfoActivity info = profile(PARENT);
		assertTrue(screenText(info).contains("李明\nliming\n一年级(1)班"));

		info.findViewById(R.id.user_info_head_layout).performClick();
		// The dialog's positive button leads to the album pick, whose intent is read next.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_bt_positive).performClick();
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picture = new File(app().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 300 by 400 PNG at full quality gives the later width check a known source size.
		Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returning the file's URI as the album result makes the profile start the next screen,
		// which is opened from its intent.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent step = shadowOf(info).getNextStartedActivity();
		final ExcessiveActivity excessive = open(ExcessiveActivity.class, step);
		excessive.findViewById(R.id.excessive_ok_btn).performClick();
		// The confirm button runs the upload, and the screen finishes with RESULT_OK.
		waitFor("the upload", excessive::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(excessive).getResultCode());

		// another device loads the avatar from the server
		new File(Constant.User_HEAD_Path + "2001.png").delete();
		final String[] path = new String[1];
		CommonManager.getUserAvatar(app(), new DataParserComplete() {
			public void parserCompleteSuccess(Object result) {
				path[0] = (String) result;
			}

			public void parserCompleteFail(int code) {
				// A failure stores an empty path so the wait below ends either way.
				path[0] = "";
			}
		});
		waitFor("the avatar", () -> path[0] != null);
		// A width of 200 shows the avatar sent up from a 300-pixel-wide source comes back 200
		// wide.
		assertEquals(200, BitmapFactory.decodeFile(path[0]).getWidth());
	}

	@Test
	public void thePasswordChangeChecksTheOldOneAndLogsInAnew() throws Exception {
		UserInfoActivity info = profile(TEACHER);
		info.findViewById(R.id.user_info_update_pwd_layout).performClick();
		final UpdataPasswordActivity change = open(UpdataPasswordActivity.class, shadowOf(info).getNextStartedActivity());
		// The wrong old password goes first and the right one second, so one run checks both
		// outcomes.
		String[] old = { "111111", PASSWORD };
		for (String password : old) {
			((EditText) change.findViewById(R.id.zb_oldpassword)).setText(password);
			((EditText) change.findViewById(R.id.zb_newssword1)).setText("654321");
			((EditText) change.findViewById(R.id.zb_newssword2)).setText("654321");
			change.findViewById(R.id.zb_updatebtoo).performClick();
			if (password != PASSWORD) {
				assertTrue(screenText(change).contains("原密码不正确"));
				// After the refused attempt the server still stores the MD5 of the unchanged
				// password.
				assertEquals(MD5.getMD5Str(PASSWORD), SchoolServer.str(server.find("accounts", "id", "1001"), "password"));
				// Waiting for the message to clear keeps a stale message from affecting the next
				// round.
				waitFor("the message gone", () -> !screenText(change).contains("原密码不正确"));
			}
		}
		// After a successful change the screen moves on to the login screen.
		assertEquals(LoginActivity.class.getName(), waitForNextScreen(change, () -> false).getComponent().getClassName());
		// The old password now leaves the user on the login screen, while the new one reaches the
		// main screen.
		assertEquals(LoginActivity.class, logIn(TEACHER, PASSWORD).getClass());
		assertEquals(NMainActivity.class, logIn(TEACHER, "654321").getClass());
	}
}
