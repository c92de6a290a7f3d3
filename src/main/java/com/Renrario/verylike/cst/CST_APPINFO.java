package com.Renrario.verylike.cst;

/**
 * Stored-value keys and server addresses.
 */
public class CST_APPINFO {
    public static final String TOKEN = "token";
    public static final String USER_NAME = "user_name";
    public static final String USER_HEAD_IMG = "user_head_img";
    public static final String ISVIP = "is_vip";
    public static final String IS_GUIDE_FIRST = "is_guide_first";
    public static final String IS_SHOW_PERMISSION = "is_show_permission";
    public static final String SWITCH_SUSPEND = "switch_suspend";
    public static final String HOMEDATA = "home_data";
    public static final String PAY_SUCCESS_MSG = "pay_success_msg";
    public static final String WECHAT = "wechat";

    /** Rows asked for per page. */
    public static final int PAGE_SIZE = 10;
    public static final String BANNELVERSIONNUM = "1";

    /** The API host, set by the system property renrario.base_url. */
    public static final String BASE_URL = System.getProperty("renrario.base_url", "http://127.0.0.1:8080/");
    public static final String LOVE_TOOLS_BASE_URL = BASE_URL;
    public static final String ARTICLE_URL = BASE_URL + "article/";

    /** The build's packaging time; SMS login is offered for 10 days after it. */
    public static final String PACKAGING_TIME = "2026-08-01 00:00";
}
