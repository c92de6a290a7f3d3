/*
 * Shows the user's courses in a two-column grid, fetched page by page with a GET to
 * user/curriculum that sends the stored token. The first page is requested in onLazyInitView
 * rather than when the views are bound. Each page is appended to a list shared with the adapter,
 * pageNum records the last page that arrived, pull-to-refresh clears the list and reloads page 1,
 * and load-more asks for pageNum + 1. Tapping a course opens its detail page.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Renrario.verylike.R;
import com.Renrario.verylike.adapter.CoursesListAdapter;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.model.CousersListBean;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.widget.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouserListFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CoursesListAdapter coursesListAdapter;
    /**
     * Holds every loaded page; the adapter reads this same list, so it must be notified after each
     * change.
     */
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();

    /**
     * The last page that loaded successfully; a refresh sets it back to 1.
     */
    private int pageNum = 1;

    public static MyCouserListFragment newInstance() {

        Bundle args = new Bundle();

        MyCouserListFragment fragment = new MyCouserListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        setTopbar(rootView,"我的课程");
        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        recyclerView.setAdapter(coursesListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is given a span count of 2 to match the two-column grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view,recyclerView);
        coursesListAdapter.bindToRecyclerView(recyclerView);
        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id and title come from tags on the clicked item view (the default tag and
                // the R.id.courseTitle key), not from the list, and both are cast to String.
                String couserId = (String) view.getTag();
                String couserTitle = (String) view.getTag(R.id.courseTitle);
                _mActivity.start(VideoCourseDetailFragment.newInstance(couserTitle,couserId));

            }
        });
        // Only the listeners are attached here; the first page is requested in onLazyInitView.
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is loaded here, when the fragment is first initialised lazily, not in
        // onBindView.
        getCouserListData(1);
    }

    private void assignViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);

    }

    /**
     * The parameter hides the field of the same name, so the field is written through
     * MyCouserListFragment.this after a successful response.
     */
    private void getCouserListData(int pageNum) {
        String token = (String) SPUtils.get(_mActivity,CST_APPINFO.TOKEN,"");
        RestClient.builder()
                .setUrl("user/curriculum")
                .setParams("token",token)
                .setParams("pageNum",pageNum)
                .setParams("pageSize",CST_APPINFO.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        if(swipeRefresh != null){
                            swipeRefresh.setRefreshing(false);
                        }
                        // Only a parsed response with code 200 changes the list or pageNum; any
                        // other outcome leaves both as they were.
                        if(cousersListBean != null && cousersListBean.code == 200){
                            cousersListBeanList.addAll(cousersListBean.data);
                            MyCouserListFragment.this.pageNum = pageNum;
                            // Page 1 passes the shared list to the adapter; later pages are
                            // already in it, so a notify is enough.
                            if(pageNum == 1){
                                coursesListAdapter.setNewData(cousersListBeanList);
                            }else{
                                coursesListAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE ends load-more; a full first page
                            // needs no loadMoreComplete because no load-more was in progress.
                            if(cousersListBean.data.size() < CST_APPINFO.PAGE_SIZE){
                                coursesListAdapter.loadMoreEnd();
                            }else{
                                if(pageNum > 1){
                                    coursesListAdapter.loadMoreComplete();
                                }
                            }
                        }else{
                            if(cousersListBean != null){
                                ToastUtil.showShort(_mActivity,cousersListBean.message);
                            }
                            // Marks the load-more attempt as failed while pageNum stays the same,
                            // so the next attempt asks for the same page again.
                            coursesListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The spinner is cleared on errors too, so a failed refresh does not stay
                        // on screen.
                        if(swipeRefresh != null){
                            swipeRefresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity,msg);
                        coursesListAdapter.loadMoreFail();
                    }
                }).build()
                .get();
    }
    /**
     * 上拉加载
     */
    private void onLoadMore() {
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is asked for; pageNum advances only when that page arrives.
                getCouserListData(pageNum + 1);
            }
        },recyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // The list is cleared before the request so that the page 1 refill starts empty,
                // and the adapter is told at once.
                cousersListBeanList.clear();
                coursesListAdapter.notifyDataSetChanged();
                getCouserListData(pageNum);
            }
        });
    }
}
