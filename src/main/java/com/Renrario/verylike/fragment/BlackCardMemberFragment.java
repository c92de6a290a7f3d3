/*
 * Shows the member-purchase screen: it fetches the purchasable member tiers from "rights/list"
 * into a list shown by MemberTypeAdapter, tracks the chosen tier's id and price plus the pay
 * channel in type, and turns a choice into a "payment/createPayment" request. The returned payment
 * string goes to WxPay when type is 1, or to the Alipay PayTask on a worker thread when type is 2,
 * and the Alipay result comes back through mHandler. A payment that succeeds, or an activation
 * code accepted by ActivationCodeFragment, ends in CopyWechatDialog, which offers to copy a stored
 * WeChat id before leaving the screen.
 */
package com.Renrario.verylike.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Renrario.verylike.R;
import com.Renrario.verylike.adapter.MemberTypeAdapter;
import com.Renrario.verylike.alipay.PayResult;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.DataStringBean;
import com.Renrario.verylike.model.MemberListBean;
import com.Renrario.verylike.utils.CommonUtils;
import com.Renrario.verylike.utils.DensityUtil;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.widget.CustomPaySelectorDailog;
import com.Renrario.verylike.widget.GlideCircleWithBorder;
import com.Renrario.verylike.widget.ModelDialog;
import com.Renrario.verylike.widget.MyRecyclerView;
import com.Renrario.verylike.widget.PaySuccessDialog;
import com.Renrario.verylike.wxpay.WxPay;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackCardMemberFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView wxIv;
    private ImageView zfbIv;
    private Button btOpen;
    private LinearLayout ltContent;
    private ImageView img_head;
    private TextView tv_name;
    private TextView tv_vip;
    private ImageView img_tips;
    private ImageView imgVipLogo;
    private MyRecyclerView recyclerView;
    private RelativeLayout payorderAlipayRl;
    private ImageView imgAlipay;
    private RelativeLayout payorderWechatRl;
    private ImageView imgWechat;
    private ImageView img_back;
    private ImageView img_big_vip;
    private RequestOptions options;
    private MemberTypeAdapter memberTypeAdapter;
    /**
     * Backing list handed to MemberTypeAdapter; getMemberList clears and refills this same list
     * before notifying the adapter, so the field is never given a new list.
     */
    private List<MemberListBean> data = new ArrayList<>();
    /**
     * Empty until the tier list loads or a row is tapped; onClick refuses to start a payment while
     * it is empty.
     */
    private String memberEquityId;// 会员权益id
    /**
     * Copied from the chosen tier; it is read only by PayDialog for its price line.
     */
    private double payPrice;//支付价格
    private TextView tv_member_explain;
    private Button bt_activation_code;
    private TextView tv_open_member_num;
    private int type = 1;// 1是微信  2是支付宝

    /**
     * Message codes for mHandler; aliPay posts SDK_PAY_FLAG with the raw Alipay result string as
     * obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The arguments bundle is empty; nothing in this fragment reads arguments.
     */
    public static BlackCardMemberFragment newInstance() {
        Bundle bundle = new Bundle();
        BlackCardMemberFragment fragment = new BlackCardMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_open_member;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "开通会员");
        // Must be built before assignViews runs, because assignViews applies these options to the
        // avatar load; a missing or failing avatar URL shows the default head image.
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.drawable.icon_userhead_default).fallback(R.drawable.icon_userhead_default)
                .error(R.drawable.icon_userhead_default);
        getMemberList();
        assignViews(rootView);
        onClickListener();
        memberTypeAdapter = new MemberTypeAdapter(data);
        recyclerView.setAdapter(memberTypeAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        memberTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // A row tap both selects the tier and opens the channel picker; choosing WeChat or
            // Alipay there sets type and starts payment at once, so this path needs no separate
            // confirm button.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                memberTypeAdapter.setItemChecked(position);
                memberEquityId = memberTypeAdapter.getData().get(position).id;
                payPrice = memberTypeAdapter.getData().get(position).price;
                tv_member_explain.setText(memberTypeAdapter.getData().get(position).content);//显示会员解释文字

                new CustomPaySelectorDailog(_mActivity, new CustomPaySelectorDailog.OnDialogPayTypeSelect() {
                    @Override
                    public void onWxPay() {
                        type = 1;
                        startPay();
                    }

                    @Override
                    public void onAliPay() {
                        type = 2;
                        startPay();
                    }
                });
            }
        });

        //今日开通人数
        int openNum = (int) SPUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
        // The stored count is keyed by today's date plus "member", so each day starts at 0 and
        // gets a fresh value. That value is random in [100, 200) after truncation, e.g. 0.437 *
        // 100 + 100 = 143.7 becomes 143, and it is saved so the same number shows for the rest of
        // the day.
        if (openNum == 0) {
            openNum = (int) (Math.random() * 100 + 100);
            SPUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", openNum);
        }
        // Html.fromHtml applies the font colour to the number only and turns the <br> into a line
        // break.
        String htmlString = "今日已开通<font color='#FFB508'>" + openNum + "</font>人<br>开通会员立享尊贵黑卡权益";
        tv_open_member_num.setText(Html.fromHtml(htmlString));
    }

    private void assignViews(View rootView) {
        img_head = rootView.findViewById(R.id.img_head);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_vip = rootView.findViewById(R.id.tv_vip);
        img_tips = rootView.findViewById(R.id.img_tips);
        ltContent = rootView.findViewById(R.id.lt_content);
        imgVipLogo = rootView.findViewById(R.id.img_vip_logo);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        payorderAlipayRl = rootView.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = rootView.findViewById(R.id.img_alipay);
        zfbIv = rootView.findViewById(R.id.zfb_iv);
        payorderWechatRl = rootView.findViewById(R.id.payorder_wechat_rl);
        imgWechat = rootView.findViewById(R.id.img_wechat);
        img_back = rootView.findViewById(R.id.img_back);
        wxIv = rootView.findViewById(R.id.wx_iv);
        btOpen = rootView.findViewById(R.id.bt_open);
        tv_member_explain = rootView.findViewById(R.id.tv_member_explain);
        bt_activation_code = rootView.findViewById(R.id.bt_activation_code);
        tv_open_member_num = rootView.findViewById(R.id.tv_open_member_num);
        img_big_vip = rootView.findViewById(R.id.img_big_vip);

        // Height is the screen width scaled by 607/750 with integer division, e.g. a 1080 px wide
        // screen gives 1080 * 607 / 750 = 874 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(_mActivity) * 607 / 750);
        img_tips.setLayoutParams(layoutParams);

        // Avatar URL, nickname and VIP flag come from shared preferences; missing values default
        // to "", "" and 0.
        String userHead = (String) SPUtils.get(_mActivity, CST_APPINFO.USER_HEAD_IMG, "");
        String userNickname = (String) SPUtils.get(_mActivity, CST_APPINFO.USER_NAME, "");
        int isVip = (int) SPUtils.get(_mActivity, CST_APPINFO.ISVIP, 0);
        // Only a stored 1 counts as VIP; any other value shows the not-opened label and the large
        // VIP badge.
        if (isVip == 1) {
            tv_vip.setText("已开通");
            img_big_vip.setVisibility(View.INVISIBLE);
        } else {
            tv_vip.setText("未开通");
            img_big_vip.setVisibility(View.VISIBLE);
        }

        Glide.with(_mActivity).load(userHead).apply(options).into(img_head);
        tv_name.setText(userNickname);
    }

    /**
     * Every registered view routes to onClick, which dispatches on the view id.
     */
    private void onClickListener() {
        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);
        btOpen.setOnClickListener(this);
        bt_activation_code.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Fetches the tier list without a token. On code 200 the list is replaced and the first tier
     * becomes the default selection, so the open buttons can pay before any row is tapped; any
     * other response, or one that does not parse, leaves the list and the selection as they were.
     */
    private void getMemberList() {
        RestClient.builder()
                .setUrl("rights/list")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean bean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (bean != null && bean.code == 200) {
                            // Removing the list's own elements from itself empties it before the
                            // new tiers are added.
                            data.removeAll(data);
                            data.addAll(bean.data);
                            if (data.size() > 0) {
                                memberEquityId = data.get(0).id;
                                payPrice = data.get(0).price;
                                tv_member_explain.setText(memberTypeAdapter.getData().get(0).content);//显示会员解释文字
                            }
                            memberTypeAdapter.setIntData();
                            memberTypeAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .build().get();
    }

    /**
     * The pay rows only change type and swap the tick icons; the tv_save branch starts the
     * activation-code screen with request code 100, whose result arrives in onFragmentResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                pop();
                break;
            case R.id.tv_save://输入激活码
                startForResult(ActivationCodeFragment.newInstance(), 100);
                break;
            case R.id.payorder_wechat_rl:
                type = 1;
                wxIv.setVisibility(View.VISIBLE);
                zfbIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.payorder_alipay_rl:
                type = 2;
                wxIv.setVisibility(View.INVISIBLE);
                zfbIv.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_open:
            case R.id.bt_activation_code:
                // Pays for the current selection with whatever channel type last held, which is 1
                // unless a pay row or the dialog changed it.
                if (!TextUtils.isEmpty(memberEquityId)) {
                    startPay();
                } else {
                    ToastUtil.showShort(_mActivity, "请选择会员权益");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Needs a stored login token; without one it shows a prompt and opens LoginFragment, and no
     * request is sent. The request carries the tier id, the channel as payType (1 WeChat, 2
     * Alipay) and orderType 1; on code 200, bean.data is the payment string for that channel's
     * SDK.
     */
    private void startPay() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("payment/createPayment")
                    .setParams("token", token)
                    .setParams("id", memberEquityId)
                    .setParams("payType", type)
                    .setParams("orderType", 1)
                    .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean bean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (bean != null && bean.code == 200) {
                                // Branches on type as it stands when the response arrives; any
                                // value other than 1 or 2 leaves bean.data unused.
                                if (type == 1) {
                                    new WxPay(_mActivity, bean.data, new WxPay.OnWxPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity, "支付成功");
                                            // Argument 2 selects the "membership opened" title in
                                            // CopyWechatDialog.
                                            CopyWechatDialog(2);
                                        }

                                        @Override
                                        public void onFailed(String errorStr) {
                                            // Shows the SDK's error text when it gives one,
                                            // otherwise a generic failure message.
                                            if (!TextUtils.isEmpty(errorStr)) {
                                                ToastUtil.show(_mActivity, errorStr, 500);
                                            } else {
                                                ToastUtil.show(_mActivity, "支付失败", 500);
                                            }
                                        }
                                    }).sendPayReq();
                                } else if (type == 2) {
                                    aliPay(bean.data);
                                }

                            } else if (bean != null) {
                                CommonUtils.LogOut(BlackCardMemberFragment.this, bean.code);
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                        }
                    }).build().post();
        } else {
            ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
            _mActivity.start(LoginFragment.newInstance());
        }

    }

    /**
     * 支付宝支付业务
     */
    private void aliPay(final String payInfo) {
        // PayTask.pay waits for the Alipay flow to finish and then returns its result string, so
        // it is kept off the calling thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                String result = alipay.pay(payInfo, true);

                // The raw result travels as msg.obj under SDK_PAY_FLAG; PayResult parses it again
                // inside handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用，结果交给 mHandler 处理
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only SDK_PAY_FLAG leads to follow-up: status 9000 opens the success dialog, 8000 shows a
     * pending notice and leaves the screen, and any other status shows a failure and stays on this
     * screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        CopyWechatDialog(2);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            pop();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object came with the message, joined to the label as text.
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Request code 100 is the one used when starting ActivationCodeFragment; result code 200
     * counts as a successful activation and opens the dialog with its activation title.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {//激活码成功
            CopyWechatDialog(1);
        }
    }

    /**
     * Builds a channel picker showing payPrice; its two rows use the same ids as this screen's pay
     * rows and route to onClick, so tapping one only sets type and toggles this screen's tick
     * icons.
     */
    private void PayDialog() {
        ModelDialog dialog = new ModelDialog(getActivity(), R.layout.layout_pay_dialog, R.style.normal_theme_dialog);
        RelativeLayout payorder_rl_wechat = dialog.findViewById(R.id.payorder_wechat_rl);
        RelativeLayout payorder_rl_alipay = dialog.findViewById(R.id.payorder_alipay_rl);
        TextView tv_pay_price = dialog.findViewById(R.id.tv_pay_price);
        // payPrice is a double, so concatenation prints it in Java's default form, e.g. 99 shows
        // as 99.0.
        tv_pay_price.setText("应付：￥" + payPrice);
        payorder_rl_alipay.setOnClickListener(this);
        payorder_rl_wechat.setOnClickListener(this);
        dialog.show();
    }

    /**
     * The parameter type shadows the field and only picks the title: 1 for activation, 2 for
     * payment. Nothing is built when no WeChat id is stored; both dialog buttons end with pop, and
     * confirm first copies the id.
     */
    private void CopyWechatDialog(int type) {
        String wechatId = (String) SPUtils.get(getActivity(), CST_APPINFO.WECHAT, "");
        String payMsg = (String) SPUtils.get(getActivity(), CST_APPINFO.PAY_SUCCESS_MSG, "");
        if (!TextUtils.isEmpty(wechatId)) {
            PaySuccessDialog paySuccess = new PaySuccessDialog(getActivity(), payMsg, new PaySuccessDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(String content) {
                    //复制微信号
                    CommonUtils.copy(wechatId);
                    ToastUtil.showShort(getActivity(), "复制成功");
                    pop();
                }

                @Override
                public void onCancel() {
                    pop();
                }
            });
            paySuccess.setBtn_ConfirmText("复制微信号");
            if (type == 1) {
                paySuccess.setTitle("会员激活成功");
            } else if (type == 2) {
                paySuccess.setTitle("会员开通成功");
            }
        }
    }

}
