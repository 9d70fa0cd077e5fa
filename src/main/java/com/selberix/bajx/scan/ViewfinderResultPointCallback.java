/*
 * Forwards each possible result point reported during decoding straight to the ViewfinderView
 * given at construction, by calling its addPossibleResultPoint; nothing is filtered or stored
 * here.
 */
package com.selberix.bajx.scan;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 将扫描时发现的可能结果点交给 viewfinderView 绘制
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
