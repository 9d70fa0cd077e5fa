/*
 * Image-load callback for feature icons: after the parent listener's failure handling runs, it
 * hides the image view so the row shows no empty or broken icon.
 */
package com.selberix.bajx.adapter;

import android.view.View;
import android.widget.ImageView;

import com.selberix.bajx.utils.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

class FeatureImageLoadingListener extends AnimateFirstDisplayListener {

    final NewFeatureListAdatper adapter;

    FeatureImageLoadingListener(NewFeatureListAdatper adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingFailed (String imageUri, View view, FailReason failReason){
        super.onLoadingFailed(imageUri, view, failReason);
        ImageView imgView = (ImageView) view;
        // GONE removes the icon's space from the row layout, and getView sets the view VISIBLE
        // again the next time the recycled row gets an icon.
        imgView.setVisibility(View.GONE);
    }
}
