/*
 * Builds the calbenor endpoint addresses by appending each name directly to the calbenor_base_url
 * setting, with no separator added.
 */
package calbenor;

import brameza.commerce.utils.PrefsUtils;

/**
 * Service addresses of the calbenor module, under the shipped setting calbenor_base_url.
 */
public class ApiUrls {

    /**
     * Read once when the class loads, so it needs onCreate to have run, and later changes to the
     * setting do not reach these fields.
     */
    private static final String baseUrl = PrefsUtils.getString("calbenor_base_url");

    public static String queryPhoneNumberUrl = baseUrl + "queryPhoneNumber";
    public static String accessTokenUrl = baseUrl + "accessToken";
    public static String verifyTicketUrl = baseUrl + "verifyTicket";
    public static String submitStudentInfoUrl = baseUrl + "submitStudentInfo";
    public static String appDetailUrl = baseUrl + "appDetail";
}
