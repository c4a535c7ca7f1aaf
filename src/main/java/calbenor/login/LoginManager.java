/*
 * Runs the app's login and registration calls to the backend, each as an asynchronous POST through
 * RequestHelper that reports to a ResultCallback. The expected order is queryPhoneNumber, which
 * sends the device IMSI to get the phone number, then fetchAccessToken, then verifyTicket or
 * submitStudentInfo. Those last two send the phoneNumber and accessToken fields held by the shared
 * singleton. fetchAppDetail reads the phone and token from the "login" preference store instead of
 * the fields. Every callback gets 0 first, then 0 for success or 1 for failure, then the response,
 * a bean or an error text.
 */
package calbenor.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import calbenor.ApiUrls;
import calbenor.bean.AppDetailBean;
import calbenor.util.JsonUtils;
import calbenor.util.LogUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import brameza.commerce.application.XuePayApplication;
import brameza.commerce.callback.ResultCallback;
import brameza.commerce.network.RequestHelper;
import brameza.commerce.network.ResponseListener;
import brameza.commerce.utils.PreferenceStore;
import brameza.commerce.utils.PrefsUtils;

/**
 * 登录的管理者
 */
public class LoginManager {

    /**
     * Created eagerly, so all callers share one set of token and phone fields.
     */
    private static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Set only by a successful fetchAccessToken. Until then it is null and is sent that way by
     * verifyTicket and submitStudentInfo.
     */
    private String accessToken;

    /**
     * Held only in memory: it is not written to loginStore, and no shown method reads it.
     */
    private String pubKey;

    //手机号码
    private String phoneNumber;

    private PreferenceStore loginStore = new PreferenceStore(XuePayApplication.getInstance(), "login");

    private String logTag = "mylgo";

    /**
     * Reads the device and SIM identifiers, persists only the ICCID under "iccid", logs all four
     * and returns the IMSI. TelephonyManager throws SecurityException without phone-state
     * permission, and that exception is not caught here.
     */
    private String readDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) XuePayApplication.getInstance()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String phoneNumber = tm.getLine1Number();
        String iccid = tm.getSimSerialNumber();
        String imsi = tm.getSubscriberId();
        loginStore.put("iccid", iccid);
        LogUtils.i(logTag, "IMEI:" + imei);
        LogUtils.i(logTag, "MSISDN:" + phoneNumber);
        LogUtils.i(logTag, "ICCID" + iccid);
        LogUtils.i(logTag, "IMSI" + imsi);
        return imsi;
    }

    /**
     * 查询手机号码
     *
     * @param callback
     */
    public void queryPhoneNumber(final ResultCallback callback) {

        // The IMSI is the only parameter sent to the lookup service.
        String imsi = readDeviceInfo();

        //call query phone number service
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imsi", imsi);
        RequestHelper.send(Request.Method.POST, ApiUrls.queryPhoneNumberUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // respCode is compared case-insensitively with "0000". Any other code is
                    // reported as the text "code：info".
                    if (response.getString("respCode").equalsIgnoreCase("0000")) {
                        // Stored both in the field, for verifyTicket and submitStudentInfo, and
                        // under PHONE, for fetchAppDetail.
                        phoneNumber = response.getString("phoneNum");
                        loginStore.put("PHONE", phoneNumber);
                        //发布消息，获取手机号码成功

                        callback.onResult(0, 0, response);
                    } else {
                        callback.onResult(0, 1, response.getString("respCode") + "：" + response.getString("respInfo"));
                    }
                } catch (Exception e) {
                    // A missing respCode or phoneNum key makes getString throw JSONException,
                    // which is reported as a request error.
                    callback.onResult(0, 1, "请求错误");
                }

            }

            @Override
            public void onError(VolleyError error) {
                callback.onResult(0, 1, "网络异常");
            }
        });
    }

    /**
     * 获取访问令牌
     *
     * @param callback
     */
    public void fetchAccessToken(String phoneNumber, final ResultCallback callback) {
        // The phoneNumber parameter shadows the field, so the field is not changed by this call.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", phoneNumber);
        //调用获取accessToken服务
        RequestHelper.send(Request.Method.POST, ApiUrls.accessTokenUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // No respCode check here: success only requires both keys to be present. If
                    // accessToken parses but pubKey is missing, the field is already updated while
                    // the store keeps its old token.
                    accessToken = response.getString("accessToken");
                    pubKey = response.getString("pubKey");
                    loginStore.put("accessToken", accessToken);
                    callback.onResult(0, 0, response);
                } catch (Exception e) {
                    callback.onResult(0, 1, "返回错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                callback.onResult(0, 1, "网络异常");
            }
        });
    }

    /**
     * Relies on the phoneNumber and accessToken fields set earlier in this process. On a
     * non-"0000" code it passes the whole JSON response, not a text.
     */
    public void verifyTicket(String ticket, String sessionKey, String aid, String schoolCode, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", phoneNumber);
        params.put("ticket", ticket);
        params.put("accessToken", accessToken);
        params.put("sessionKey", sessionKey);
        params.put("clientType", "app");
        params.put("aid", aid);
        params.put("schoolCode", schoolCode);
        RequestHelper.send(Request.Method.POST, ApiUrls.verifyTicketUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString("respCode").equalsIgnoreCase("0000")) {
                        callback.onResult(0, 0, response);
                    } else {
                        // On failure the third callback argument is either this JSONObject or a
                        // String, so callers must handle both types.
                        callback.onResult(0, 1, response);
                    }
                } catch (Exception e) {
                    callback.onResult(0, 1, "返回错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onResult(0, 1, "网络异常");
            }
        });
    }

    /**
     * 提交学生数据
     *
     * @param name
     * @param sno
     * @param certNo
     * @param sessionKey
     * @param aid
     * @param callback
     */
    public void submitStudentInfo(String name, String sno, String certNo, String sessionKey, String aid, final ResultCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", phoneNumber);
        params.put("accessToken", accessToken);
        params.put("clientType", "app");
        params.put("name", name);
        params.put("sno", sno);
        params.put("certType", "001");
        params.put("certNo", certNo);
        params.put("aid", aid);
        // The school code comes from the PrefsUtils key School_id, not from a parameter as in
        // verifyTicket.
        params.put("schoolCode", PrefsUtils.getString("School_id"));
        params.put("sessionKey", sessionKey);
        RequestHelper.send(Request.Method.POST, ApiUrls.submitStudentInfoUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString("respCode").equalsIgnoreCase("0000")) {
                        callback.onResult(0, 0, response);
                    } else {
                        callback.onResult(0, 1, response);
                    }
                } catch (Exception e) {
                    callback.onResult(0, 1, "返回错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onResult(0, 1, "网络异常");
            }
        });
    }

    /**
     * 获取应用详细信息
     * @param aid
     * @param callback
     */
    public void fetchAppDetail(String aid, String schoolcode, final ResultCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // User id and token come from loginStore keys PHONE and accessToken, not from the fields
        // above. A successful queryPhoneNumber and fetchAccessToken write those keys.
        map.put("userId", loginStore.get("PHONE"));
        map.put("accessToken", loginStore.get("accessToken"));
        map.put("clientType","app");
        map.put("aid",aid);
        map.put("schoolCode", schoolcode);
        // 日志中不输出accessToken
        HashMap<String, String> loggedMap = new HashMap<String, String>(map);
        loggedMap.put("accessToken", "***");
        LogUtils.d("mylog",loggedMap.toString()+"     333333333333");
        RequestHelper.send(Request.Method.POST,ApiUrls.appDetailUrl,map,new ResponseListener(){
            @Override
            public void onSuccess(JSONObject response){
                try {
                    LogUtils.d("mylog",response.toString());
                    if(response.getString("respCode").equalsIgnoreCase("0000")){
                        // Parses the nested "obj" object into AppDetailBean. A missing obj or a
                        // parse failure goes to the catch below.
                        AppDetailBean appDetailBean = JsonUtils.fromJson(response.getJSONObject("obj").toString(), AppDetailBean.class);
                        //发布消息，获取应用详情成功
                        callback.onResult(0,0,appDetailBean);
                    }
                    else{
                        callback.onResult(0,1,response.getString("respCode") + "："
                                + response.getString("respInfo"));
                    }
                }catch (Exception e){
                    // Any JSON or parse exception above is reported as a request error.
                    callback.onResult(0,1,"请求错误");
                }
            }

            @Override
            public void onError(VolleyError error){

                callback.onResult(0,1,"网络异常");
            }
        });
    }
}
