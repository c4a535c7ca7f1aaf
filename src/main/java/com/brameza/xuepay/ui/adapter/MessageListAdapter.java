/*
 * Shows a list of messages, each in a MessageViewHolder. The framework's create and bind calls are
 * passed to public helper methods, so a subclass can override them to change how rows are made or
 * filled.
 */
package com.brameza.xuepay.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brameza.xuepay.entity.ObjMessage;
import com.brameza.xuepay.ui.viewholder.MessageViewHolder;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {
    private final List<ObjMessage> messages;

    public MessageListAdapter(@NonNull List<ObjMessage> messages) {
        this.messages = messages;
    }

    /**
     * The view type is ignored, so every row uses the same holder no matter what getItemViewType
     * returns.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        return MessageViewHolder.create(parent);
    }

    public void bindMessageViewHolder(MessageViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast works only while createMessageViewHolder returns MessageViewHolder instances.
        // An override that returns some other holder type would fail here.
        bindMessageViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
