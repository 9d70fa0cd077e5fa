/*
 * Lists teachers in index order, showing a letter header above the first row of each group and
 * answering letter-selector lookups. The constructor builds a letter-to-first-row map from the
 * initial list, read through getSelector and replaceable by setSelector. getView binds the name
 * and avatar (type 0) and compares each row's index with the previous row's to decide whether its
 * header shows. The SectionIndexer methods scan the list linearly by character code.
 * getPositionForSection logs every index it reads, and getSections returns null.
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
import com.selberix.bajx.entity.Contacts_Teacher;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends ContactsAdapter implements SectionIndexer {
    private static final String TAG = "ContactsListAdapter";
    private Context ctx;
    private ZBApplication app;
    List<Contacts_Teacher> list;
    /**
     * Starts as sectionLetters. setIndex replaces it, but the selector built in the constructor is
     * not recomputed.
     */
    String[] index;
    /**
     * Letters offered in the selector, in display order.
     */
    private String[] sectionLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    /**
     * Letter-to-first-row map, keyed by the uppercase letters and "#". Letters without a matching
     * teacher are absent, so a lookup for them returns null.
     */
    Map<String, Integer> selector;

    public ContactsListAdapter(ZBApplication app, Context ctx, List<Contacts_Teacher> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
        this.app = app;
        this.ctx = ctx;

        this.list = list;
        this.index = sectionLetters;

        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
        // For each letter the first matching row index is stored; getIndex() is expected to be
        // lowercase and non-null.
        selector = new HashMap<String, Integer>();
        for (int i = 0; i < index.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                // Example: teacher indexes "b","b","d" yield {B=0, D=2}. Only the first matching
                // row is kept because of the break.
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
        // All rows share id 0.
        return 0;
    }

    /**
     * section is matched as a character code against the lowercased first char of each index.
     * Example: 'd' returns the first row whose index starts with d, and no match gives -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getIndex();
            // One log line is written per row scanned, so a long list logs many lines per lookup.
            ZBLog.e(TAG, "index" + sortStr);
            char firstChar = sortStr.toLowerCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // 33 short-circuits to 0. Any other value is matched against the uppercased first char,
        // and the row plus one is returned, or -1.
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

    /**
     * A single holder field is reused across calls. It is reassigned before each use and never
     * read across rows.
     */
    private ViewHolder holder;

    class ViewHolder {

        TextView title;
        CircleImageView headImage;
        TextView index;
    }

    public View getView(int position, View view, ViewGroup arg2) {

        try {
            if (view == null) {
                holder = new ViewHolder();
                // The null parent means the item root's declared layout params are ignored.
                view = LayoutInflater.from(ctx).inflate(
                        R.layout.contacts_listview, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.headImage = (CircleImageView) view
                        .findViewById(R.id.headimage);
                holder.index = (TextView) view.findViewById(R.id.index);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Contacts_Teacher teacher = list.get(position);

            holder.title.setText(teacher.getName());
            // Teacher avatars use type 0, where students use 1. The school code comes from
            // app.getUser_2(), which must be non-null.
            String url = ImageUrlUtils.getUrl(ctx, app.getUser_2().getSchoolCode(), teacher.getId(), 0);
            imageLoader.displayImage(url, holder.headImage, options, animateFirstListener);

            String currentStr = teacher.getIndex();
            // Row 0 is compared against " ", so it shows a header for any other index. A later row
            // shows one only when its index differs from the row above.
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getIndex() : " ";
            if (!previewStr.equals(currentStr)) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(currentStr);
            } else {
                holder.index.setVisibility(View.GONE);
            }

            // The normal path returns here. The return after the catch blocks is reached only
            // after an error.
            return view;
        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
            MobclickAgent.reportError(ctx, "ContactsClassAdapter getView:" + e.toString());
        } catch (Exception e) {
            MobclickAgent.reportError(ctx, "ContactsClassAdapter getView:" + e.toString());
        }
        return view;
    }

    public void updateListView(List<Contacts_Teacher> list) {
        // Swaps in the new list and redraws. The selector and index are left as they were.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setIndex(String[] index) {
        this.index = index;
    }

    public void setSelector(Map<String, Integer> selector) {
        this.selector = selector;
    }
}
