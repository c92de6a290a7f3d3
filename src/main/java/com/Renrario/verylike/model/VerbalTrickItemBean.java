/*
 * One home list row: ViewType chooses the layout and which field the adapter reads, such as
 * bannerList for 1 or videoItemBean for 3.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class VerbalTrickItemBean {
    public int ViewType;
    public List<BannerBean> bannerList;
    public List<HomeListItemBean> excellences;
    public List<ClassifyBean> loveTypes;
    public HomeTitleItemBean titleItemBean;
    public List<FMItemBean> fmItemBeans;
    public VideoItemBean videoItemBean;
    public QuestionTimeBean questionTimeBean;
}
