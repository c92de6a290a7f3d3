/*
 * Binds course items to grid cells: each cell shows the title and the course image. It also keeps
 * the course id and title on the cell view for whatever click handler reads them.
 */
package com.Renrario.verylike.adapter;

import android.widget.ImageView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.model.CousersListBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** Course grid cells; the cell view carries the course id (tag) and title (R.id.courseTitle tag). */
public class CoursesListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {

    public CoursesListAdapter(List<CousersListBean> data) {
        super(R.layout.item_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        helper.setText(R.id.tv_course_title, item.title);
        // The click handler can get the id and title from the cell itself, without looking the
        // item up by position.
        helper.itemView.setTag(item.id);
        helper.itemView.setTag(R.id.courseTitle, item.title);
        ImageView image = helper.getView(R.id.img_course);
        Glide.with(image).load(item.image).into(image);
    }
}
