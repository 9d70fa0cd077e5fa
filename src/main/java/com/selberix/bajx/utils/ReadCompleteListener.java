/*
 * Single-method callback that hands the decoded Bitmap to its caller.
 */
package com.selberix.bajx.utils;

import android.graphics.Bitmap;

/**
 * 图片读取完成回调
 */
public interface ReadCompleteListener {

    void readCompleteListener(Bitmap bitmap);
}
