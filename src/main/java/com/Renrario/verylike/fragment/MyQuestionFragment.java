/*
 * Lets the user pick a period and a question category, type a question and post it. On bind, it
 * fetches the period list and preselects the first period, then chains a category request for that
 * period and preselects the first category. The lists times and types hold the titles shown by the
 * selector dialogs, while questionTimeBean and typeBean hold the matching ids at the same
 * positions. Picking another period clears the categories and fetches them again, and submitting
 * posts the token, the text and the selected type and time ids.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.BaseBean;
import com.Renrario.verylike.model.QuestionTimeBean;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.widget.CustomSelectorDailog;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends RainBowDelagate implements View.OnClickListener {

    private LinearLayout lt_period;
    private LinearLayout lt_question_type;
    private TextView tv_time;
    private TextView tv_type;
    private Button btn_confirm;
    /**
     * Holds titles only, in the same order as questionTimeBean.data, so a dialog position doubles
     * as an index for looking up the id.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Kept in the same order as typeBean.data, for the same position-to-id lookup.
     */
    private List<String> types = new ArrayList<>();
    private QuestionTimeBean questionTimeBean;
    private QuestionTimeBean typeBean;
    private EditText et_question;
    /**
     * The selected period and category ids sent by ask(). Both stay null until the first replies
     * set them.
     */
    private String time;
    private String type;
    private TextView tv_save;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_question;
    }

    public static MyQuestionFragment newInstance() {
        Bundle args = new Bundle();
        MyQuestionFragment fragment = new MyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        assignViews(rootView);
        setTopbar(rootView, "提问", true);
        initData();
    }

    private void initData() {
        // The category request is nested inside the period callback because it needs the first
        // period's id.
        RestClient.builder()
                .setUrl("youaskianswer/time")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                        // Needs a non-empty data list, since get(0) on an empty one throws
                        // IndexOutOfBoundsException.
                        time = questionTimeBean.data.get(0).id;
                        tv_time.setText(questionTimeBean.data.get(0).title);
                        for (int i = 0; i < questionTimeBean.data.size(); i++) {
                            times.add(questionTimeBean.data.get(i).title);
                        }
                        RestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time", questionTimeBean.data.get(0).id)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        // Like the period step, this preselects the first category
                                        // and needs at least one entry.
                                        tv_type.setText(typeBean.data.get(0).title);
                                        type = typeBean.data.get(0).id;
                                        for (int i = 0; i < typeBean.data.size(); i++) {
                                            types.add(typeBean.data.get(i).title);
                                        }
                                    }
                                })
                                .build()
                                .post();
                    }
                })
                .build()
                .post();
    }

    private void assignViews(@NonNull View rootView) {
        lt_period = rootView.findViewById(R.id.lt_period);
        lt_question_type = rootView.findViewById(R.id.lt_question_type);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_type = rootView.findViewById(R.id.tv_type);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);
        et_question = rootView.findViewById(R.id.et_question);
        tv_save = rootView.findViewById(R.id.tv_save);
        // tv_save is made visible and relabelled as the link to the user's own question list.
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("我的问题");
        lt_period.setOnClickListener(this);
        lt_question_type.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_save.setOnClickListener(this);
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
        super.onSupportVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                //提交问题
                ask();
                break;
            case R.id.lt_period:
                //选择时间
                new CustomSelectorDailog(_mActivity, times, new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        // position indexes questionTimeBean.data, because times was filled from
                        // that list in the same order.
                        time = questionTimeBean.data.get(position).id;
                        tv_time.setText(text);

                        // Clearing types right away means the category dialog shows nothing until
                        // the new reply arrives, while type keeps the previous period's id until
                        // then.
                        types.clear();
                        //请求问题类型列表
                        RestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time", time)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // The reply replaces typeBean, types and the selection
                                        // with the new period's categories. A reply for a period
                                        // that is no longer picked is dropped.
                                        if (!questionTimeBean.data.get(position).id.equals(time)) {
                                            return;
                                        }
                                        // For example, if the user picks period A and then period
                                        // B, A's late reply fails the check above, so B's
                                        // categories are not overwritten.
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        tv_type.setText(typeBean.data.get(0).title);
                                        type = typeBean.data.get(0).id;
                                        // This clears the list again so that two replies for the
                                        // same period don't append their titles twice.
                                        types.clear();
                                        for (int i = 0; i < typeBean.data.size(); i++) {
                                            types.add(typeBean.data.get(i).title);
                                        }
                                    }
                                })
                                .build()
                                .post();
                    }
                });
                break;
            case R.id.lt_question_type:
                //选择问题类型
                new CustomSelectorDailog(_mActivity, types, new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        // The position maps into typeBean.data, which matches the order of types.
                        type = typeBean.data.get(position).id;
                        tv_type.setText(text);
                    }
                });
                break;
            case R.id.tv_save:
                _mActivity.start(new MyQuestionListFragment());
                break;
        }
    }

    private void ask() {
        // When the user is not logged in, the token is "" and is still posted.
        String token = (String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        String question = et_question.getText().toString();
        // Only an empty field is rejected, so whitespace-only text is submitted.
        if (TextUtils.isEmpty(question)) {
            ToastUtil.showShort(_mActivity, "您还没填写问题");
        } else {
            RestClient.builder()
                    .setUrl("youaskianswer/my/ask")
                    .setParams("token",token)
                    .setParams("question", question)
                    .setParams("type", type)
                    .setParams("time", time)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            // Only code 200 gives feedback. Other codes show nothing, and the text
                            // field is not cleared on success.
                            if (bean.code == 200) {
                                ToastUtil.showShort(_mActivity, "提问成功，请耐心等待导师回复");
                            }
                        }
                    })
                    .build()
                    .post();
        }
    }
}
