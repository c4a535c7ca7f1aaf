/*
 * Handles the order response for WeChat payment and opens the payment page. handleResponse parses
 * the reply as JSON. If the error code reports a failure, it passes code 1 and the server message
 * to sendResult. Otherwise it reads a URL and starts CcbH5PayActivity with that URL and the pay
 * style. The constructor copies the Builder's url and activity, fixes the style to WECHAT_PAY with
 * H5 pay on, and registers the callback and activity on the PayUiHelper singleton, which later
 * delivers the results.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.activity.CcbH5PayActivity;
import com.symetor.ccbnetpay.callback.PayCallback;
import com.symetor.ccbnetpay.util.Logger;
import com.symetor.ccbnetpay.util.PayUiHelper;

import org.json.JSONObject;

public class WechatPlatform extends Platform{

    /**
     * 解析下单应答，成功时唤起微信支付
     */
    @Override
    protected void handleResponse(String response) {
        // Long responses are split into 3000-character log entries by Logger.
        Logger.debug("result --" + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String errCode = jsonObject.getString("ERRCODE");
            // The comparison ignores case. Any other code counts as failure. A missing key makes
            // getString throw, so the catch below handles it.
            if (!errCode.equalsIgnoreCase("000000")) {   //失败
                String errMsg = jsonObject.getString("ERRMSG");
                sendResult(1, errMsg);
                return;
            }

            //成功！启动微信支付
            String wechatUrl = jsonObject.getString("");
            Logger.debug("---唤起微信支付的URL---" + wechatUrl);

            //启动微信支付
            activity.startActivity(CcbH5PayActivity.createIntent(activity, wechatUrl, payStyle));
        } catch (Exception e) {
            // Any parse error, missing key or launch error ends here with code 1 and a fixed
            // message.
            sendResult(1, "");
        }


    }

    /**
     * builder类
     *
     */
    public static class Builder {
        private String url;
        private Activity activity;
        /**
         * If no callback is set, PayUiHelper.handleResult drops every result.
         */
        private PayCallback callback = null;

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Platform build() {
            return new WechatPlatform(this);
        }
    }

    public WechatPlatform(Builder builder) {
        this.url = builder.url;
        this.activity = builder.activity;
        this.payStyle = PayStyle.WECHAT_PAY;
        this.useH5Pay = true;
        // PayUiHelper is a process-wide singleton, so each newly built platform replaces the
        // callback and activity used for all later results and dialogs.
        PayUiHelper.getInstance().setCallback(builder.callback);
        PayUiHelper.getInstance().setActivity(activity);
    }
}
