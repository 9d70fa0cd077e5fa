package com.selberix.bajx.scan;

import com.google.a.n;
import com.google.a.o;

/**
 * 将扫描时发现的可能结果点交给 viewfinderView 绘制
 */
public final class ViewfinderResultPointCallback implements o {

    /**
     * Receives the points from the scan and hands each one unchanged to the view, which owns the
     * drawing.
     */
    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(n point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
