/*
 * Binds SmsDetailActivity's exListView field to its required view on bind, and sets the field back
 * to null on unbind.
 */
package com.selberix.bajx.activity;

import android.view.View;

import butterknife.ButterKnife;

public class SmsDetailActivity$$ViewBinder<T extends SmsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558671, "field 'exListView'");
    target.exListView = finder.castView(view, 2131558671, "field 'exListView'");
  }

  @Override public void unbind(T target) {
    target.exListView = null;
  }
}
