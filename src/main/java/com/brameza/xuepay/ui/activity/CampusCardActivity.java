/*
 * The activity waits for GestureManager's verification and only then loads data. On success it
 * fetches the card message and the account info in parallel, then fetches the app named by the
 * card message's extraData, and finally builds one pager page per account entry. Any failure along
 * that chain ends in a single toast. All subscriptions live in one CompositeDisposable that
 * onDestroy disposes.
 */
package com.brameza.xuepay.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.entity.UserInfo;
import com.brameza.xuepay.ui.adapter.CardAccountPagerAdapter;
import com.brameza.xuepay.util.combiner.AppListPair;
import com.brameza.xuepay.util.combiner.CombinedResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import brameza.commerce.R;
import brameza.commerce.application.XuePayApplication;
import brameza.commerce.auth.AccountSession;
import brameza.commerce.auth.GestureManager;
import brameza.commerce.utils.ToastUtils;

/**
 * The current user's card and account balances, one page each. The card message names the charge
 * app (extraData) that the charge buttons open.
 */
public class CampusCardActivity extends AppCompatActivity {
    /**
     * Disposing it in onDestroy cancels requests still in flight, so their callbacks do not touch
     * a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_card);
        pager = findViewById(R.id.card_pager);
        // errorCode 0 loads the accounts. 2 shows the token-expired message, and any other value
        // shows the generic load error.
        GestureManager.getInstance().verify((code, errorCode, data) -> {
            if (errorCode == 0)
                loadAccounts(AccountSession.getInstance().getCurrentUser());
            else
                ToastUtils.show(this, errorCode == 2 ? R.string.err_token_expired : R.string.err_load_data);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void loadAccounts(UserInfo user) {
        XuePayService service = XuePayApplication.getInstance().getService();
        String token = XuePayApplication.getInstance().getTokenStore().getToken();
        // zip waits for both requests and pairs their results; if either fails, the whole chain
        // fails. flatMap then reads pair.first's extraData as the app id for a third request and
        // bundles all three responses. The pager is touched only after observeOn switches to the
        // main thread.
        disposables.add(Observable.zip(service.getCardMessage(token, user.getSno()), service.getAccountInfo(token, user.getAccount()), AppListPair::new)
                .flatMap(pair -> service.getAppById(token, pair.first.getExtraData().getAsString())
                        .map(app -> new CombinedResult<>(pair.first, pair.second, app)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAccounts, e -> ToastUtils.show(this, R.string.err_load_data)));
    }

    /**
     * The three lists grow together, one entry per JSON object, so index i in each describes page
     * i. For example, a card response with one account and an account response with two give three
     * pages, card first.
     */
    private void showAccounts(CombinedResult<ApiResponse, ApiResponse, ApiResponse> result) {
        List<String> titles = new ArrayList<>();
        List<String> moneys = new ArrayList<>();
        List<Boolean> chargeFlags = new ArrayList<>();
        for (ApiResponse response : Arrays.asList(result.first, result.second)) {
            // A failed response, or data that is not an array, adds no pages rather than failing.
            if (response.isSuccess() && response.getData().isJsonArray()) {
                for (JsonElement element : response.getData().getAsJsonArray()) {
                    JsonObject account = element.getAsJsonObject();
                    titles.add(account.get("NAME").getAsString());
                    moneys.add(account.get("MONEY").getAsString());
                    chargeFlags.add(account.get("CHARGE").getAsBoolean());
                }
            }
        }
        // chargeApp is null when the third request reports failure. The adapter receives that
        // null.
        AppMenuItem chargeApp = result.third.isSuccess() ? GsonUtils.fromJson(result.third.getData(), AppMenuItem.class) : null;
        pager.setAdapter(new CardAccountPagerAdapter(this, titles, moneys, chargeFlags, chargeApp));
    }
}
