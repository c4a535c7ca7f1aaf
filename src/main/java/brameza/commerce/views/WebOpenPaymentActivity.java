package brameza.commerce.views;

import brameza.commerce.api.ApiConfig;
import brameza.commerce.utils.PrefsUtils;

/**
 * Opens the payment page for a scanned code with the extra "param" as its query.
 */
public class WebOpenPaymentActivity extends WebOpenBeanAppActivity {
    @Override
    protected String buildUrl() {
        return ApiConfig.getBaseUrl() + PrefsUtils.getString("payment_path") + "?" + getIntent().getStringExtra("param");
    }
}
