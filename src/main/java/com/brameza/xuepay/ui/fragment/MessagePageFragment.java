/*
 * Shows one paged list of messages for the group id given to newInstance. It supports
 * pull-to-refresh and load-more through a SmartRefreshLayout, and uses a StatusLayout for loading,
 * empty and error states. pageIndex holds the next page to request: loadFirstPage and refreshPage
 * reset it to 1, and each non-empty page increments it. messages is filled in place before the
 * adapter is notified, and it is saved with pageIndex in onSaveInstanceState so a recreated view
 * can show them without a request. If setSharedPool was called before the view is created, the
 * list recycles its rows into that pool.
 */
package com.brameza.xuepay.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.brameza.xuepay.app.BaseDaggerFragment;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.ObjMessage;
import com.brameza.xuepay.ui.adapter.MessageListAdapter;
import com.brameza.xuepay.ui.widget.status.StatusLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import brameza.commerce.R;
import app.logging.ErrorReporter;
import com.brameza.xuepay.api.XuePayService;

public class MessagePageFragment extends BaseDaggerFragment {

    @BindView(R.id.message_page_refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.message_page_messages)
    RecyclerView mMessagesView;
    @BindView(R.id.message_page_status_layout)
    StatusLayout mStatusView;

    @Inject
    XuePayService apiService;
    @Inject
    TokenStore tokenStore;

    private MessageListAdapter messageAdapter;

    private Unbinder unbinder;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private String pageId;
    private final ArrayList<ObjMessage> messages = new ArrayList<>();
    /**
     * Starts at 1. After the first page loads it is 2, and each non-empty load-more raises it by
     * one.
     */
    private int pageIndex = 1;
    /**
     * Set through setSharedPool before onViewCreated. When it is null, the RecyclerView keeps its
     * own pool.
     */
    private RecyclerView.RecycledViewPool sharedPool;

    /**
     * The id is stored under "PID" in the arguments so it survives recreation. onCreate reads it
     * from there, so the fragment must be created through this method.
     */
    public static MessagePageFragment newInstance(@NonNull String pageId) {
        Bundle args = new Bundle();
        args.putString("PID", pageId);

        MessagePageFragment fragment = new MessagePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageId = getArguments().getString("PID");
        // Created once per fragment instance over messages and attached to each new RecyclerView
        // in onViewCreated.
        messageAdapter = new MessageListAdapter(messages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xp_fragment_message_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        if (sharedPool != null) {
            mMessagesView.setRecycledViewPool(sharedPool);
            // Recycling children on detach returns this page's rows to the shared pool when its
            // list leaves the window, so other pages can reuse them.
            lm.setRecycleChildrenOnDetach(true);
        }
        mMessagesView.setLayoutManager(lm);
        mMessagesView.setAdapter(messageAdapter);

        // Both listeners are set before any load starts.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshPage());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());

        if (savedInstanceState != null) {
            // A missing saved index falls back to 1.
            pageIndex = savedInstanceState.getInt("INDEX", 1);
            ArrayList<ObjMessage> messageList = savedInstanceState.getParcelableArrayList("MESSAGES");
            // A null or empty saved list triggers a fresh load; otherwise the saved items are
            // shown again without a network call.
            if (messageList == null || messageList.isEmpty())
                loadFirstPage();
            else {
                messages.clear();
                messages.addAll(messageList);
                messageAdapter.notifyDataSetChanged();
            }
        } else
            loadFirstPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("INDEX", pageIndex);
        // Saves the list so onViewCreated can restore it together with pageIndex.
        outState.putParcelableArrayList("MESSAGES", messages);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rather than disposing stops in-flight requests from reaching unbound views, and
        // keeps the container usable for the next view.
        disposables.clear();
        unbinder.unbind();
    }

    public void setSharedPool(RecyclerView.RecycledViewPool sharedPool) {
        this.sharedPool = sharedPool;
    }

    public void loadFirstPage() {
        mStatusView.showLoading(getThemeColor());
        pageIndex = 1;

        // The loading state is shown for at least 1.3 seconds
        disposables.add(Observable.zip(Observable.timer(1300L, TimeUnit.MILLISECONDS), apiService.getMessageByPid(tokenStore.getToken(), pageId,  pageIndex, 20), (ignored, page) -> page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    // The timer and the request are zipped, so a page arrives here only after both
                    // have emitted, at least 1.3 s after the call. A failed request reaches the
                    // error handler at once, without waiting for the timer.
                    if (page.isSuccess()) {
                        List<ObjMessage> messageList = page.getMessages();
                        if (messageList.isEmpty())
                            mStatusView.showEmpty(getThemeColor(), v -> loadFirstPage());
                        else {
                            messages.clear();
                            messages.addAll(messageList);
                            messageAdapter.notifyDataSetChanged();
                            // A successful first page moves pageIndex from 1 to 2.
                            pageIndex += 1;
                            mStatusView.showContent();
                        }
                    } else
                        mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                }, e -> {
                    ErrorReporter.report(e);
                    mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                }));
    }

    public void refreshPage() {
        // The index is reset before the request. Success replaces the whole list. An empty or
        // failed result covers the list with a status view whose retry runs loadFirstPage, and the
        // refresh finishes as failed.
        pageIndex = 1;
        disposables.add(apiService.getMessageByPid(tokenStore.getToken(), pageId, pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (page.isSuccess()) {
                        List<ObjMessage> messageList = page.getMessages();
                        if (messageList.isEmpty()) {
                            mStatusView.showEmpty(getThemeColor(), v -> loadFirstPage());
                            mRefreshLayout.finishRefresh(false);
                        } else {
                            messages.clear();
                            messages.addAll(messageList);
                            messageAdapter.notifyDataSetChanged();
                            pageIndex += 1;
                            mRefreshLayout.finishRefresh();
                        }
                    } else {
                        mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                        mRefreshLayout.finishRefresh(false);
                    }
                }, e -> {
                    ErrorReporter.report(e);
                    mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                    mRefreshLayout.finishRefresh(false);
                }));
    }

    public void loadMore() {
        // Requests the current pageIndex without resetting it. For example, after two loaded pages
        // it asks for page 3.
        disposables.add(apiService.getMessageByPid(tokenStore.getToken(), pageId, pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    if (page.isSuccess()) {
                        List<ObjMessage> messageList = page.getMessages();
                        if (messageList.isEmpty()) {
                            // An empty page shows the empty state only when nothing is on screen;
                            // otherwise it just ends the load-more. pageIndex is left unchanged,
                            // so the next pull asks for the same page again.
                            if (messages.isEmpty())
                                mStatusView.showEmpty(getThemeColor(), v -> loadFirstPage());
                            else
                                mRefreshLayout.finishLoadMore();
                        } else {
                            messages.addAll(messageList);
                            messageAdapter.notifyDataSetChanged();
                            pageIndex += 1;
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        // On failure, the status layout appears only when no messages are shown.
                        // Otherwise the load-more ends as failed, and both the items and pageIndex
                        // are kept so a retry requests the same page.
                        if (messages.isEmpty())
                            mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                        else
                            mRefreshLayout.finishLoadMore(false);
                    }
                }, e -> {
                    ErrorReporter.report(e);

                    if (messages.isEmpty())
                        mStatusView.showError(getThemeColor(), v -> loadFirstPage());
                    else
                        mRefreshLayout.finishLoadMore(false);
                }));
    }
}
