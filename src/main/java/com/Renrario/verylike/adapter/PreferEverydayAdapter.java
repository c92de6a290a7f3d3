/*
 * Binds article items (collected, liked or watched) to list rows that show only each item's title.
 */
package com.Renrario.verylike.adapter;

import com.Renrario.verylike.R;
import com.Renrario.verylike.model.HomeListItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** Article list rows (collected, liked, watched). */
public class PreferEverydayAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {

    public PreferEverydayAdapter(List<HomeListItemBean> data) {
        super(R.layout.item_prefer_everyday, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        // Only the title is bound; the item's id, link and showVip stay available to click
        // handlers through the adapter's data.
        helper.setText(R.id.tv_title, item.title);
    }
}
