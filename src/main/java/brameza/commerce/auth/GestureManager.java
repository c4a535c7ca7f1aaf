package brameza.commerce.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.brameza.xuepay.common.GsonUtils;
import com.brameza.xuepay.common.TokenStore;
import com.brameza.xuepay.entity.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import brameza.commerce.application.XuePayApplication;

/**
 * Checks the stored token with the server before a guarded action and keeps the verified user in
 * AccountSession.
 */
public class GestureManager {
    private static final GestureManager INSTANCE = new GestureManager();

    public static GestureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread: errorCode 0 with the user filled in, 2 for a refused token, 1 for
     * a failed call.
     */
    public void verify(GestureCallback callback) {
        TokenStore tokenStore = XuePayApplication.getInstance().getTokenStore();
        XuePayApplication.getInstance().getService().getInfoByToken(tokenStore.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        AccountSession.getInstance().setCurrentUser(GsonUtils.fromJson(response.getData(), UserInfo.class));
                        callback.onResult(0, 0, response);
                    } else {
                        callback.onResult(0, 2, response.getMessage());
                    }
                }, e -> callback.onResult(0, 1, e));
    }

    public void reset() {
        AccountSession.getInstance().setCurrentUser(null);
    }

    /**
     * Stores the token that a finished web login carries in its URL; 0 when there was one.
     */
    public int handleLoginUrl(String url) {
        String token = Uri.parse(url).getQueryParameter("token");
        if (TextUtils.isEmpty(token))
            return 1;
        XuePayApplication.getInstance().getTokenStore().setToken(token);
        return 0;
    }
}
