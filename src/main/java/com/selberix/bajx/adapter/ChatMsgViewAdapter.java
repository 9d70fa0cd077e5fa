/*
 * Shows a conversation as list rows, using a left layout for received messages and a right layout
 * for sent ones, and loads each sender's avatar into the row through the shared ImageLoader.
 * Long-pressing a message's text opens a popup whose delete action removes one matching row from
 * the chat table and the same entry from coll. It then either deletes the conversation's chatlist
 * row, when no messages remain, or copies the new last message's text and date into it. Each side
 * has its own listener, which notes at load start whether the avatar URI was already cached. After
 * load it compares that cached copy with a freshly read bitmap and reloads the avatar when their
 * byte sizes differ.
 */
package com.selberix.bajx.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.ZBApplication;
import com.selberix.bajx.entity.ChatMsgEntity;
import com.selberix.bajx.utils.ImageUrlUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.bajx.utils.LoadImageUtils;
import com.selberix.bajx.utils.ReadCompleteListener;
import com.selberix.bajx.utils.ZBLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;

/**
 * 聊天适配器
 **/
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * Used to inflate the popup and build avatar URLs, and cast to Activity inside both image
     * listeners, so it must be an Activity whenever a cached avatar gets rechecked.
     */
    Context context;
    /**
     * The caller's list, held by reference: rows read it by position, and delete removes from it
     * in place, so the caller sees the removal too.
     */
    List<ChatMsgEntity> coll;
    private LayoutInflater mInflater;
    /**
     * Equals the number of IMsgViewType constants; the list view keeps one recycle pool per type.
     */
    private static final int ITEMCOUNT = 2;// 消息类型的数量
    ZBApplication app;
    /**
     * Written as chatobjectid in every SQL statement the delete action runs against the chat and
     * chatlist tables.
     */
    String objectId;
    /**
     * Holds only the most recent popup: each long press replaces it, and the delete click
     * dismisses whatever it holds at that moment.
     */
    PopupWindow pop;

    public ChatMsgViewAdapter(ZBApplication app, Context context, List<ChatMsgEntity> coll, String objectId) {
        this.coll = coll;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.app = app;
        this.objectId = objectId;
    }

    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;// 收到对方的消息
        int IMVT_TO_MSG = 1;// 自己发送出去的消息
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A true getMsgType maps to 0 (left layout) and false maps to 1 (right layout). Because the
     * list recycles a convertView only into a row of the same type, getView can trust that a
     * reused view's holder matches the layout it needs.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = coll.get(position);

        if (entity.getMsgType()) {
            return IMsgViewType.IMVT_COM_MSG;
        } else {
            return IMsgViewType.IMVT_TO_MSG;
        }

    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = coll.get(position);
        boolean isComMsg = entity.getMsgType();

        ViewHolder viewHolder = null;
        // Inflating with a null parent leaves the row's root layout params to the list view.
        if (convertView == null) {
            if (isComMsg) {
                convertView = mInflater.inflate(R.layout.listview_msg_left, null);

            } else {
                convertView = mInflater.inflate(R.layout.listview_msg_right, null);
            }

            // Caching the child views in the tag spares a findViewById pass each time a recycled
            // row is bound.
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.chat_head_img);
            viewHolder.isComMsg = isComMsg;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every bind because a recycled row still shows the previous message.
        viewHolder.tvSendTime.setText(entity.getDate());
        viewHolder.tvContent.setText(entity.getMessage());
        // Both branches build the same URL from the current user's school code and the entity's
        // chat id and user type. Only the options differ: left rows show the placeholder while
        // loading, and right rows are cleared before loading.
        if (isComMsg) {
            imageLoader.displayImage(ImageUrlUtils.getUrl(
                    context, app.getUser_2().getSchoolCode(), entity.getChatID(), entity.getUserType()), viewHolder.headImage, options,
                    animateFirstListener);
        } else {
            imageLoader.displayImage(ImageUrlUtils.getUrl(
                    context, app.getUser_2().getSchoolCode(), entity.getChatID(), entity.getUserType()), viewHolder.headImage, optionsRight,
                    animateFirstListenerRight);
        }

        // A new listener is attached on every bind, so a recycled row's listener captures the
        // position it now shows rather than an old one.
        viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                View layout = LayoutInflater.from(context).inflate(R.layout.poplayout_message, null);
                layout.findViewById(R.id.text_delete).setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("static-access")
                    @Override
                    public void onClick(View v) {
                        LoadDialog.showPressbar(context, "删除中..");
                        pop.dismiss();

                        // The date is read before the remove, because after it position would
                        // point at the next message; one row with its date and text is deleted,
                        // so another message of the same date stays.
                        String date = coll.get(position).getDate();
                        // The subquery picks a single rowid, so when several stored messages share
                        // partner, user, date and text, one delete removes exactly one of them,
                        // matching the single removal from coll.
                        app.helper.delete("delete from chat where rowid=(select rowid from chat where chatobjectid=? and userid=? and date=? and content=? limit 1)",
                                new String[]{objectId, app.getUser_2().getUserid(), date, coll.get(position).getMessage()});
                        coll.remove(position);
                        ChatMsgViewAdapter.this.notifyDataSetChanged();
                        if (coll.size() <= 0) {
                            // Both values are quoted through escapeSql, so a user id such as
                            // O'Neil becomes 'O''Neil' inside the literal.
                            app.helper.delete("delete from chatlist where chatobjectid='" + escapeSql(objectId) + "' and userid='" + escapeSql(app.getUser_2().getUserid()) + "'");

                        } else {
                            // After the removal, the last element of coll is the newest remaining
                            // message and becomes the conversation's summary in chatlist.
                            ChatMsgEntity entity1 = coll.get(coll.size() - 1);
                            String message = entity1.getMessage();
                            String date1 = entity1.getDate();

                            ContentValues v1 = new ContentValues();
                            v1.put("aftercontent", message);
                            v1.put("afterdate", date1);
                            app.helper.update("chatlist", v1, "userid=? and chatobjectid=?", new String[]{app.getUser_2().getUserid(), objectId});

                        }
                        // The progress bar is hidden 300 ms later on the main thread; the list is
                        // told of the remove at once.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                LoadDialog.dissPressbar();
                            }
                        }, 300);

                    }
                });

                // Focusable, outside-touchable and a non-null background together let a touch
                // outside the popup, or the back key, dismiss it.
                pop = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Before the popup is shown, getHeight returns the WRAP_CONTENT value given to the
                // constructor (-2). For a view whose top is at y=500, the popup's top-left is
                // therefore placed at y = 500 + 2 - 60 = 442.
                pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - pop.getHeight() - 60);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        return convertView;
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(String value) {
        // A null value passes through as null; otherwise each single quote is doubled, e.g. it's
        // becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * isComMsg records which layout the row was inflated with.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public ImageView headImage;
        public boolean isComMsg = true;
    }

    // 图片

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The placeholder is shown while loading, for an empty URI and on failure. Avatars are kept in
     * the memory cache, and RoundedBitmapDisplayer(0) uses a corner radius of 0.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.account_user_face_bg)
            .showImageOnFail(R.drawable.account_user_face_bg)
            .showImageOnLoading(R.drawable.account_user_face_bg)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .displayer(new RoundedBitmapDisplayer(0)).build();
    /**
     * One instance serves every left row: onLoadingStarted sets cacheFound, and the following
     * onLoadingComplete reads it.
     */
    protected ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
        boolean cacheFound = false;

        // Runs only when the load began with a cached copy. It decodes the disk file and asks
        // LoadImageUtils for a fresh bitmap of the same URI. When the two byte sizes differ, the
        // URI is evicted from both caches and displayed again.
        @Override
        public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
            // 表示 已经有缓存图片
            if (cacheFound) {
                // 从缓存数据中获取文件
                File file = DiscCacheUtil.findInCache(imageUri,
                        ImageLoader.getInstance().getDiscCache());
                // If the URI has no disk file, nothing is compared and the bitmap already shown
                // stays.
                if (file != null) {
                    final Bitmap cachedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    LoadImageUtils.getInputStreamSize(imageUri, new ReadCompleteListener() {

                        @Override
                        public void readCompleteListener(Bitmap loadedImage) {
                            //通过路径获取图片大小
                            if (loadedImage != null) {
                                //图片大小不一样
                                if (sizeOf(cachedBitmap) != sizeOf(loadedImage)) {
                                    // Evicting from both caches makes the next displayImage fetch
                                    // the image again instead of serving the old copy.
                                    MemoryCacheUtil.removeFromCache(imageUri,
                                            ImageLoader.getInstance().getMemoryCache());
                                    DiscCacheUtil.removeFromCache(imageUri,
                                            ImageLoader.getInstance().getDiscCache());
                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // This reload goes through the singleton with no
                                            // options or listener, so it does not run the
                                            // comparison again.
                                            ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
            }

        }

        // After a failed load the default avatar is set directly on the view.
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            ((ImageView) view).setImageResource(R.drawable.account_user_face_bg);


        }

        // The memory cache is checked first by matching keys; only when no key matches is the disk
        // cache file's existence used.
        public void onLoadingStarted(String imageUri, View view) {
            // 判断 缓存中是否有图片信息
            List<String> keys = MemoryCacheUtil.findCacheKeysForImageUri(imageUri,
                    ImageLoader.getInstance().getMemoryCache());
            cacheFound = !keys.isEmpty();
            ZBLog.e("ImageLoading cacheFound:", keys.toString());
            if (cacheFound == false) {
                ZBLog.e("ImageLoading :", "has");
                File file = DiscCacheUtil.findInCache(imageUri,
                        ImageLoader.getInstance().getDiscCache());
                if (file != null) {
                    ZBLog.e("ImageLoading:", file.toString());
                    cacheFound = file.exists();
                }

            }
        }
    };

    // 图片 右边
    protected DisplayImageOptions optionsRight = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.account_user_face_bg)
            .showImageOnFail(R.drawable.account_user_face_bg)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .displayer(new RoundedBitmapDisplayer(0))
            .resetViewBeforeLoading()
            .build();
    /**
     * Same check-compare-reload logic as animateFirstListener, applied to right-side rows with
     * their own cacheFound flag.
     */
    protected ImageLoadingListener animateFirstListenerRight = new SimpleImageLoadingListener() {
        boolean cacheFound = false;

        @Override
        public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
            // 表示 已经有缓存图片
            if (cacheFound) {
                // 从缓存数据中获取文件
                File file = DiscCacheUtil.findInCache(imageUri,
                        ImageLoader.getInstance().getDiscCache());
                if (file != null) {
                    final Bitmap cachedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    LoadImageUtils.getInputStreamSize(imageUri, new ReadCompleteListener() {

                        @Override
                        public void readCompleteListener(Bitmap loadedImage) {
                            //通过路径获取图片大小
                            if (loadedImage != null) {
                                //图片大小不一样
                                if (sizeOf(cachedBitmap) != sizeOf(loadedImage)) {
                                    MemoryCacheUtil.removeFromCache(imageUri,
                                            ImageLoader.getInstance().getMemoryCache());
                                    DiscCacheUtil.removeFromCache(imageUri,
                                            ImageLoader.getInstance().getDiscCache());
                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            ((ImageView) view).setImageResource(R.drawable.account_user_face_bg);

        }

        public void onLoadingStarted(String imageUri, View view) {
            // 判断 缓存中是否有图片信息
            List<String> keys = MemoryCacheUtil.findCacheKeysForImageUri(imageUri,
                    ImageLoader.getInstance().getMemoryCache());
            cacheFound = !keys.isEmpty();
            ZBLog.e("ImageLoading cacheFound:", keys.toString());
            if (cacheFound == false) {
                ZBLog.e("ImageLoading :", "has");
                File file = DiscCacheUtil.findInCache(imageUri,
                        ImageLoader.getInstance().getDiscCache());
                if (file != null) {
                    ZBLog.e("ImageLoading:", file.toString());
                    cacheFound = file.exists();
                }

            }
        }
    };

    /**
     * Before API 12 getByteCount is unavailable, so the size is rows times row bytes, e.g. a
     * 100×100 ARGB_8888 bitmap gives 400 × 100 = 40000 bytes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

}
