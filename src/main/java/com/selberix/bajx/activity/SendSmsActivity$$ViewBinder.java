/*
 * Looks up three required views of a SendSmsActivity by id, casts them into its fields, and sends
 * clicks on the add-recipient image to the activity's onClick; unbind clears the same three
 * fields.
 */
package com.selberix.bajx.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SendSmsActivity$$ViewBinder<T extends com.selberix.bajx.activity.SendSmsActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    target.reciverText = finder.castView((View) finder.findRequiredView(source, 2131558622, "field 'reciverText'"), 2131558622, "field 'reciverText'");
    View view;
    view = finder.findRequiredView(source, 2131558623, "field 'addReciverBtn' and method 'onClick'");
    target.addReciverBtn = finder.castView(view, 2131558623, "field 'addReciverBtn'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a burst of taps
    // does not launch the picker twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.newNoticeContentEdit = finder.castView((View) finder.findRequiredView(source, 2131558625, "field 'newNoticeContentEdit'"), 2131558625, "field 'newNoticeContentEdit'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once it is unbound.
    target.reciverText = null;
    target.addReciverBtn = null;
    target.newNoticeContentEdit = null;
  }
}
