/*
 * Shows one AppCategory as a checkable app tile and keeps every attached tile for the same app in
 * sync through the default EventBus. Tapping the state view flips the model's checked flag and
 * posts an AppStateEvent. Every attached tile, the sender included, receives the event on the main
 * thread and, if the app id matches, copies the flag into its model and its check box. A tile's
 * views are bound in onFinishInflate, and it listens from attach to detach. setApp must have been
 * called before a tap, because toggleState reads the model.
 */
package com.brameza.xuepay.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.base.Objects;
import com.brameza.xuepay.entity.AppCategory;
import com.brameza.xuepay.event.AppStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import brameza.commerce.R;
import brameza.commerce.api.ApiConfig;

public class ManageAppItemView extends ConstraintLayout {
    @BindView(R.id.item_manage_app_state)
    CheckedTextView mStateView;

    @BindView(R.id.item_manage_app_icon)
    ImageView mIconView;

    @BindView(R.id.item_manage_app_text)
    TextView mTextView;

    private AppCategory app;

    public ManageAppItemView(Context context) {
        this(context, null);
    }

    public ManageAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the view fields stay null for a tile
        // that was not inflated from XML.
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the bus from holding detached
        // tiles or delivering events to them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.item_manage_app_state})
    void toggleState() {
        // The new state is the inverse of what the check box shows. The check box itself is not
        // changed here; it updates when this tile receives its own event in onAppStateChanged.
        boolean state = !mStateView.isChecked();
        this.app.setChecked(state);
        EventBus.getDefault().post(new AppStateEvent(this.app));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateChanged(AppStateEvent event) {
        AppCategory app = event.app;
        // only react to events for the same app
        if (this.app == null || !Objects.equal(this.app.getApp().getId(), app.getApp().getId())) return;
        boolean state = app.isChecked();
        this.app.setChecked(state);
        mStateView.setChecked(state);
    }

    public void setApp(AppCategory app) {
        this.app = app;
        bindView();
    }

    public AppCategory getApp() {
        return app;
    }

    /**
     * This changes only the check box, not the model's checked flag, so a later event or setApp
     * can overwrite it.
     */
    public void setChecked(boolean checked) {
        mStateView.setChecked(checked);
    }

    private void bindView() {
        // With no app set, the icon, text and state already shown stay as they were.
        if (this.app == null) return;
        mStateView.setChecked(this.app.isChecked());
        mTextView.setText(this.app.getApp().getAppName());
        String pciUrl=this.app.getApp().getPciUrl();
        // The icon URL is the base URL followed directly by the app's path. The placeholder shows
        // while loading and also serves as the error image if loading fails.
        Glide.with(getContext())
                .load(ApiConfig.getBaseUrl()+pciUrl)
                .placeholder(R.drawable.ic_nav_placeholder)
                .error(R.drawable.ic_nav_placeholder)
                .into(mIconView);
    }
}
