/*
 * Holds SDK-wide constants: version and platform labels, two host-name lists, the base request URL
 * and domain, and relative endpoint paths. Most fields are public and not final, so other code can
 * reassign them at runtime.
 */
package com.sy277.sdk.api;

public class Constant {
    public static final String SDK_VERSION = "v9.0";

    public static final String SDK_PLATFORM = "brand-a";

    private static final String SDK_VERSION_TAG = "msdk";

    public static String[] HTTPS_URLS = new String[]{
            "brand-a.example",
            "brand-b.example",
            "brand-c.example"
    };

    public static String[] HTTP_URLS = new String[]{
            "brand-d.example",
            "brand-e.example",
            "brand-f.example"
    };

    public static String REQUEST_URL = "https://sdk.brand-a.example/";

    public static String REQUEST_DOMAIN = "brand-a";

    /**
     * Each path is "index.php/" plus the private tag and then the endpoint. For example, INIT
     * becomes "index.php/msdk/init?generation=2", whose generation matches Core.GENERATION.
     */
    public static String INIT = "index.php/" + SDK_VERSION_TAG + "/init?generation=2";

    public static String REFRESH_GAME_DATA = "index.php/" + SDK_VERSION_TAG + "/game_data";

    public static String BUOY_INFO = "index.php/" + SDK_VERSION_TAG + "/get_buoy_info";

    public static boolean IS_TOUTIAOSDK_INITED = false;

    public static String GET_USER_CERTIFICATION = "index.php/" + SDK_VERSION_TAG + "/get_user_certification";

    public static String UPDATE_USER_GAME_ONLINE = "index.php/" + SDK_VERSION_TAG + "/update_user_game_time";

    public static String CERTIFICATION_PAGE = "index.php/" + SDK_VERSION_TAG + "/certification_page";
}
