/*
 * Builds the home page list in one adapter that has several kinds of row. Each
 * VerbalTrickItemBean's ViewType chooses both a layout in onCreateDefViewHolder and a branch in
 * convert, and that branch fills child containers by hand from the bean's lists. Clicks reach
 * callers in two ways: fixed child views are registered on the holder for the library's
 * child-click handling, while banner and love-type cells call the VerbalTrickItemListener
 * directly.
 */
package com.Renrario.verylike.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.model.BannerBean;
import com.Renrario.verylike.model.ClassifyBean;
import com.Renrario.verylike.model.FMItemBean;
import com.Renrario.verylike.model.HomeListItemBean;
import com.Renrario.verylike.model.VerbalTrickItemBean;
import com.Renrario.verylike.model.VideoItemBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** Home page rows by ViewType: 1 banners, 4 functions, 8 section title, 7 home videos, 3 article. */
public class VerbalTrickAdapter extends BaseQuickAdapter<VerbalTrickItemBean, BaseViewHolder> {

    /**
     * These callbacks cover the cells that do not use the holder's child clicks; while no listener
     * is set, those clicks do nothing.
     */
    public interface VerbalTrickItemListener {
        void onItemChildClick(View view, int position, String verbalTrickId, String verbalTrickName);

        void onBannerChildClick(int position, BannerBean bannerBean);
    }

    /**
     * These child views of the function row (type 4) are registered for child clicks each time the
     * row binds.
     */
    private static final int[] OPTION_IDS = {R.id.img_option_look, R.id.img_option_study, R.id.img_option_ask,
            R.id.img_option_miji, R.id.img_option_listener, R.id.search_contain, R.id.lt_option_head,
            R.id.lt_option_circle, R.id.lt_option_emoji, R.id.lt_love_school, R.id.lt_verbalzz_trick,
            R.id.lt_activation_code, R.id.tv_more_jueji, R.id.lt_book, R.id.lt_love_routine, R.id.lt_option_help};

    /**
     * Used to inflate cell layouts, to create banner images and to read the screen density.
     */
    private final Context mContext;
    /**
     * The listener is read when a click happens, not when a row binds, so setting it later still
     * affects rows already shown.
     */
    private VerbalTrickItemListener listener;

    /**
     * No layout id goes to the base class, because each row's layout is chosen by its view type.
     */
    public VerbalTrickAdapter(Context context, List<VerbalTrickItemBean> data) {
        super(data);
        mContext = context;
    }

    public void setVerbalTrickItemListener(VerbalTrickItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The row type is the bean's own ViewType field, so rows of different kinds can share one
        // list.
        return mData.get(position).ViewType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 4, 8, 7 and 3 map to their layouts, and any other value maps to 0.
        int layout = viewType == 1 ? R.layout.item_verbal_banner : viewType == 4 ? R.layout.item_verbal_function
                : viewType == 8 ? R.layout.item_verbal_title : viewType == 7 ? R.layout.item_verbal_videos
                : viewType == 3 ? R.layout.item_verbal_article : 0;
        // An unknown type gets an empty View, and convert has no branch for it, so that row shows
        // nothing.
        return new BaseViewHolder(layout == 0 ? new View(mContext) : inflate(layout, parent));
    }

    private View inflate(int layout, ViewGroup parent) {
        // Passing the parent without attaching gives the cell the parent's layout params and
        // leaves the caller to add it.
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickItemBean item) {
        switch (item.ViewType) {
            case 1:
                LinearLayout banners = helper.getView(R.id.lt_banner);
                // Holders are reused, so the previous banners are removed first; without this the
                // images would pile up on each bind.
                banners.removeAllViews();
                // This is 280 dp in pixels; for example, at density 3.0 each banner is 840 px
                // wide, while the 12 px right margin below is not scaled.
                int width = (int) (280 * mContext.getResources().getDisplayMetrics().density);
                for (int i = 0; item.bannerList != null && i < item.bannerList.size(); i++) {
                    // Final copies let each banner's click report its own index in bannerList
                    // along with the banner.
                    final int index = i;
                    final BannerBean banner = item.bannerList.get(i);
                    ImageView image = new ImageView(mContext);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setBackgroundColor(Color.LTGRAY);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.rightMargin = 12;
                    banners.addView(image, lp);
                    Glide.with(mContext).load(banner.image).into(image);
                    image.setOnClickListener(v -> {
                        if (listener != null) listener.onBannerChildClick(index, banner);
                    });
                }
                break;
            case 4:
                // The ids are registered again on each bind along with the dynamic cells below.
                for (int id : OPTION_IDS) helper.addOnClickListener(id);
                LinearLayout voices = helper.getView(R.id.lt_voice_list);
                voices.removeAllViews();
                for (int i = 0; item.excellences != null && i < item.excellences.size(); i++) {
                    HomeListItemBean bean = item.excellences.get(i);
                    // The container is passed only for layout params; each voice cell is added
                    // explicitly and keeps its title as a tag for the click handler.
                    TextView voice = (TextView) inflate(R.layout.item_voice, voices);
                    voice.setText(bean.title);
                    voice.setTag(bean.title);
                    voices.addView(voice);
                    helper.addOnClickListener(voice);
                }
                LinearLayout types = helper.getView(R.id.lt_love_types);
                types.removeAllViews();
                for (int i = 0; item.loveTypes != null && i < item.loveTypes.size(); i++) {
                    final int index = i;
                    final ClassifyBean classify = item.loveTypes.get(i);
                    TextView type = (TextView) inflate(R.layout.item_voice, types);
                    // Love-type cells take no view id and report clicks through their own handler,
                    // which passes the category id and name instead of using the holder's child
                    // clicks.
                    type.setId(View.NO_ID);
                    type.setText(classify.name);
                    types.addView(type);
                    type.setOnClickListener(v -> {
                        if (listener != null) listener.onItemChildClick(v, index, classify.id, classify.name);
                    });
                }
                break;
            case 8:
                // Type 8 rows need titleItemBean set; the name also goes on the row as a tag, so a
                // click on rlt_title can tell the sections apart.
                helper.setText(R.id.tv_title_name, item.titleItemBean.titleName);
                helper.itemView.setTag(item.titleItemBean.titleName);
                helper.addOnClickListener(R.id.rlt_title);
                break;
            case 7:
                LinearLayout videos = helper.getView(R.id.lt_videos);
                videos.removeAllViews();
                for (int i = 0; item.fmItemBeans != null && i < item.fmItemBeans.size(); i++) {
                    FMItemBean bean = item.fmItemBeans.get(i);
                    TextView video = (TextView) inflate(R.layout.item_video, videos);
                    video.setText(bean.title);
                    // Each video cell carries its whole FMItemBean as its tag for the click
                    // handler.
                    video.setTag(bean);
                    videos.addView(video);
                    helper.addOnClickListener(video);
                }
                break;
            case 3:
                VideoItemBean article = item.videoItemBean;
                // The article id and its showVip flag go on the row as tags for the click handler
                // to read.
                helper.itemView.setTag(article.id);
                helper.itemView.setTag(R.id.showVip, article.showVip);
                helper.setText(R.id.tv_article_title, article.title);
                // A status of 1 means collected or liked, and any other value shows the plain
                // label; for example, collectStatus 1 with collect 12 reads "已收藏 12" in the
                // highlight colour.
                boolean collected = article.collectStatus == 1, liked = article.likeStatus == 1;
                helper.setText(R.id.tv_collect, (collected ? "已收藏 " : "收藏 ") + article.collect);
                helper.setText(R.id.tv_like, (liked ? "已赞 " : "点赞 ") + article.like);
                ((TextView) helper.getView(R.id.tv_collect)).setTextColor(collected ? 0xFFFF6A6A : 0xFF666666);
                ((TextView) helper.getView(R.id.tv_like)).setTextColor(liked ? 0xFFFF6A6A : 0xFF666666);
                // The collect and like areas raise child clicks; the counts shown change only
                // after the data is updated and the row binds again.
                helper.addOnClickListener(R.id.lt_collect).addOnClickListener(R.id.lt_like);
                break;
        }
    }
}
