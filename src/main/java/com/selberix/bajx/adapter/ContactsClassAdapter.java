/*
 * Lists students in index order, shows a letter header above the first row of each group, and
 * supplies positions for a letter selector. The constructor scans the list once. It maps each
 * selector letter to the first row whose getIndex() equals that letter in lowercase. Callers read
 * this map through getSelector and can replace it, or the letter array, through setSelector and
 * setIndex. getView fills the name and avatar and shows a header only when a row's index differs
 * from the previous row's.
 */
package com.selberix.bajx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.customui.CircleImageView;
import com.selberix.bajx.entity.Student;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsClassAdapter extends ContactsAdapter implements SectionIndexer {
	private ZBApplication app;
	private Context ctx;
	List<Student> list;
	/**
	 * Starts as sectionLetters but can be replaced by setIndex. The constructor's selector scan
	 * uses the array as it is at that moment.
	 */
	String[] index;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	/**
	 * The letter table lists "#" and the letters A to Z for the selector.
	 */
	private String[] sectionLetters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * Keys are the letters as listed in index (uppercase, plus "#"). Values are the first row
	 * position for that letter, and letters with no matching row have no entry.
	 */
	Map<String, Integer> selector;

	public ContactsClassAdapter(ZBApplication app ,Context ctx, List<Student> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		this.app = app;
		this.ctx = ctx;

		this.list = list;
		this.index = sectionLetters;

		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;

		// For each letter the first matching row index is kept, which is where its header sits;
		// the map is built only once, not rebuilt in updateListView.
		selector = new HashMap<String, Integer>();
		for (int i = 0; i < index.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				// getIndex() must be non-null and hold the lowercase letter. Example: indexes
				// "a","a","c" give {A=0, C=2}, because the inner loop breaks at the first match.
				if (list.get(j).getIndex().equals(index[i].toLowerCase())) {
					selector.put(index[i], j);
					break;
				}
			}
		}

	}

	public int getCount() {
		return list.size();
	}

	public String[] getIndex() {
		return index;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * The section is compared as a character code with the lowercased first char of each row's
	 * index, so a caller passes a value such as 'a'. The first matching row is returned, or -1 if
	 * none matches. An empty index string throws inside charAt.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getIndex();
			char firstChar = sortStr.toLowerCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 33 is answered with 0 without scanning. Otherwise position is compared as a character code
	 * with each row's uppercased first char, and the result is the matching row plus one, or -1.
	 */
	public int getSectionForPosition(int position) {
		if (position == 33) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getIndex();
			char first = sortStr.toUpperCase().charAt(0);
			if (first == position) {
				return i + 1;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	public Map<String, Integer> getSelector() {
		return selector;
	}

	class ViewHolder{
		
		TextView title;
		CircleImageView headImage;
		TextView index;
	}
	
	/**
	 * One holder field is shared by all getView calls and is overwritten on each call. It only
	 * points at the views of the row being bound.
	 */
	private ViewHolder holder;

	public View getView(int position, View view, ViewGroup arg2) {

		try {

			if (view == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so layout params declared on the item's root are
				// not applied.
				view = LayoutInflater.from(ctx).inflate(R.layout.contacts_listview,null);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.headImage = (CircleImageView)view.findViewById(R.id.headimage);
				holder.index = (TextView) view.findViewById(R.id.index);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			Student student = list.get(position);
			
			holder.title.setText(student.getName());
		
			// Type 1 is passed for student avatars. app.getUser_2() must be non-null.
			String url = ImageUrlUtils.getUrl(ctx, app.getUser_2().getSchoolCode(), student.getId(), 1);
			
			imageLoader.displayImage(url, holder.headImage, options, animateFirstListener);
			
			String currentStr = student.getIndex();
			// The first row is compared with " ", so it gets a header unless its index is " ".
			// Example: indexes a, a, b show headers on rows 0 and 2 and hide the header on row 1.
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getIndex() : " ";
			if (!previewStr.equals(currentStr)) {
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(currentStr);
			} else {
				holder.index.setVisibility(View.GONE);
			}

		
		} catch (OutOfMemoryError e) {
            // After an OutOfMemoryError a collection is requested and the error is reported
            // through MobclickAgent. The row is then returned as far as it was filled.
            Runtime.getRuntime().gc();
            MobclickAgent.reportError(ctx, "ContactsClassAdapter getView:" + e.toString());
        } catch (Exception e) {
            MobclickAgent.reportError(ctx, "ContactsClassAdapter getView:" + e.toString());
        }
		
		return view;
	}

	public void updateListView(List<Student> list) {
		// Only the list reference is replaced. index and selector stay as they were unless the
		// caller also uses setIndex and setSelector.
		this.list = list;
		notifyDataSetChanged();
	}
	public void setIndex(String[] index){
		this.index = index;
	}
	public void setSelector(Map<String, Integer> selector){
		this.selector = selector;
	}
}
