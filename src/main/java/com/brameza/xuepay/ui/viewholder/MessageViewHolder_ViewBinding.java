/*
 * Connects MessageViewHolder to its row layout. The constructor resolves the title, date and image
 * views and the clickable message container, each of which must exist with the expected type, and
 * routes container clicks to openMessage. unbind nulls those fields, removes the listener and
 * clears target. It is single-use: it throws IllegalStateException once the bindings are already
 * cleared.
 */
package com.brameza.xuepay.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import brameza.commerce.R;

public class MessageViewHolder_ViewBinding<T extends MessageViewHolder> implements Unbinder {
  protected T target;

  private View sourceView;

  public MessageViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
    target.mImageView = finder.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    // Only the container is kept in sourceView, because it is the one view whose listener unbind
    // must remove.
    sourceView = finder.findRequiredView(source, R.id.item_message, "method 'openMessage'");
    // The debouncing listener drops a click that arrives while a previous one is still being
    // dispatched.
    sourceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMessage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mDateView = null;
    target.mImageView = null;

    // Removing the listener releases the holder captured by the anonymous listener, so the holder
    // can be collected.
    sourceView.setOnClickListener(null);
    sourceView = null;

    this.target = null;
  }
}
