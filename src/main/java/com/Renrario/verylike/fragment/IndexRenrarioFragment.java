/*
 * Builds the home screen as a vertical list whose rows come from one index/info request.
 * onBindView binds the adapter to verbalTrickItemBeans, starts that request and installs two click
 * listeners that route tapped views to other pages by view id. The reply is turned into typed rows
 * (banner, function grid, titled hot videos, up to five recommended articles) that are appended to
 * the shared list before the adapter is notified once. A separate rights request can fetch a
 * rights list, and it runs again when a child page returns request code 400 with result 200. Like
 * and collect taps update counts in the list first and then post to the server, and a floating
 * launcher icon is added when a stored switch is on.
 */
package com.Renrario.verylike.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.Renrario.verylike.MainFiveActivity;
import com.Renrario.verylike.R;
import com.Renrario.verylike.adapter.VerbalTrickAdapter;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.BannerBean;
import com.Renrario.verylike.model.BaseBean;
import com.Renrario.verylike.model.ClassifyBean;
import com.Renrario.verylike.model.DataStringBean;
import com.Renrario.verylike.model.FMItemBean;
import com.Renrario.verylike.model.HomeListItemBean;
import com.Renrario.verylike.model.HomePageBean;
import com.Renrario.verylike.model.HomeTitleItemBean;
import com.Renrario.verylike.model.MemberListBean;
import com.Renrario.verylike.model.QuestionTimeBean;
import com.Renrario.verylike.model.StartBean;
import com.Renrario.verylike.model.VerbalTrickItemBean;
import com.Renrario.verylike.model.VideoItemBean;
import com.Renrario.verylike.utils.CommonUtils;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.video.MP3PlayFragment;
import com.Renrario.verylike.video.PLVideoViewNewActivity;
import com.Renrario.verylike.widget.ConfirmDialog;
import com.Renrario.verylike.widget.UpdateVersionDownload;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

//  首页
public class IndexRenrarioFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener{
    /**
     * The same list object is handed to the adapter in onBindView. getIndexData appends rows to
     * it, and both click listeners read it by adapter position, so row order here must match what
     * the adapter shows.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    private VerbalTrickItemBean verbalTrickItemBean8;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private VerbalTrickAdapter verbalTrickAdapter;
    private SwipeRefreshLayout verbal_refresh;
    private List<Fragment> fragments= new ArrayList<>();
    private List<ClassifyBean> mTabClassify = new ArrayList<>();
    /**
     * Both hold the server's rights flags as strings and default to "0" until getVerbalTrickAuth
     * stores the reply values. Only words "0" together with switch "1" leads to the rights list
     * request.
     */
    private String mSwitch = "0";
    private String mWords = "0";
    /**
     * The first entry of a successful rights/words/list reply. It stays null when that request is
     * not made or when its data list is empty.
     */
    private MemberListBean mVerbalTrickBean;
    private StartBean starBean;

    /**
     * The last parsed index/info reply. It is assigned whenever parsing succeeds, but only a code
     * of 200 turns it into rows.
     */
    private HomePageBean mHomePageBean;

    private int starNum = 1;
    private boolean isAddStar = true;

    /**
     * Fixed label rows, with tags in each entry separated by two spaces.
     */
    private String [] questionTimeTable = {"聊天搭讪  社交撩妹  暗恋", "套路  表白  约会", "相处技巧  吵架  出轨",
            "分手挽回  走出失恋  自我提升", "读懂女性  思考总结  挽回婚姻"};
    private String [] hotSearchTable = {"开场白  幽默调侃  表情  冷读  表白  价值聊天  牵手接吻  恋爱邀约"};


    /**
     * Static, so one value is shared by every instance. When it is true, a trick tap opens that
     * trick's list; otherwise the activation-code dialog path runs.
     */
    public static boolean isActivate = true;
    /**
     * Attaches an empty Bundle so this instance has non-null arguments.
     */
    public static  IndexRenrarioFragment newInstance(){
        Bundle args = new Bundle();
        IndexRenrarioFragment fragment = new IndexRenrarioFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_five_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "");

        // The adapter gets the backing list before getIndexData is called, so rows added later
        // only need notifyDataSetChanged to appear.
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        // Registers this fragment for the adapter's onItemChildClick and onBannerChildClick
        // callbacks, which are implemented below.
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        mRecyclerView.setAdapter(verbalTrickAdapter);
        getIndexData();

        // Handles taps on child views inside rows. The switch is on the tapped view's id, and
        // position is the adapter position used to index verbalTrickItemBeans.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()){
                    case R.id.img_option_look:
                        _mActivity.start(VideoTeachFragment.newInstance());
                        break;
                    case R.id.img_option_study:
                        _mActivity.start(ArticleTeachFragment.newInstance());
                        break;
                    case R.id.img_option_ask:
                        _mActivity.start(MyQuestionFragment.newInstance());
                        break;
                    case R.id.img_option_miji:
                        _mActivity.start(LoveValuableFragment.newInstance());
                        break;
                    case R.id.img_option_listener:
                        _mActivity.start(FMListFragment.newInstance("每日FM",1,""));
                        break;
                    case R.id.search_contain:
                        _mActivity.start(VerbalTrickRankingList.newInstance());
                        break;
                    case R.id.lt_option_head:
                        _mActivity.start(CoupleAvatarFragment.newInstance());
                        break;
                    case R.id.lt_option_circle:
                        _mActivity.start(WxCirclePicFragment.newInstance());
                        break;
                    case R.id.lt_option_emoji:
                        _mActivity.start(EmojiPicFragment.newInstance());
                        break;
                    case R.id.lt_love_school:
                        _mActivity.start(ArticleListFragment.newInstance("111",ArticleListFragment.JUEJI, "高级绝技"));
                        break;
                    case R.id.lt_verbalzz_trick:
                        _mActivity.start(ArticleListFragment.newInstance("113",ArticleListFragment.JUEJI, "初级绝技"));
                        break;
                    // An activation code needs a signed-in user. A non-empty stored TOKEN opens
                    // the code page; an empty or absent one opens login instead.
                    case R.id.lt_activation_code:
                        if(!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN,""))) {
                            _mActivity.start(ActivationCodeFragment.newInstance());
                        }else {
                            _mActivity.start(LoginFragment.newInstance());
                        }
                        break;
                    case R.id.tv_more_jueji:
                        _mActivity.start(ArticleListFragment.newInstance("112",ArticleListFragment.JUEJI, "精选绝技"));
                        break;
                    case R.id.lt_book:
                        // The share flag is set on the same instance that was just started, so the
                        // page that was pushed carries it.
                        WebViewFragment fragment = WebViewFragment.newInstance("", CST_APPINFO.BASE_URL + "api/confession/detailPage", "表白套路", 1);
                        _mActivity.start(fragment);
                        fragment.setisHasShare(true);
                        break;
                    case R.id.lt_love_routine:
                        WebViewFragment toolsFragment = WebViewFragment.newInstance("", CST_APPINFO.LOVE_TOOLS_BASE_URL + "api/confession/detailPage2", "表白工具", 1);
                        _mActivity.start(toolsFragment);
                        toolsFragment.setisHasShare(true);
                        break;
                    // The cast needs the view's tag to hold a String; that string is the title
                    // passed to the audio page.
                    case R.id.lt_voice_item:
                        String titleName = (String) view.getTag();
                        _mActivity.start(MP3PlayFragment.newInstance(titleName));
                        break;
                    case R.id.lt_option_help:
                        _mActivity.start(WebViewFragment.newInstance("", "http://help.example/help/one/detail003.html", "使用帮助", 1));
                        break;
                    // The count is changed before the request and guarded by collectStatus, so a
                    // repeat tap neither recounts nor resends. For example, collect 4 with status
                    // 0 becomes 5 with status 1, and a second tap does nothing.
                    case R.id.lt_collect:
                        if(verbalTrickItemBeans.get(position).videoItemBean.collectStatus != 1) {
                            verbalTrickItemBeans.get(position).videoItemBean.collectStatus = 1;
                            verbalTrickItemBeans.get(position).videoItemBean.collect ++;
                            verbalTrickAdapter.notifyDataSetChanged();
                            collect(verbalTrickItemBeans.get(position).videoItemBean.id);
                        }
                        break;
                    case R.id.lt_like:
                        // Like collect, a like is counted and sent only once.
                        if(verbalTrickItemBeans.get(position).videoItemBean.likeStatus != 1) {
                            verbalTrickItemBeans.get(position).videoItemBean.likeStatus = 1;
                            verbalTrickItemBeans.get(position).videoItemBean.like ++;
                            verbalTrickAdapter.notifyDataSetChanged();
                            addLike(verbalTrickItemBeans.get(position).videoItemBean.id);
                        }
                        break;
                    // The tag carries the section title. getIndexData creates title rows with two
                    // of these strings, and any title not matched here does nothing.
                    case R.id.rlt_title:
                        String titleTag = (String) view.getTag();
                        if(titleTag.equals("热门视频")){
                            _mActivity.start(VideoTeachFragment.newInstance());
                        }else if(titleTag.equals("严选FM")){
                            _mActivity.start(FMListFragment.newInstance("严选FM",1,""));
                        }else if(titleTag.equals("精彩推荐")){
                            _mActivity.start(ArticleTeachFragment.newInstance());
                        }
                        break;
                    case R.id.video_item:
                        // Here the video row's tag is read as a HomeListItemBean. Its link and VIP
                        // flag go to the shared membership check helper, which decides playback.
                        HomeListItemBean videoBean = (HomeListItemBean) view.getTag();

                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoBean.videoLink,videoBean.showVip,false);
                        break;
                    case R.id.img_star:
                        _mActivity.start(CPLoveSchoolFragment.newInstance());
                        break;
                }
            }
        });

		 // Handles taps on whole rows, again chosen by the id of the view that was tapped.
		 verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                 @Override
                 public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                     switch (view.getId()){
                         case R.id.rlt_list_item:
                             // The default tag holds the article id, and the separate R.id.showVip
                             // tag must hold an Integer for the unboxing cast. For example, id
                             // "42" gives a link of ARTICLE_URL followed by "42".
                             String articleId = (String) view.getTag();
                             int showVip = (int)view.getTag(R.id.showVip);
                             String link = CST_APPINFO.ARTICLE_URL + articleId;

                            CommonUtils.isMemberCanWatch(_mActivity, articleId, link, "内容详情", 2,showVip);
                             break;
                         case R.id.lt_question_time:
                             // The question bean comes from the backing list at the tapped
                             // position, not from a view tag.
                             QuestionTimeBean questionTimeBean = verbalTrickItemBeans.get(position).questionTimeBean;
                             _mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id,questionTimeBean.title));
                             break;
                         case R.id.video_item:
                             // In this listener the same view id's tag is read as a VideoItemBean
                             // rather than a HomeListItemBean.
                             VideoItemBean videoItemBean = (VideoItemBean) view.getTag();

                             CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemBean.videoLink,videoItemBean.showVip,false);
                             break;
                         case R.id.lt_get_gift:
                             _mActivity.start(LoveValuableFragment.newInstance());
                             break;
                         default:
                             break;
                     }
                 }
			  });
        // Requested on every bind, and again from onFragmentResult, so mWords and mSwitch follow
        // the server.
        getVerbalTrickAuth();

        // The stored suspend switch defaults to false when absent, so the floating icon appears
        // only after it has been stored as true.
        boolean isSwitchOn = (boolean) SPUtils.get(getActivity(),CST_APPINFO.SWITCH_SUSPEND,false);
        if (isSwitchOn) {
            FloatWindowInit();
        }
    }
    /**
     * Without a stored token no request is sent and login is opened instead. On success, a parsed
     * reply with a code other than 200 shows the server's message, while an unparsable reply
     * yields a null bean and shows nothing.
     */
    private void addLike(String id){

        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if(!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("case/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code != 200) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            _mActivity.start(LoginFragment.newInstance());
        }
    }
    /**
     * Same flow as addLike, against the case/collect endpoint. The item id identifies what is
     * collected.
     */
    private void collect(String id){
        //收藏口令
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if(!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("case/collect")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code != 200) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }

                        }
                    })
                    .build()
                    .post();
        }else {
            _mActivity.start(LoginFragment.newInstance());
        }
    }


    /**
     * Builds the window only while FloatWindow.get() returns null, so repeated binds reuse one
     * icon. It is built on the application context, so it is not tied to this fragment's activity.
     */
    private void FloatWindowInit() {
        //加载悬浮框ICON
        if (FloatWindow.get() == null) {
            final ImageView iv_chat_head = new ImageView(getActivity());
            iv_chat_head.setImageResource(R.mipmap.icon_launcher);
            FloatWindow.with(RainBow.getApplication())
                    .setDesktopShow(true)
                    .setView(iv_chat_head)
                    .setMoveType(3)
                    .setMoveStyle(500, new AccelerateInterpolator())
                    .build();
            iv_chat_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon outlives this page, so the intent is built on the icon's context.
                    Intent i = new Intent(v.getContext(), MainFiveActivity.class);
                    // SINGLE_TOP reuses an instance of the main activity already at the top of its
                    // task instead of stacking another one.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Uses request code 0 and no flags. If sending fails because the PendingIntent
                    // was cancelled, the same intent is started directly on the icon's context.
                    PendingIntent pi = PendingIntent.getActivity(v.getContext(), 0, i, 0);
                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        v.getContext().startActivity(i);
                    }
                }
            });
        }
    }


    /**
     * Posts the app version, the stored token (possibly empty), equipmentType 2 and the banner
     * version number. Rows are appended in this order: banner if banners is non-null, the function
     * row always, a hot title plus one video row if homeVideos is non-empty, then a recommend
     * title plus article rows. The adapter is notified once at the end.
     */
    private void getIndexData(){

        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("index/info")
                .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token",token)
                .setParams("equipmentType",2)
                .setParams("bannelVersionNum",CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw reply is cached before parsing, so the cache holds whatever the
                        // server sent, even replies that fail to parse or carry another code.
                        SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA,response);

                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        if (mHomePageBean != null) {
                            if (mHomePageBean.code == 200) {
                                // Under code 200, data is read without a null check, so a 200
                                // reply is expected to carry a data object.
                                SPUtils.put(_mActivity, CST_APPINFO.PAY_SUCCESS_MSG, mHomePageBean.data.paySuccessMessage);
                                if(mHomePageBean.data.linkInfo != null && mHomePageBean.data.linkInfo.linkWechat != null){
                                    SPUtils.put(_mActivity, CST_APPINFO.WECHAT, mHomePageBean.data.linkInfo.linkWechat);
                                }
                                //轮播
                                if(mHomePageBean.data.banners != null) {
                                    VerbalTrickItemBean bannerItem = new VerbalTrickItemBean();
                                    // Type 1 is the view type given to the banner row; the adapter
                                    // picks a layout by this field.
                                    bannerItem.ViewType = 1;
                                    bannerItem.bannerList = mHomePageBean.data.banners;
                                    verbalTrickItemBeans.add(bannerItem);
                                }
                                //功能
                                VerbalTrickItemBean functionItem = new VerbalTrickItemBean();
                                // The function row is added even when excellences and loveTypes
                                // are null. Those two lists are passed through unchanged.
                                functionItem.ViewType = 4;
                                functionItem.excellences = mHomePageBean.data.excellences;
                                functionItem.loveTypes = mHomePageBean.data.loveTypes;
                                verbalTrickItemBeans.add(functionItem);

                                //热门
                                List<FMItemBean> fmList = mHomePageBean.data.homeVideos;
                                if (fmList != null && fmList.size() > 0) {
                                    VerbalTrickItemBean hotTitleItem = new VerbalTrickItemBean();
                                    // Type 8 marks a title row. Its titleName is what the
                                    // rlt_title handler later reads from the view tag.
                                    hotTitleItem.ViewType = 8;
                                    HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                                    homeTitleItemBean.titleName = "热门视频";
                                    hotTitleItem.titleItemBean = homeTitleItemBean;
                                    verbalTrickItemBeans.add(hotTitleItem);

                                    VerbalTrickItemBean hotVideosItem = new VerbalTrickItemBean();
                                    // Every hot video goes into one row of type 7 rather than one
                                    // row per video.
                                    hotVideosItem.ViewType = 7;
                                    hotVideosItem.fmItemBeans = fmList;
                                    verbalTrickItemBeans.add(hotVideosItem);
                                }

                                //精彩推荐
                                if(mHomePageBean.data.articleExcellences != null && mHomePageBean.data.articleExcellences.size() > 0) {
                                    VerbalTrickItemBean recommendTitleItem = new VerbalTrickItemBean();
                                    recommendTitleItem.ViewType = 8;
                                    HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                                    homeTitleItemBean.titleName = "精彩推荐";
                                    recommendTitleItem.titleItemBean = homeTitleItemBean;
                                    verbalTrickItemBeans.add(recommendTitleItem);


                                    for (int i = 0; i < mHomePageBean.data.articleExcellences.size(); i++) {
                                        // At most five articles are considered. The cap is checked
                                        // before the null test, so nulls among the first five use
                                        // up slots: with seven articles and the one at index 2
                                        // null, indexes 0 to 4 are checked and four type-3 rows
                                        // are added.
                                        if (i == 5) {
                                            break;
                                        }
                                        if (mHomePageBean.data.articleExcellences.get(i) != null) {
                                            VerbalTrickItemBean articleItem = new VerbalTrickItemBean();
                                            articleItem.ViewType = 3;
                                            articleItem.videoItemBean = mHomePageBean.data.articleExcellences.get(i);
                                            verbalTrickItemBeans.add(articleItem);
                                        }
                                    }

                                }


                                // The version block goes to the update helper with false as its
                                // second argument, and only when the reply includes one.
                                if(mHomePageBean.data.version != null) {
                                    //更新信息
                                    UpdateVersionDownload.CheckVersion(_mActivity, false, mHomePageBean.data.version);
                                }



                                // A single full refresh after all appends, so the list is redrawn
                                // once per reply.
                                verbalTrickAdapter.notifyDataSetChanged();

                            }
                        }
                        }
                    }).error(new IError() {
                    // Transport errors are logged under the index_response tag and the message is
                    // shown as a toast. No rows are added in that case.
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("index_response",msg);
                        ToastUtil.showShort(_mActivity,msg);
                    }
                }).build().post();
    }

    /**
     * Called by the adapter with the tapped trick's id and name. The static isActivate chooses
     * between opening the trick list with a null first argument and the activation path.
     */
    @Override
    public void onItemChildClick(View view, int position, String verbalTrickId, String verbalTrickName) {
        if(isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, verbalTrickId, verbalTrickName));
        }else {
         DialogShow();
        }
    }
    /**
     * Creates the confirm dialog with a prompt and an input hint. Only non-empty input reaches
     * ActivateCode, and cancel does nothing.
     */
    public void DialogShow(){
        ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String text) {
                if (!TextUtils.isEmpty(text)) {
                    ActivateCode(text);
                }
            }

            @Override
            public void onCancel() {

            }
        },"请输入激活码");
    }
    /**
     * Posts the entered code with the stored token. A 200 reply shows a success toast, another
     * parsed code shows the server's message, and an unparsable reply shows nothing.
     */
    private void ActivateCode(String text){

        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token",token)
                .setParams("code",text)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity,"激活成功");
                        }else if (baseBean != null) {
                            ToastUtil.showShort(_mActivity,baseBean.message);
                        }
                    }
                })
                .build().post();
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        // Banner type chooses the target: 0 opens an article page using value as the id, 1 plays
        // the video in value, 2 opens course detail, and 3 loads bannerBean.url. Any other type is
        // ignored, so a type-0 banner with value "15" opens ARTICLE_URL followed by "15".
        int type = bannerBean.type;
        String value = bannerBean.value;

        if(type == 0) {
            _mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value, "文章详情", 2));
        }else if(type == 1){
            PLVideoViewNewActivity.Launch(getActivity(),value,false);
        }else if(type == 2){
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情",value));
        }else if(type == 3){
            _mActivity.start(WebViewFragment.newInstance("", bannerBean.url, "", 1));
        }
    }
    /**
     * Posts only the stored token. The success handler updates mWords and mSwitch and may chain to
     * getVerbalTrickRights; no error callback is set.
     */
    private void  getVerbalTrickAuth(){
        //魔法语权限
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The response must contain a "data" object with "words" and "switch"
                        // keys. A reply without them, such as an error reply, changes nothing; a
                        // non-object body throws here.
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        if (data == null || !data.has("words") || !data.has("switch")) {
                            return;
                        }
                        // getAsString accepts JSON strings and numbers, so a number 0 and a string
                        // "0" both give "0".
                        mWords = data.get("words").getAsString();
                        mSwitch = data.get("switch").getAsString();
                        // Any other combination, such as words "1", leaves mVerbalTrickBean as it
                        // was.
                        if(mWords.equals("0") && mSwitch.equals("1")){
                            getVerbalTrickRights();
                        }
                    }
                })
                .build()
                .post();
    }
    /**
     * Fetched with GET and no token. A reply with another code, no data or an empty list keeps the
     * previous mVerbalTrickBean.
     */
    private void  getVerbalTrickRights(){

        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null) {
                            if (memberListBean.code == 200) {
                                if(memberListBean.data != null && memberListBean.data.size() > 0) {
                                    mVerbalTrickBean = memberListBean.data.get(0);
                                }
                            }
                        }
                    }
                })
                .build()
                .get();
    }


    /**
     * Public entry point for callers holding this fragment. It opens the same page as the
     * search_contain tap.
     */
    public void startVerbalTrickSearchFragment() {
        _mActivity.start(VerbalTrickRankingList.newInstance());
    }

    /**
     * Public entry point that opens the same page as the lt_option_head tap.
     */
    public void startCoupleAvatarFragment() {
        _mActivity.start(CoupleAvatarFragment.newInstance());
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 400 with result code 200 reloads the rights flags. Other results are
        // passed to the superclass only.
        if(requestCode == 400 && resultCode==200){
            getVerbalTrickAuth();
        }
    }



}
