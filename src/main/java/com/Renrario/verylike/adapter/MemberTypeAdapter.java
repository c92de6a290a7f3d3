/*
 * Binds membership plans to rows showing the name, a price with a ￥ sign and a check mark. The
 * chosen row is tracked by list position and is drawn with a tick and a highlight background.
 */
package com.Renrario.verylike.adapter;

import com.Renrario.verylike.R;
import com.Renrario.verylike.model.MemberListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** Membership plans; one plan at a time is marked as chosen. */
public class MemberTypeAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {
    /**
     * The position of the chosen plan, starting at the first row; if it is past the end of the
     * list, no row is marked.
     */
    private int checked = 0;

    public MemberTypeAdapter(List<MemberListBean> data) {
        super(R.layout.item_member_type, data);
    }

    /**
     * Every row is redrawn, so the old choice loses its mark and the new one gains it.
     */
    public void setItemChecked(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    public void setIntData() {
        setItemChecked(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {
        // The check compares the item's list index with the chosen position; for example, with
        // checked at 2, only the third row gets the tick and the item_checked background.
        boolean isChecked = mData.indexOf(item) == checked;
        helper.setText(R.id.tv_member_name, item.name)
                .setText(R.id.tv_member_price, "￥" + item.price)
                .setText(R.id.tv_member_check, isChecked ? "✔" : "");
        helper.itemView.setBackgroundResource(isChecked ? R.color.item_checked : android.R.color.white);
    }
}
