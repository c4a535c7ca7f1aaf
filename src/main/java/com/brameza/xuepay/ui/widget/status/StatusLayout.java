/*
 * Every show variant funnels into show, where a text id of 0 means loading and any other id means
 * a message with a retry button. Content is hidden by visibility, never removed, so showContent
 * only has to flip each child back. The status view is one shared child reused for all three
 * states.
 */
package com.brameza.xuepay.ui.widget.status;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brameza.commerce.R;

/**
 * Wraps its content. showLoading, showEmpty and showError hide the content behind a status view
 * (a progress bar, or a text with a retry button) that it adds on first use; showContent brings
 * the content back.
 */
public class StatusLayout extends FrameLayout {
    /**
     * Null until the first show call, so a showContent before any show simply makes every child
     * visible.
     */
    private View statusView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading(int color) {
        show(color, 0, null);
    }

    public void showEmpty(int color, View.OnClickListener retry) {
        show(color, R.string.status_empty, retry);
    }

    public void showError(int color, View.OnClickListener retry) {
        show(color, R.string.err_load_data, retry);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(getChildAt(i) == statusView ? GONE : VISIBLE);
    }

    private void show(int color, int textId, View.OnClickListener retry) {
        if (statusView == null) {
            statusView = LayoutInflater.from(getContext()).inflate(R.layout.xp_layout_status, this, false);
            addView(statusView);
        }
        ProgressBar progressBar = statusView.findViewById(R.id.status_progress);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        // The text id picks the mode: showLoading passes 0, so only the bar shows;
        // showError(color, l) hides the bar and shows err_load_data with l behind the retry
        // button.
        progressBar.setVisibility(textId == 0 ? VISIBLE : GONE);
        TextView textView = statusView.findViewById(R.id.status_text);
        textView.setVisibility(textId == 0 ? GONE : VISIBLE);
        if (textId != 0)
            textView.setText(textId);
        Button retryButton = statusView.findViewById(R.id.status_retry);
        retryButton.setVisibility(textId == 0 ? GONE : VISIBLE);
        retryButton.setTextColor(color);
        // Set even while the button is hidden, so a loading call drops the listener left by an
        // earlier error or empty state.
        retryButton.setOnClickListener(retry);
        // Children added after this call stay visible until the next show or showContent.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(getChildAt(i) == statusView ? VISIBLE : GONE);
    }
}
