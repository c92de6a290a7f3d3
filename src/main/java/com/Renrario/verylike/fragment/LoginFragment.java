/*
 * Phone-number login screen that also offers QQ and WeChat sign-in. onBindView looks up the views,
 * routes their clicks to onClick, builds the 60-second code timer, sizes the header image from the
 * screen width and shows or hides the SMS-code area by app age. onClick checks input and asks the
 * server for an SMS code or an SMS login, while the social buttons first sign in through the
 * client singletons, whose callback posts the returned openId and accessToken to the server. A
 * successful login stores token, name, avatar URL and VIP flag through SPUtils, calls
 * MainTabFragment.LoginSuccess when one is found and pops this fragment.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.LoginBean;
import com.Renrario.verylike.qq.IQQSignInCallback;
import com.Renrario.verylike.qq.RainbowQQClient;
import com.Renrario.verylike.utils.CountDownTimerUtils;
import com.Renrario.verylike.utils.DensityUtil;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.wechat.IWeChatSignInCallback;
import com.Renrario.verylike.wechat.RainbowWeChat;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.Date;
import java.util.WeakHashMap;

/**
 * _mActivity and pop are inherited from RainBowDelagate; this class supplies the layout id through
 * setLayout and wires the views in onBindView.
 */
public class LoginFragment extends RainBowDelagate implements View.OnClickListener {
    private ImageView imgClose;
    private EditText etMobileNo;
    private EditText etCheckNo;
    private TextView tvCheckNo;
    private Button btnLogin;
    /**
     * Created in initTimer during onBindView. startLogin, getSmsCode and onDestroy all use it, so
     * they rely on the view having been bound first.
     */
    CountDownTimerUtils countDownTimerUtils;
    private ImageView img_qq_login;
    private ImageView img_wx_login;
    private ImageView img_bg_top;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private LinearLayout ltGreeting;

    @Override
    public Object setLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        assignViews(view);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvCheckNo.setOnClickListener(this);
        img_qq_login.setOnClickListener(this);
        img_wx_login.setOnClickListener(this);
        initTimer();

        // Sizes scale with the screen width. For example, a width of 1080 gives marginTop 270, an
        // image height of (int)(993.6) = 993, a top margin of 370 and a greeting left padding of
        // 135.
        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        int marginTop = screenWidth / 4;
        int imgbgHeight = (int) (screenWidth * 0.92F);
        RelativeLayout.LayoutParams imgBgParams =
                new RelativeLayout.LayoutParams(screenWidth, imgbgHeight);
        imgBgParams.topMargin = 100 + marginTop;

        img_bg_top.setLayoutParams(imgBgParams);
        ltGreeting.setPadding(screenWidth / 8, marginTop, 0, 0);

        // SMS-code login is hidden once 10 or more days have passed since packaging
        long dayDiff = DateUtils.getDayDiff(DateUtils.str2Date(CST_APPINFO.PACKAGING_TIME, "yyyy-MM-dd HH:mm"), new Date());
        if (dayDiff >= 10) {
            lt_veritify_code_login.setVisibility(View.GONE);
        } else {
            lt_veritify_code_login.setVisibility(View.VISIBLE);
        }

    }

    private LinearLayout lt_veritify_code_login;

    /**
     * Each id must exist in fragment_login. onBindView sets click listeners on these fields right
     * after this returns.
     */
    private void assignViews(View view) {
        imgClose = view.findViewById(R.id.img_close);
        ltGreeting = view.findViewById(R.id.lt_greeting);
        etMobileNo = view.findViewById(R.id.et_mobile_No);
        etCheckNo = view.findViewById(R.id.et_check_No);
        tvCheckNo = view.findViewById(R.id.tv_checkNo);
        btnLogin = view.findViewById(R.id.btn_login);
        img_qq_login = view.findViewById(R.id.img_qq_login);
        img_wx_login = view.findViewById(R.id.img_wx_login);
        img_bg_top = view.findViewById(R.id.img_bg_top);
        lt_veritify_code_login = view.findViewById(R.id.lt_veritify_code_login);
    }

    private void initTimer() {
        // The timer is tied to tvCheckNo with a 60000 ms total and a 1000 ms tick, so it runs
        // sixty one-second steps.
        countDownTimerUtils=new CountDownTimerUtils(tvCheckNo,60000,1000,_mActivity);
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all five clickable views, so the view id selects the action.
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = etMobileNo.getText().toString().trim();
                String code = etCheckNo.getText().toString().trim();
                // The phone is trimmed, then checked only for being non-empty and exactly 11
                // characters long. A failure shows a toast and stops before any request.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // The code only has to be non-empty; its length is not checked here.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(_mActivity, "请输入验证码");
                    return;
                }
                startLogin(phone, code);
                break;
            case R.id.img_close:
                // Closing reuses the same LoginSuccess call as a real login. Only the tab-3 page
                // has MainTabFragment as its parent; a page started over another one has none.
                MainTabFragment mainTabFragment = (MainTabFragment) getParentFragment();
                if (mainTabFragment != null) {
                    mainTabFragment.LoginSuccess();
                }
                // The fragment pops whether or not a parent was found to notify.
                pop();
                break;
            case R.id.img_qq_login:
                startQQLogin();
                break;
            case R.id.img_wx_login:
                startWechatLogin();
                break;
            case R.id.tv_checkNo:
                // The phone field is read and checked again on its own, so a code can be requested
                // before anything is typed into the code field.
                String smsPhone = etMobileNo.getText().toString().trim();
                if (TextUtils.isEmpty(smsPhone) || smsPhone.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                getSmsCode(smsPhone);
                break;
        }
    }

    private void startQQLogin() {

        // The callback is registered before QQSignIn starts, so the later sign-in result is
        // delivered to it. QQSignIn needs the activity.
        RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
            @Override
            public void onSignInSuccess(String openId, String accessToken) {
                startQQLogin(openId, accessToken);
            }

            @Override
            public void onSignInSuccess(String data) {

            }
        }).QQSignIn(_mActivity);


    }

    private void startWechatLogin() {

        // This mirrors startQQLogin, but WeChatSignIn takes no activity.
        RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
            @Override
            public void onSignInSuccess(String openId, String accessToken) {
                startWechatLogin(openId, accessToken);
            }

            @Override
            public void onSignInSuccess(String data) {

            }
        }).WeChatSignIn();
    }

    private void startLogin(String phone, String code) {
        // The device's unique id goes with the phone and code, as it does in getSmsCode.
        String uniqueId = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder()
                .setUrl("user/sms/login")
                .setParams("phone", phone)
                .setParams("code", code)
                .setParams("uniqueCode", uniqueId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);

                        // A login counts as successful only if the parse gave an object and its
                        // code is 200. Anything else goes to the toast below.
                        if (loginBean != null && loginBean.code == 200) {
                            SPUtils.put(_mActivity, CST_APPINFO.TOKEN, loginBean.data.token);
                            SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, loginBean.data.name);
                            SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, loginBean.data.portraitUrl);
                            SPUtils.put(_mActivity, CST_APPINFO.ISVIP, loginBean.data.vip);

                            etMobileNo.setText("");
                            etCheckNo.setText("");
                            // Calling onFinish right after cancel runs the timer's
                            // end-of-countdown handling at once instead of waiting out the
                            // remaining seconds.
                            countDownTimerUtils.cancel();
                            countDownTimerUtils.onFinish();
                            ToastUtil.showShort(_mActivity, "登录成功");
                            // This looks up the parent fragment, as img_close does, unlike the
                            // social logins, which search the activity.
                            MainTabFragment mainTabFragment = (MainTabFragment) getParentFragment();
                            if (mainTabFragment != null) {
                                mainTabFragment.LoginSuccess();
                            }
                            pop();
                        } else {
                            // The server's message is shown when a response was parsed, and a
                            // fixed failure text when parsing gave null.
                            ToastUtil.showShort(_mActivity, loginBean != null ? loginBean.message : "登录失败");
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Transport or server errors show only the message. The input fields and
                        // timer are left as they are.
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    public void getSmsCode(String phone) {
        String uniqueId = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", phone)
                .setParams("uniqueCode", uniqueId)
                .setParams("opt", 1)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // tvCheckNo is made unclickable before the countdown starts, so a second
                        // code cannot be requested while it runs. Nothing here makes it clickable
                        // again.
                        tvCheckNo.setClickable(false);

                        countDownTimerUtils.start();

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                }).build()
                .post();
    }

    public void startWechatLogin(String openId, String accessToken) {
        // These parameters carry the third-party openId and accessToken plus
        // CST_APPINFO.BANNELVERSIONNUM. The same three keys are sent by startQQLogin.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);
        RestClient.builder().setUrl("user/weixin/login")
                .setParams(params).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                if (loginBean != null && loginBean.data != null) {
                    // The user is logged in only when isMobileBinding equals 1. Any other value, a
                    // null data field or a failed parse leaves the screen open with no message.
                    if (loginBean.data.isMobileBinding == 1) {
                        SPUtils.put(_mActivity, CST_APPINFO.TOKEN, loginBean.data.token);
                        SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, loginBean.data.name);
                        SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, loginBean.data.portraitUrl);
                        SPUtils.put(_mActivity, CST_APPINFO.ISVIP, loginBean.data.vip);

                        ToastUtil.showShort(_mActivity, "登录成功");
                        // The fragment is found through the activity rather than through
                        // getParentFragment, so a MainTabFragment elsewhere in the activity is
                        // still notified.
                        MainTabFragment fragment = _mActivity.findFragment(MainTabFragment.class);
                        if (fragment != null) {
                            fragment.LoginSuccess();
                        }
                        pop();
                    }
                }
            }
        }).build().post();
    }

    public void startQQLogin(String openId, String accessToken) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);
        // Same flow as startWechatLogin, but posted to the QQ endpoint. The same isMobileBinding
        // check and stored fields apply.
        RestClient.builder().setUrl("user/qq/login")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        if (loginBean != null && loginBean.data != null) {
                            if (loginBean.data.isMobileBinding == 1) {
                                SPUtils.put(_mActivity, CST_APPINFO.TOKEN, loginBean.data.token);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, loginBean.data.name);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, loginBean.data.portraitUrl);
                                SPUtils.put(_mActivity, CST_APPINFO.ISVIP, loginBean.data.vip);
                                ToastUtil.showShort(_mActivity, "登录成功");
                                MainTabFragment fragment = _mActivity.findFragment(MainTabFragment.class);
                                if (fragment != null) {
                                    fragment.LoginSuccess();
                                }
                                pop();
                            }
                        }

                    }
                }).build().post();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled here so it stops updating tvCheckNo once the fragment is
        // destroyed.
        countDownTimerUtils.cancel();
    }


}
