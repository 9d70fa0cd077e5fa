/*
 * Full-screen pager over the image list in "image_urls", starting at "image_index", with a label
 * such as 2/5 kept current by onPageSelected. Each page is an ImageView created on demand and
 * loaded through Universal Image Loader after toUri turns local paths into file URIs; tapping any
 * image finishes the activity.
 */
package com.selberix.bajx.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：左右滑动查看 "image_urls" 中的图片，从 "image_index" 开始；点击图片关闭。
 * 列表项可以是网络地址，也可以是本地路径。
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private TextView indicatorText;
	private List<String> imageUrls;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk, so swiping back to a page does not refetch it.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_image_pager);
		imageUrls = (List<String>) getIntent().getSerializableExtra("image_urls");
		// A missing list becomes empty, giving a pager with no pages and a label of 1/0, since
		// onPageSelected(0) writes (0+1) + "/" + 0.
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		pager = (ViewPager) findViewById(R.id.image_pager);
		indicatorText = (TextView) findViewById(R.id.image_pager_indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(index);
		// Sets the label directly so it is filled even when setCurrentItem does not fire the
		// listener, as when index is 0.
		onPageSelected(index);
	}

	/** 本地路径补上 file:// 前缀，网络地址原样使用 */
	static String toUri(String path) {
		if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
			return path;
		}
		return "file://" + path;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indicatorText.setText((position + 1) + "/" + imageUrls.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so matching is by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageLoader.displayImage(toUri(imageUrls.get(position)), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
