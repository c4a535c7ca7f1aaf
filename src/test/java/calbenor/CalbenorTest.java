/*
 * Robolectric tests for two parts of calbenor: SuperNfcActivity's secure-element channel, reached
 * through an SEService, and LoginManager's chain of phone-number query, access token and app
 * detail against StubServer. Both results arrive through callbacks, so each test waits on the main
 * looper through TestSupport.waitUntil.
 */
package calbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import brameza.commerce.callback.ResultCallback;
import brameza.commerce.utils.PrefsUtils;
import calbenor.bean.AppDetailBean;
import calbenor.login.LoginManager;

import com.brameza.xuepay.TestSupport;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.SEService;

@RunWith(RobolectricTestRunner.class)
public class CalbenorTest {

    public static class SimActivity extends SuperNfcActivity {
    }

    @Test
    public void simAppletChannelAnswersApdusAndRefusesShortAid() {
        SimActivity activity = Robolectric.buildActivity(SimActivity.class).setup().get();
        // A one-slot array lets the connection lambda publish the service; the wait ends once the
        // SEService callback has filled it.
        SEService[] service = new SEService[1];
        new SEService(activity, s -> service[0] = s);
        TestSupport.waitUntil(() -> service[0] != null);

        // With the full-length AID the channel opens; the read-binary answer must be the stored
        // sim_ef_07 preference followed by 9000, so the applet's file content comes from
        // PrefsUtils.
        Channel channel = activity.openSeChannel(service[0], "D1560001010001600000000100000000");
        assertEquals("正常", activity.statusMessage);
        assertEquals("9000", activity.transmitApduHex(channel, SuperNfcActivity.selectAidApdu));
        assertEquals(PrefsUtils.getString("sim_ef_07") + "9000", activity.transmitApduHex(channel, SuperNfcActivity.readBinaryApdu));
        assertEquals("0001000000640620240901129000", activity.transmitApduHex(channel, SuperNfcActivity.readRecordApdu));

        // A short AID is refused before any channel opens, giving null and the length message;
        // transmitApdu with a null channel also returns null instead of throwing.
        assertNull(activity.openSeChannel(service[0], "D15600"));
        assertEquals("AID长度不正确", activity.statusMessage);
        assertNull(activity.transmitApdu(null, SuperNfcActivity.selectAidApdu));
    }

    /** Runs one LoginManager call and returns {code, result}. */
    private static Object[] await(Consumer<ResultCallback> call) {
        // result[1] is the completion signal, so a callback that delivers a null result makes
        // waitUntil fail after 30 s even when the code was set.
        Object[] result = new Object[2];
        call.accept((type, code, r) -> {
            result[0] = code;
            result[1] = r;
        });
        TestSupport.waitUntil(() -> result[1] != null);
        return result;
    }

    @Test
    public void loginManagerChainsToAppDetailAndReportsNetworkFailure() {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission and subscriber id go onto the shadows before LoginManager is first used.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        LoginManager login = LoginManager.getInstance();

        Object[] phone = await(login::queryPhoneNumber);
        assertEquals(0, phone[0]);
        // The phone number comes from the first call's JSONObject in its phoneNum field, so these
        // calls must run in this order.
        Object[] token = await(cb -> login.fetchAccessToken(((JSONObject) phone[1]).optString("phoneNum"), cb));
        assertEquals(0, token[0]);
        // appDetail is refused unless queryPhoneNumber and fetchAccessToken stored PHONE and accessToken
        Object[] detail = await(cb -> login.fetchAppDetail("A00000000386980701", "10001", cb));
        assertEquals("校园卡", ((AppDetailBean) detail[1]).getAppName());

        String url = ApiUrls.queryPhoneNumberUrl;
        // Port 1 on loopback forces a connection failure; the finally puts the previous URL back
        // so later tests are unaffected.
        ApiUrls.queryPhoneNumberUrl = "http://127.0.0.1:1/";
        try {
            // Only the result text is checked here, not the code.
            assertEquals("网络异常", await(login::queryPhoneNumber)[1]);
        } finally {
            ApiUrls.queryPhoneNumberUrl = url;
        }
    }
}
