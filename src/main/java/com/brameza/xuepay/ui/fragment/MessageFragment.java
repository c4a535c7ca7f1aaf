/*
 * Hosts the message tabs. It fetches the list of message groups, hands them to a pager adapter
 * built on the child fragment manager, and links a TabLayout to that pager. A StatusLayout covers
 * the pager with loading, empty and error states; the empty and error states offer a retry that
 * reruns loadCategories. One RecycledViewPool is created per view and handed to every
 * MessagePageFragment child as it is created, through child-fragment lifecycle callbacks. Login
 * and logout events from EventBus reload the groups, whose request carries the current token.
 */
package com.brameza.xuepay.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brameza.xuepay.app.BaseDaggerFragment;
import com.brameza.xuepay.event.LoginSuccessEvent;
import com.brameza.xuepay.event.LogoutSuccessEvent;
import com.brameza.xuepay.util.DensityUtils;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.MessageGroup;
import com.brameza.xuepay.ui.adapter.MessagePagerAdapter;
import com.brameza.xuepay.ui.widget.status.StatusLayout;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import brameza.commerce.R;
import app.logging.ErrorReporter;
import com.brameza.xuepay.api.XuePayService;

public class MessageFragment extends BaseDaggerFragment {

    @BindView(R.id.message_pager)
    ViewPager mPagerView;
    @BindView(R.id.message_tab)
    TabLayout mTabView;
    @BindView(R.id.message_status_layout)
    StatusLayout mStatusView;

    @Inject
    XuePayService apiService;
    @Inject
    TokenStore tokenStore;

    private MessagePagerAdapter pagerAdapter;

    private Unbinder unbinder;

    /** Hands this view's pool to the pages; registered with the view and unregistered with it. */
    private FragmentManager.FragmentLifecycleCallbacks poolCallbacks;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xp_fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // Registered once per view and unregistered in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so this pairing must be kept.
        EventBus.getDefault().register(this);

        // Page fragments share one view pool
        final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
        FragmentManager fragmentManager = getChildFragmentManager();
        // The callbacks are registered before the pager adapter exists, so every page it creates
        // receives the pool in onFragmentCreated. That happens before the page's onViewCreated
        // reads the pool. Passing false limits this to direct children.
        fragmentManager.registerFragmentLifecycleCallbacks(poolCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof MessagePageFragment)
                    ((MessagePageFragment) f).setSharedPool(sharedPool);
            }
        }, false);
        pagerAdapter = new MessagePagerAdapter(fragmentManager);
        mPagerView.setAdapter(pagerAdapter);
        // The 4dp gap between pages is converted to pixels.
        mPagerView.setPageMargin(DensityUtils.dpToPx(4.0F));

        mTabView.setupWithViewPager(mPagerView);
        // Unselected tabs use a fixed colour; the selected tab and its indicator use the theme
        // colour.
        mTabView.setTabTextColors(0xFF625C58, getThemeColor());
        mTabView.setSelectedTabIndicatorColor(getThemeColor());

        loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Unregistering here means the next view registers a fresh callback with its own new pool,
        // instead of the callbacks piling up.
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(poolCallbacks);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void loadCategories() {
        // The loading state appears on every call, including retries and reloads after login or
        // logout.
        mStatusView.showLoading(getThemeColor());
        disposables.add(apiService.getProgramByPid(tokenStore.getToken(), "4")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.isSuccess()) {
                        List<MessageGroup> messagePages = GsonUtils.parseList(res.getData(), MessageGroup.class);
                        // An empty group list shows the empty state with a retry. A non-empty list
                        // replaces the pages before the content is revealed.
                        if (messagePages.isEmpty())
                            mStatusView.showEmpty(getThemeColor(), v -> loadCategories());
                        else {
                            pagerAdapter.setPages(messagePages);
                            mStatusView.showContent();
                        }
                    } else {
                        // A failed response and a thrown error both lead to the same error state
                        // with a retry.
                        showError();
                    }
                }, e -> {
                    ErrorReporter.report(e);
                    showError();
                }));
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the status-layout calls inside
     * loadCategories run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        loadCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        loadCategories();
    }

    private void showError() {
        mStatusView.showError(getThemeColor(), v -> loadCategories());
    }
}
