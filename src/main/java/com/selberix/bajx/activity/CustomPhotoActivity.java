/*
 * Lets the user pick images from the device's media store, grouped into albums by folder.
 * loadAlbums reads every image once at start. Tapping an album copies its photos into
 * currentPhotos, which the inner grid adapter draws, and swaps the album list for the grid. The
 * selection starts with the images passed in, is toggled by grid taps and is returned whole on
 * "完成". Back from the grid returns to the album list, and back from the list cancels. Selection is
 * matched by absolute path rather than object identity, so images from a previous pick show as
 * checked.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selberix.bajx.R;
import com.selberix.bajx.adapter.PhotoFolderAdapter;
import com.selberix.bajx.entity.AlbumInfo;
import com.selberix.bajx.entity.PhotoInfo;
import com.selberix.bajx.entity.PhotoSerializable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册选图：先列出相册，点开相册勾选图片，"完成" 时以 "photoSerializable" 返回全部已选图片。
 * 打开时带入的 "photoSerializable" 为之前已选的图片。
 */
public class CustomPhotoActivity extends BaseSunshineActivity implements AdapterView.OnItemClickListener {
	private ListView folderList;
	private GridView photoGrid;
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	/**
	 * Holds the photos of the album currently open; the grid adapter reads this list directly.
	 */
	private List<PhotoInfo> currentPhotos = new ArrayList<PhotoInfo>();
	/**
	 * May hold photos from several albums, kept in the order they were picked.
	 */
	private List<PhotoInfo> selected = new ArrayList<PhotoInfo>();
	private PhotoGridAdapter gridAdapter;

	private void initActionBar() {
		navTitleText.setText("相册");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText("完成");
		navRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(selected);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photoSerializable", photoSerializable);
				Intent data = new Intent();
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_custom_photo);
		PhotoSerializable old = (PhotoSerializable) getIntent().getSerializableExtra("photoSerializable");
		// Either the extra or its list may be absent, as on a first pick, and then the selection
		// starts empty.
		if (old != null && old.getList() != null) {
			selected.addAll(old.getList());
		}
		folderList = (ListView) findViewById(R.id.custom_photo_folder_list);
		photoGrid = (GridView) findViewById(R.id.custom_photo_grid);
		// Albums are loaded before the folder adapter is created, so the list is complete when
		// first drawn.
		loadAlbums();
		folderList.setAdapter(new PhotoFolderAdapter(this, albums));
		folderList.setOnItemClickListener(this);
		gridAdapter = new PhotoGridAdapter();
		photoGrid.setAdapter(gridAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoInfo photo = currentPhotos.get(position);
				// A tap toggles the photo: a path already selected is removed, otherwise the photo
				// is added. The grid is then redrawn so the check marks follow.
				int index = indexOfSelected(photo.getPath_absolute());
				if (index >= 0) {
					selected.remove(index);
				} else {
					photo.setChoose(true);
					selected.add(photo);
				}
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 从媒体库读出全部图片，按所在文件夹分成相册 */
	private void loadAlbums() {
		// The map keeps insertion order. Since the cursor is sorted newest first, albums appear in
		// order of their newest image, and each album's cover is that newest image.
		Map<String, AlbumInfo> map = new LinkedHashMap<String, AlbumInfo>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves the album list empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String path = cursor.getString(1);
			String bucket = cursor.getString(2);
			PhotoInfo photo = new PhotoInfo();
			photo.setImage_id(id);
			photo.setPath_absolute(path);
			photo.setPath_file("file://" + path);
			// Images whose folder name is null all fall under one null key, which the map accepts.
			AlbumInfo album = map.get(bucket);
			if (album == null) {
				album = new AlbumInfo();
				album.setName_album(bucket);
				album.setImage_id(id);
				album.setPath_absolute(path);
				album.setPath_file("file://" + path);
				album.setList(new ArrayList<PhotoInfo>());
				map.put(bucket, album);
			}
			album.getList().add(photo);
		}
		cursor.close();
		albums.addAll(map.values());
	}

	/**
	 * Linear search by absolute path, returning -1 when the path is not selected. It serves both
	 * toggling and drawing check marks, so each grid cell costs one pass over the selection.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getPath_absolute().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumInfo album = albums.get(position);
		navTitleText.setText(album.getName_album());
		currentPhotos.clear();
		currentPhotos.addAll(album.getList());
		gridAdapter.notifyDataSetChanged();
		folderList.setVisibility(View.GONE);
		photoGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves the open album. Only a second one cancels with
		// RESULT_CANCELED, which discards changes to the selection.
		if (photoGrid.getVisibility() == View.VISIBLE) {
			navTitleText.setText("相册");
			photoGrid.setVisibility(View.GONE);
			folderList.setVisibility(View.VISIBLE);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Reads currentPhotos and selected from the enclosing activity, so changes to them show after
	 * notifyDataSetChanged.
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return currentPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return currentPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, but the image and check mark are set on every call, so a
			// recycled cell never keeps an earlier photo's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(CustomPhotoActivity.this).inflate(R.layout.item_custom_photo, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.custom_photo_item_img);
			ImageView check = (ImageView) convertView.findViewById(R.id.custom_photo_item_check);
			PhotoInfo photo = currentPhotos.get(position);
			imageLoader.displayImage(photo.getPath_file(), image, options);
			check.setImageResource(indexOfSelected(photo.getPath_absolute()) >= 0
					? R.drawable.photo_item_checked : R.drawable.photo_item_unchecked);
			return convertView;
		}
	}
}
