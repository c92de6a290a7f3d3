/*
 * Login reply: data holds the token, name, avatar address, VIP flag and expiry, and a
 * mobile-binding flag.
 */
package com.Renrario.verylike.model;

public class LoginBean extends BaseBean {
    public LoginParamsBean data;

    public static class LoginParamsBean {
        public String token, name, portraitUrl;
        public int vip;
        public String vipTime;
        public int isMobileBinding;
    }
}
