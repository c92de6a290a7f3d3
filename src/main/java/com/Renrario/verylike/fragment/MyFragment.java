/*
 * Builds the personal-profile tab: it binds the views, makes this fragment the one click handler
 * for them, and sends each tapped row to another fragment or activity. Each time the fragment
 * becomes visible, RefreshPageInfo reads the stored token. With a token, it fetches the user info,
 * fills in the avatar, name and membership expiry, and caches name, avatar and VIP flag through
 * SPUtils. Without a token, it tells the parent MainTabFragment that the user is logged out.
 * Logout posts the token, clears the cached login keys on success and then calls RefreshPageInfo,
 * which now finds no token and takes the logged-out path.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.activity.AboutUsFiveActivity;
import com.Renrario.verylike.activity.UserInfoRenrarioActivity;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.LoginBean;
import com.Renrario.verylike.qq.RainbowQQClient;
import com.Renrario.verylike.utils.CommonUtils;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.utils.UrlUtils;
import com.Renrario.verylike.widget.ConfirmDialog;
import com.Renrario.verylike.widget.GlideCircleWithBorder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

/**
 * A single listener serves every clickable view, and onClick tells them apart by view id.
 */
public class MyFragment extends RainBowDelagate implements View.OnClickListener {
    private ImageView imgSetting;
    private RelativeLayout ltUserInfo;
    private ImageView imgHead;
    private TextView tvName;
    private RelativeLayout rltOpenVip;
    private LinearLayout ltMyCousers;
    private LinearLayout ltMyCollects;
    private LinearLayout ltUserRecord;
    private LinearLayout ltMyRecord;
    private LinearLayout ltContactService;
    /**
     * Built once in initData and reused for every avatar load in RefreshPageInfo, so initData must
     * run before the first refresh.
     */
    private RequestOptions options;
    private LinearLayout lt_service;
    private TextView tv_logout;
    private LinearLayout lt_help;
    private LinearLayout lt_setting;
    private LinearLayout lt_miji;
    private LinearLayout lt_emoji;
    private LinearLayout lt_activity_code;
    private TextView tv_vip_time;
    private LinearLayout lt_reply;
    private ImageView img_setting;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my;
    }

    /**
     * The Bundle is empty because this page takes no arguments.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        setTopbar(rootView, "我的", false);
        initData();
        initListener();
    }

    private void initData() {
        // The same default head drawable covers all three Glide cases: while loading
        // (placeholder), when the URL is null (fallback) and when the load fails (error).
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.drawable.icon_userhead_default)
                .fallback(R.drawable.icon_userhead_default)
                .error(R.drawable.icon_userhead_default);
    }

    /**
     * Each field used here must already be set by assignViews, because a null field would throw on
     * setOnClickListener.
     */
    private void initListener() {
        lt_service.setOnClickListener(this);
        ltUserInfo.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        rltOpenVip.setOnClickListener(this);

        ltMyCousers.setOnClickListener(this);
        ltMyCollects.setOnClickListener(this);

        ltMyRecord.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        ltContactService.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        lt_help.setOnClickListener(this);
        lt_setting.setOnClickListener(this);
        lt_miji.setOnClickListener(this);
        lt_emoji.setOnClickListener(this);
        lt_activity_code.setOnClickListener(this);
        lt_reply.setOnClickListener(this);
    }

    /**
     * Each field type must match the view type in fragment_my, or binding throws ClassCastException.
     */
    private void assignViews(@NonNull View rootView) {
        imgSetting = rootView.findViewById(R.id.setting);
        ltUserInfo = rootView.findViewById(R.id.lt_user_info);
        imgHead = rootView.findViewById(R.id.img_head);
        img_setting = rootView.findViewById(R.id.img_setting);
        tvName = rootView.findViewById(R.id.tv_name);
        tv_vip_time = rootView.findViewById(R.id.tv_vip_time);
        lt_reply = rootView.findViewById(R.id.lt_reply);
        ltUserRecord = rootView.findViewById(R.id.lt_user_record);
        ltMyCousers = rootView.findViewById(R.id.lt_my_cousers);
        ltMyCollects = rootView.findViewById(R.id.lt_my_collects);
        ltMyRecord = rootView.findViewById(R.id.lt_my_record);
        ltContactService = rootView.findViewById(R.id.lt_contact_service);
        rltOpenVip = rootView.findViewById(R.id.rlt_open_vip);
        lt_service = rootView.findViewById(R.id.lt_service);
        tv_logout = rootView.findViewById(R.id.tv_logout);
        lt_help = rootView.findViewById(R.id.lt_help);
        lt_setting = rootView.findViewById(R.id.lt_setting);
        lt_miji = rootView.findViewById(R.id.lt_miji);
        lt_emoji = rootView.findViewById(R.id.lt_emoji);
        lt_activity_code = rootView.findViewById(R.id.lt_activity_code);
    }

    @Override
    public void onClick(View v) {
        // Ids without a matching case fall through the switch, so the tap does nothing.
        switch (v.getId()) {
            case R.id.lt_verbalzz_trick:
                _mActivity.start(CircleHomeFragment.newInstance());
                break;
            case R.id.lt_activation_code:
                // A token of "" (the default when none is stored) counts as logged out and opens
                // the login page instead.
                if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {
                    _mActivity.start(ActivationCodeFragment.newInstance());
                } else {
                    _mActivity.start(LoginFragment.newInstance());
                }
                break;
            case R.id.lt_activity_code:
                _mActivity.start(ActivationCodeFragment.newInstance());
                break;
            case R.id.lt_show:
                _mActivity.start(ExhibitionFragment.newInstance(1));
                break;
            case R.id.lt_voice_list:
                _mActivity.start(FMListFragment.newInstance(1));
                break;
            // These three ids share one target and all open the user-info activity.
            case R.id.img_setting:
            case R.id.lt_user_info:
            case R.id.setting:
                UserInfoRenrarioActivity.Launcher(_mActivity);
                break;

            case R.id.rlt_open_vip:
                _mActivity.start(BlackCardMemberFragment.newInstance());
                break;

            // These three rows open the same list fragment, told apart only by the int they pass:
            // 3 for courses, 2 for collections and 1 for messages.
            case R.id.lt_my_cousers:
                //我的课程
                _mActivity.start(MyCollectionFragment.newInstance(3));
                break;
            case R.id.lt_my_collects:
                //我的收藏
                _mActivity.start(MyCollectionFragment.newInstance(2));
                break;
            case R.id.lt_my_record:
                //我的留言
                _mActivity.start(MyCollectionFragment.newInstance(1));
                break;

            case R.id.lt_contact_service:
                //联系客服
                String wechat = (String) SPUtils.get(_mActivity, CST_APPINFO.WECHAT, "");
                // Confirming hands the number to CommonUtils.copy and shows a short toast, while
                // cancelling does nothing.
                new ConfirmDialog(_mActivity, "有任何问题请添加导师微信咨询：" + wechat, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String num) {
                        CommonUtils.copy(wechat);
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "").setBtn_ConfirmText("复制微信号");
                break;

            case R.id.tv_logout:
                //退出登录
                startLoginOut();
                break;

            // This reads the same WECHAT key as the contact-service row, so both dialogs show the
            // same number and only the prompt text differs.
            case R.id.lt_service:
                String serviceNo = (String) SPUtils.get(_mActivity, CST_APPINFO.WECHAT, "");
                new ConfirmDialog(_mActivity, "有任何问题请添加客服小姐姐微信咨询：" + serviceNo, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String num) {
                        CommonUtils.copy(serviceNo);
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "").setBtn_ConfirmText("复制微信号");
                break;
            case R.id.lt_help:
                // Opens the privacy-policy page in a WebViewFragment, with the URL built by
                // UrlUtils.
                _mActivity.start(WebViewFragment.newInstance("", UrlUtils.getPrivateProtocol(_mActivity), "隐私政策", 1));
                break;
            case R.id.lt_miji:
                AboutUsFiveActivity.Launch(_mActivity);
                break;
            case R.id.lt_emoji:
                _mActivity.start(PicIndexFragment.newInstance());
                break;
            case R.id.lt_reply:
                _mActivity.start(ReplyFragment.newInstance());
                break;
        }
    }

    private void startLoginOut() {
        // The token is read at tap time and posted as-is, even when it is empty.
        String mToken = (String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", mToken)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The cached login keys are removed only inside the success callback, so
                        // they stay in place if the request never reports success.
                        SPUtils.remove(getActivity(), CST_APPINFO.TOKEN);
                        SPUtils.remove(getActivity(), CST_APPINFO.USER_HEAD_IMG);
                        SPUtils.remove(getActivity(), CST_APPINFO.USER_NAME);
                        SPUtils.remove(getActivity(), CST_APPINFO.ISVIP);
                        // The QQ SDK session is logged out as well, so a later QQ login starts
                        // fresh.
                        RainbowQQClient.getInstance().getTencent().logout(_mActivity);
                        // With TOKEN now removed, the refresh takes the no-token branch and asks
                        // the parent tab fragment to switch to the logged-out state.
                        RefreshPageInfo();
                    }
                })
                .build()
                .post();
    }

    /**
     * Called from onSupportVisible and after logout, so the header always reflects the token
     * stored at that moment.
     */
    private void RefreshPageInfo() {
        String mToken = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(mToken)) {
            RestClient.builder()
                    .setUrl("user/info")
                    .setParams("token", mToken)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // If the reply fails to parse into a null bean, the page is left
                            // unchanged.
                            final LoginBean bean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            if (bean != null) {
                                // Only code 200 fills the page. Any other code is passed to
                                // CommonUtils.LogOut together with this fragment, and the server
                                // message is shown as a toast.
                                if (bean.code == 200) {
                                    final LoginBean.LoginParamsBean data = bean.data;
                                    //头像
                                    Glide.with(_mActivity).load(data.portraitUrl).apply(options).into(imgHead);
                                    // Only vip == 1 shows the expiry line, which is vipTime
                                    // followed by "到期". Any other value, such as 0, hides it with
                                    // GONE, so it takes no layout space.
                                    if (data.vip == 1) {
                                        tv_vip_time.setVisibility(View.VISIBLE);
                                        tv_vip_time.setText(data.vipTime + "到期");
                                    } else {
                                        tv_vip_time.setVisibility(View.GONE);
                                    }
                                    // The label is always updated, but the name is cached only
                                    // when it is non-empty, so an empty reply never overwrites a
                                    // stored name.
                                    tvName.setText(data.name);
                                    if (!TextUtils.isEmpty(data.name)) {
                                        SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, data.name);
                                    }
                                    if (!TextUtils.isEmpty(data.portraitUrl)) {
                                        SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, data.portraitUrl);
                                    }
                                    // Unlike name and avatar, the VIP flag is cached on every
                                    // successful reply, including 0.
                                    SPUtils.put(_mActivity, CST_APPINFO.ISVIP, data.vip);
                                } else {
                                    //退出登录
                                    CommonUtils.LogOut(MyFragment.this, bean.code);
                                    ToastUtil.showShort(_mActivity, bean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            // getParentFragment returns null when there is no parent, in which case nothing is
            // notified. A parent of any other type would make the cast throw ClassCastException.
            MainTabFragment mainTabFragment = (MainTabFragment) getParentFragment();
            if (mainTabFragment != null) {
                mainTabFragment.LogoutSuccess();
            }

        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        // Refreshing here, rather than once in onBindView, reloads the header each time the page
        // is shown again, for example after login or profile editing.
        super.onSupportVisible();
        RefreshPageInfo();
    }
}
