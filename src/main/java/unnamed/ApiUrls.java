/*
 * Holds the service endpoint strings, each built as a path appended to baseUrl, which comes from
 * the api.baseUrl system property or a built-in default.
 */
package unnamed;

public class ApiUrls {

    public static String baseUrl = System.getProperty("api.baseUrl", "https://api.service.example");
    public static String backupUrl = "https://api.service.example";
    public static String fallbackUrl = "https://api.service.example";

    /**
     * These constants are concatenated once when the class initializes, so setting the property or
     * reassigning baseUrl afterwards leaves them unchanged.
     */
    public static final String configUrl = baseUrl + "/v2/config";
    public static final String specialUrl = baseUrl + "/v2/special";

    public static final String listUrl = baseUrl + "/v2/list";
    public static final String itemUrl = baseUrl + "/v2/item";
    public static final String supportUrl = baseUrl + "/v2/support";
    public static final String userUrl = baseUrl + "/v2/user";

    public static final String orderUrl = baseUrl + "/v2/order";

    /**
     * The log endpoints share the /v2/log prefix, with the subscribe events nested one level
     * deeper under /v2/log/subscribe.
     */
    public static final String logFirstOpenUrl = baseUrl + "/v2/log/firstopen";
    public static final String logFirstHomeUrl = baseUrl + "/v2/log/firsthome";
    public static final String logProgressUrl = baseUrl + "/v2/log/progress";
    public static final String logSubscribeViewUrl = baseUrl + "/v2/log/subscribe/view";
    public static final String logSubscribeBtnUrl = baseUrl + "/v2/log/subscribe/btn";
    public static final String logSubscribeSuccessUrl = baseUrl + "/v2/log/subscribe/success";
    public static final String logSubscribeQaUrl = baseUrl + "/v2/log/subscribe/qa";
    public static final String logOthersUrl = baseUrl + "/v2/log/others";
}
