/*
 * Lets ButterKnife bind a MessageViewHolder. bind builds a MessageViewHolder_ViewBinding, which
 * fills the holder's views and click listener immediately, and returns it as the Unbinder.
 */
package com.brameza.xuepay.ui.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageViewHolder_ViewBinder implements ViewBinder<MessageViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MessageViewHolder target, Object source) {
    return new MessageViewHolder_ViewBinding<>(target, finder, source);
  }
}
