/*
 * Creates the app's shared services when the process starts and hands them to screens. onCreate
 * first stores itself as the static instance. It then builds a Retrofit XuePayService with its
 * base URL from ApiConfig, a SharedPreferences-backed token store, a SessionHelper and a
 * ThemeProvider. Screens get these through the getters on getInstance() or by passing themselves
 * to inject, which picks setters by the target's runtime type. Before onCreate has run,
 * getInstance() and the four getters return null.
 */
package brameza.commerce.application;

import android.app.Application;

import com.brameza.xuepay.api.XuePayService;
import com.brameza.xuepay.common.SessionHelper;
import com.brameza.xuepay.common.SharedPreferencesTokenStore;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.common.http.BaseUrlInterceptor;
import com.brameza.xuepay.ui.LoginActivity;
import com.brameza.xuepay.ui.LoginActivityInjector;
import com.brameza.xuepay.ui.dialog.FingerprintDialogFragment;
import com.brameza.xuepay.ui.dialog.FingerprintDialogFragmentInjector;
import com.brameza.xuepay.ui.fragment.AppsFragment;
import com.brameza.xuepay.ui.fragment.AppsFragmentInjector;
import com.brameza.xuepay.ui.fragment.HomeFragment;
import com.brameza.xuepay.ui.fragment.HomeFragmentInjector;
import com.brameza.xuepay.ui.fragment.MessageFragment;
import com.brameza.xuepay.ui.fragment.MessageFragmentInjector;
import com.brameza.xuepay.ui.fragment.MessagePageFragment;
import com.brameza.xuepay.ui.fragment.MessagePageFragmentInjector;
import com.brameza.xuepay.ui.fragment.PersonalFragment;
import com.brameza.xuepay.ui.fragment.PersonalFragmentInjector;
import com.brameza.xuepay.util.theme.ThemeProvider;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

import brameza.commerce.api.ApiConfig;

/**
 * The application and its one component: it creates the singletons once and hands them on to the
 * screens through their members injectors.
 */
public class XuePayApplication extends Application {
    /**
     * PrefsUtils, RequestHelper, StringUtils, GestureManager and the base screens reach the
     * context and services through this handle, so none of them can work until onCreate has
     * assigned it.
     */
    private static XuePayApplication instance;

    /**
     * Each of these four is created once in onCreate, and the same object goes to every screen, so
     * state kept in one is seen by all of them.
     */
    private XuePayService service;
    private TokenStore tokenStore;
    private SessionHelper sessionHelper;
    private ThemeProvider themeProvider;

    public static XuePayApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This has to come before the Retrofit build, because ApiConfig.getBaseUrl goes through
        // PrefsUtils, which calls getInstance() for the preferences and the assets defaults.
        instance = this;
        // Planting the debug tree is what makes the Timber.e calls in ErrorReporter and PrefsUtils
        // reach the Android log.
        Timber.plant(new Timber.DebugTree());

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).build();
        // The base URL is read once, here, and Retrofit rejects one whose path does not end in
        // '/'. Calls subscribe on Schedulers.io() by default, so callers such as
        // GestureManager.verify only need to switch back to the main thread.
        service = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(XuePayService.class);
        tokenStore = new SharedPreferencesTokenStore(this);
        sessionHelper = new SessionHelper();
        themeProvider = new ThemeProvider(this);
    }

    public XuePayService getService() {
        return service;
    }

    public TokenStore getTokenStore() {
        return tokenStore;
    }

    public SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    public ThemeProvider getThemeProvider() {
        return themeProvider;
    }

    /**
     * Members injection for the screens that ask for it.
     */
    public void inject(Object target) {
        // The types are checked in this fixed order and only the first match is served, so a
        // subclass of a listed type gets that type's setters. Any other target is left untouched
        // without an error. HomeFragment through PersonalFragment and LoginActivity get the
        // service and token store, PersonalFragment and LoginActivity also get the session helper,
        // and the fingerprint dialog gets only the theme.
        if (target instanceof HomeFragment) {
            HomeFragmentInjector.setApiService((HomeFragment) target, service);
            HomeFragmentInjector.setTokenStore((HomeFragment) target, tokenStore);
        } else if (target instanceof AppsFragment) {
            AppsFragmentInjector.setApiService((AppsFragment) target, service);
            AppsFragmentInjector.setTokenStore((AppsFragment) target, tokenStore);
        } else if (target instanceof MessageFragment) {
            MessageFragmentInjector.setApiService((MessageFragment) target, service);
            MessageFragmentInjector.setTokenStore((MessageFragment) target, tokenStore);
        } else if (target instanceof MessagePageFragment) {
            MessagePageFragmentInjector.setApiService((MessagePageFragment) target, service);
            MessagePageFragmentInjector.setTokenStore((MessagePageFragment) target, tokenStore);
        } else if (target instanceof PersonalFragment) {
            PersonalFragmentInjector.setApiService((PersonalFragment) target, service);
            PersonalFragmentInjector.setTokenStore((PersonalFragment) target, tokenStore);
            PersonalFragmentInjector.setSessionHelper((PersonalFragment) target, sessionHelper);
        } else if (target instanceof LoginActivity) {
            LoginActivityInjector.setApiService((LoginActivity) target, service);
            LoginActivityInjector.setTokenStore((LoginActivity) target, tokenStore);
            LoginActivityInjector.setSessionHelper((LoginActivity) target, sessionHelper);
        } else if (target instanceof FingerprintDialogFragment) {
            FingerprintDialogFragmentInjector.setTheme((FingerprintDialogFragment) target, themeProvider);
        }
    }
}
