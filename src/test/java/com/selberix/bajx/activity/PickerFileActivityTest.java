/*
 * Tests the file picker and the my-files screen against real files written to disk first. Each
 * test opens the main screen for a user, then the screen under test, and taps rows found by file
 * name. It checks the path and name in the picker's result intent, or the view intent and the
 * deletion on the my-files screen.
 */
package com.selberix.bajx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.selberix.bajx.AppTest;
import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.chat.activity.ChatWindowActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class PickerFileActivityTest extends AppTest {

	/**
	 * Creates the directory if needed and writes a short UTF-8 text, replacing any earlier content
	 * of the file.
	 */
	static File file(String dir, String name) throws Exception {
		new File(dir).mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), "春游安排：早上八点集合".getBytes("UTF-8"));
		return file;
	}

	/**
	 * Returns the position whose adapter item is a File with that exact name, or -1 when none is;
	 * the adapter's items must be Files.
	 */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void myFileIsPickedAndReturned() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		File saved = file(Constant.File_Path, "春游安排.txt");
		PickerFileActivity picker = open(PickerFileActivity.class, new Intent());
		// The list view is looked up again until it exists, since it is added after the screen
		// opens.
		waitFor("my files", () -> picker.findViewById(R.id.file_list) != null);
		ListView files = (ListView) picker.findViewById(R.id.file_list);
		waitFor("the saved file", () -> row(files, "春游安排.txt") >= 0);
		// Tapping the row only selects the file; the send button sets the result.
		files.performItemClick(null, row(files, "春游安排.txt"), 0);
		picker.findViewById(R.id.sendButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(saved.getPath(), shadowOf(picker).getResultIntent().getStringExtra("Path"));
		assertEquals("春游安排.txt", shadowOf(picker).getResultIntent().getStringExtra("Name"));
	}

	@Test
	public void localFileIsPickedAndReturned() throws Exception {
		ChatWindowActivityTest.main(PARENT);
		File local = file(Environment.getExternalStorageDirectory() + "/Download", "假条.txt");
		PickerFileActivity picker = open(PickerFileActivity.class, new Intent());
		picker.getSupportActionBar().getCustomView().findViewById(R.id.btn_localfile).performClick();
		waitFor("the phone's folders", () -> picker.findViewById(R.id.local_file_list) != null);
		ListView files = (ListView) picker.findViewById(R.id.local_file_list);
		// Tapping a folder row lists its contents in the same view, so the next row lookup finds
		// the file inside Download.
		files.performItemClick(null, row(files, "Download"), 0);
		files.performItemClick(null, row(files, "假条.txt"), 0);
		// A file tapped in the local view sets the result directly, with no send button.
		assertEquals(local.getPath(), shadowOf(picker).getResultIntent().getStringExtra("Path"));
		assertEquals("假条.txt", shadowOf(picker).getResultIntent().getStringExtra("Name"));
	}

	@Test
	public void myFilesAreListedOpenedAndDeleted() throws Exception {
		ChatWindowActivityTest.main(TEACHER);
		File saved = file(Constant.File_Path, "成绩单.txt");
		// The "type" extra "0" opens the screen for browsing, with its bottom bar hidden.
		MyFileActivity mine = open(MyFileActivity.class, new Intent().putExtra("type", "0"));
		waitFor("my files", () -> mine.findViewById(R.id.file_list) != null);
		ListView files = (ListView) mine.findViewById(R.id.file_list);
		waitFor("the saved file", () -> row(files, "成绩单.txt") >= 0);
		assertEquals(View.GONE, mine.findViewById(R.id.bottomLayout).getVisibility());
		files.performItemClick(null, row(files, "成绩单.txt"), 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.getDataString().endsWith("txt"));
		// handed to another app through the app's file provider, which reads the file
		assertEquals("content", opened.getData().getScheme());
		// The provider serves the real file: the size it reports equals the file's length.
		assertEquals(saved.length(), mine.getContentResolver().openFileDescriptor(opened.getData(), "r").getStatSize());
		// The long-click listener is called directly, and the dialog's first item deletes the
		// file.
		files.getOnItemLongClickListener().onItemLongClick(files, null, row(files, "成绩单.txt"), 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListLV)).performItemClick(null, 0, 0);
		assertFalse(saved.exists());
		// The row is gone from the adapter as well as from the disk.
		assertEquals(-1, row(files, "成绩单.txt"));
	}
}
