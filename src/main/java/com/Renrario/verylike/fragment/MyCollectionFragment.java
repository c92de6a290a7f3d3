/*
 * Shows a paged list of the user's collected, liked or watched articles; the integer type argument
 * picks the title and the endpoint. Each request posts the page number, page size and stored
 * token, then appends the returned items to a list shared with the adapter. pageNum advances only
 * when a page arrives, pull-to-refresh clears the list and starts again at page 1, and scrolling
 * to the end asks for pageNum + 1. Tapping an item opens its article in a web view.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.Renrario.verylike.R;
import com.Renrario.verylike.adapter.PreferEverydayAdapter;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.HomeListItemBean;
import com.Renrario.verylike.model.PerferEverydayBean;
import com.Renrario.verylike.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的收藏、点赞、文章记录
 */
public class MyCollectionFragment extends RainBowDelagate {

    private RecyclerView mRecyclerView;
    /**
     * Read from the arguments that newInstance sets; 1, 2 and 3 are the only values that set url.
     */
    private int type;
    private String url;
    /**
     * Holds the items of every loaded page; it is handed to the adapter and changed in place, so
     * the adapter must be notified after each change.
     */
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<>();
    private PreferEverydayAdapter preferEverydayAdapter;
    /**
     * This is the last loaded page. Load-more asks for the next one and raises it when that page
     * arrives, and refresh resets it to 1.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout id_swipefresh;

    /**
     * 收藏类型为1，点赞类型为2，观看记录为3
     *
     * @param type
     * @return
     */
    public static MyCollectionFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The default title stays only when type is not 1, 2 or 3, and in that case url is also
        // left null.
        setTopbar(rootView, "我的收藏");
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        type = getArguments().getInt("type");
        if (type == 1) {
            setTopbar(rootView, "收藏");
            url = "user/collect";
        } else if (type == 2) {
            setTopbar(rootView, "点赞");
            url = "user/like";
        } else if (type == 3) {
            setTopbar(rootView, "文章记录");
            url = "user/watch";
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        preferEverydayAdapter = new PreferEverydayAdapter(homeListItemBeanList);
        // The empty layout appears whenever the list has no items, including right after a refresh
        // clears it.
        preferEverydayAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);
        mRecyclerView.setAdapter(preferEverydayAdapter);
        preferEverydayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the shared list; an item with an empty id is ignored,
                // otherwise its id is appended to ARTICLE_URL to build the page address.
                String articleId = homeListItemBeanList.get(position).id;
                if (!TextUtils.isEmpty(articleId)) {
                    _mActivity.start(WebViewFragment.newInstance(articleId, CST_APPINFO.ARTICLE_URL + articleId, "内容详情", 2));
                }

            }
        });
        // The first page is requested before the refresh and load-more listeners are attached.
        getPreferData(1);
        onRefresh();
        onLoadMore();
    }

    private void getPreferData(int page) {
        // An empty string is sent when no token is stored.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder().setUrl(url)
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The refresh spinner is stopped on both success and error so that it
                        // never stays on.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        PerferEverydayBean perferEverydayBean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
                        // A response that cannot be parsed or that has a code other than 200
                        // leaves the list and pageNum unchanged; it shows the server message when
                        // one exists and marks the load-more attempt as failed.
                        if (perferEverydayBean == null || perferEverydayBean.code != 200) {
                            if (perferEverydayBean != null) {
                                ToastUtil.showShort(_mActivity, perferEverydayBean.message);
                            }
                            preferEverydayAdapter.loadMoreFail();
                            return;
                        }
                        homeListItemBeanList.addAll(perferEverydayBean.data);
                        // Example: with pageNum 2, load-more asks for 3 and sets pageNum to 3 only
                        // here, so a failed page 3 is asked for again on the next attempt.
                        pageNum = page;
                        // Page 1 hands the shared list to the adapter; later pages are already in
                        // that list, so a notify is enough.
                        if (page == 1) {
                            preferEverydayAdapter.setNewData(homeListItemBeanList);
                        } else {
                            preferEverydayAdapter.notifyDataSetChanged();
                        }
                        // A page with fewer than PAGE_SIZE items ends load-more; a full page 1
                        // needs no loadMoreComplete because no load-more was in progress.
                        if (perferEverydayBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                            preferEverydayAdapter.loadMoreEnd();
                        } else {
                            if (page > 1) {
                                preferEverydayAdapter.loadMoreComplete();
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, msg);
                        preferEverydayAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }

    /**
     * 上拉加载
     */
    private void onLoadMore() {
        preferEverydayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded.
                getPreferData(pageNum + 1);
            }
        }, mRecyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // The list is cleared before the request so that page 1 replaces the old items
                // rather than adding to them, and the adapter is told so that no row shows a
                // removed item.
                homeListItemBeanList.clear();
                preferEverydayAdapter.notifyDataSetChanged();
                getPreferData(pageNum);
            }
        });
    }
}
