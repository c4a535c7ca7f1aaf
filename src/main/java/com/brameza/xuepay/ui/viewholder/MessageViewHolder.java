/*
 * Displays one ObjMessage as a RecyclerView row with a title, a date and a cropped image, and
 * opens the message through WebNavigator when the row is clicked. The constructor is private, so
 * create is the only way to build a holder. ButterKnife fills the view fields in the constructor,
 * bind copies the message into them and keeps it, and openMessage uses the kept message.
 * openMessage is reached through the click listener that the binding installs. A click before any
 * bind shows a toast.
 */
package com.brameza.xuepay.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brameza.xuepay.entity.ObjMessage;
import com.brameza.xuepay.common.WebNavigator;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.date)
    TextView mDateView;

    @BindView(R.id.image)
    ImageView mImageView;

    private Context context;
    private ObjMessage message;

    public static MessageViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xp_item_message, parent, false);
        return new MessageViewHolder(root);
    }

    /**
     * The context is captured from the item view so that bind and openMessage can use it later
     * without the parent.
     */
    private MessageViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull ObjMessage message) {
        this.message = message;
        this.mTitleView.setText(this.message.getTitle());
        this.mDateView.setText(this.message.getDate());
        this.mTitleView.setText(this.message.getTitle());

        // The image URL is the base URL plus the message's image path joined directly. centerCrop
        // fills the view, and no placeholder is set, so nothing is shown in its place while the
        // image loads.
        Glide.with(context)
                .load(ApiConfig.getBaseUrl()+this.message.getImageUrl())
                .centerCrop()
                .into(mImageView);

    }

    @OnClick(R.id.item_message)
    void openMessage() {
        // message stays null until bind has run once.
        if (this.message != null) {
            WebNavigator.openMessage(context, this.message);
        } else {
            Toast.makeText(context, "未绑定新闻数据", Toast.LENGTH_SHORT).show();
        }
    }
}
