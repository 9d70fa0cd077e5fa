/*
 * Opens the media screens one at a time with seeded data and checks what they show or return.
 * Voice playback downloads a missing file and shows its length. Video recording returns a path
 * only after a recording is made. The image pager, video player and image viewer show their
 * content. The photo picker lists an album from the Photos provider, registered as the media
 * store. The volume controller reuses one toast. ChatWindowActivityTest.main logs the account in
 * first, and Robolectric shadows supply the media length, the camera and the recording profiles.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.VolumnView;
import com.selberix.bajx.entity.PhotoSerializable;
import com.selberix.bajx.utils.VolumnController;
import com.selberix.chat.activity.ChatWindowActivityTest;
import com.selberix.chat.activity.ImageShower;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaScreensTest extends AppTest {

	/**
	 * The voice test expects the download of this address to be saved in Constant.File_Path under
	 * its last segment, "1".
	 */
	static final String SEEDED = "http://files.example/dxfile/fileRead/1";

	@Test
	public void voiceIsDownloadedWhenAbsentAndPlayed() throws Exception {
		// Every media source reports a length of 5000 ms, so the screen must show 00:05 and the
		// seek bar a maximum of 5000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ChatWindowActivityTest.main(PARENT);
		// Deleting the file first makes the screen take the download path.
		new File(Constant.File_Path + "1").delete();
		PlayRecordActivity play = open(PlayRecordActivity.class, new Intent().putExtra("voicePath", SEEDED));
		waitFor("the download", () -> new File(Constant.File_Path + "1").length() > 0);
		waitFor("the length shown", () -> screenText(play).contains("00:05"));
		assertEquals(5000, ((android.widget.SeekBar) play.findViewById(R.id.music_seekBar)).getMax());
	}

	@Test
	public void videoIsReturnedOnlyWhenRecorded() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		VideoRecordActivity none = open(VideoRecordActivity.class, new Intent().putExtra("videoName", "v1"));
		// Leaving before any recording must set RESULT_CANCELED.
		none.findViewById(R.id.navigation_left_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

		// the phone's back camera (a device) and its recording profiles
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as facing back, and recording profiles for QUALITY_HIGH and
		// QUALITY_480P are added for the same camera id so that recording can start.
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_480P}) {
			ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		}
		VideoRecordActivity video = open(VideoRecordActivity.class, new Intent().putExtra("videoName", "v2"));
		video.findViewById(R.id.video_record_button).performClick();
		video.findViewById(R.id.video_stop_record).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		String path = shadowOf(video).getResultIntent().getStringExtra("videoPath");
		// The returned path must begin with File_Path followed by the videoName extra, and the
		// file must exist.
		assertTrue(path, path.startsWith(Constant.File_Path + "v2") && new File(path).exists());
	}

	@Test
	public void imagesAndVideosAreShown() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		ImagePagerActivity pager = open(ImagePagerActivity.class, new Intent()
				.putExtra("image_urls", new ArrayList<String>(Arrays.asList(SEEDED, SEEDED + "0"))).putExtra("image_index", 1));
		// Index 1 of two images shows "2/2", and moving to page 0 shows "1/2", so the counter is
		// one-based.
		assertTrue(screenText(pager).contains("2/2"));
		((ViewPager) pager.findViewById(R.id.image_pager)).setCurrentItem(0);
		assertTrue(screenText(pager).contains("1/2"));

		PlayVideoActivity video = open(PlayVideoActivity.class, new Intent().putExtra("videoUrl", SEEDED));
		assertEquals(SEEDED, shadowOf((VideoView) video.findViewById(R.id.play_video_view)).getVideoPath());

		// Writes a 40 by 30 PNG into the cache so that the viewer's image can be checked by its
		// intrinsic width of 40.
		File photo = new File(Constant.Cache_Path, "shown.png");
		photo.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageShower shower = open(ImageShower.class, new Intent().putExtra("imagerPath", photo.getPath()));
		ImageView image = (ImageView) findImage(shower.getWindow().getDecorView());
		assertEquals(40, image.getDrawable().getIntrinsicWidth());
	}

	/**
	 * Searches depth first for the first ImageView that already has a drawable, and returns null
	 * when there is none.
	 */
	static android.view.View findImage(android.view.View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.view.View found = findImage(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The phone's media library (a device): two photos in one album. */
	public static class Photos extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, the selection and the order. The cursor takes the caller's
			// projection as its columns and fills each row by position with an id, a path and an
			// album name. Both rows share one album, so the picker lists one album holding two
			// photos.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", "Camera"});
			cursor.addRow(new Object[]{2, "/sdcard/DCIM/Camera/b.jpg", "Camera"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void photosArePickedFromAnAlbum() throws Exception {
		ChatWindowActivityTest.main(PARENT);
		// Registering the provider under MediaStore.AUTHORITY sends the picker's media queries to
		// Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		CustomPhotoActivity photos = open(CustomPhotoActivity.class, new Intent());
		ListView albums = (ListView) photos.findViewById(R.id.custom_photo_folder_list);
		assertTrue(screenText(albums).contains("Camera"));
		albums.performItemClick(null, 0, 0);
		GridView grid = (GridView) photos.findViewById(R.id.custom_photo_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second photo, b.jpg, and picking only that one makes the returned list
		// hold one entry.
		grid.performItemClick(null, 1, 1);
		photos.findViewById(R.id.navigation_right_text).performClick();
		PhotoSerializable picked = (PhotoSerializable) shadowOf(photos).getResultIntent().getSerializableExtra("photoSerializable");
		assertEquals(1, picked.getList().size());
		assertEquals("/sdcard/DCIM/Camera/b.jpg", picked.getList().get(0).getPath_absolute());
	}

	@Test
	public void theVolumeControllerShowsTheRecordingLevelInOneToast() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		VolumnController controller = new VolumnController(screen);
		// The first show builds a toast holding a VolumnView at the bottom of the screen.
		controller.show(0.3f);
		Toast shown = ShadowToast.getLatestToast();
		assertTrue(shown.getView().findViewById(R.id.volumnView1) instanceof VolumnView);
		assertEquals(Gravity.BOTTOM, shown.getGravity());
		controller.show(0.8f);
		// The second level must update that same toast rather than raise a new one.
		assertEquals(shown, ShadowToast.getLatestToast());
	}
}
