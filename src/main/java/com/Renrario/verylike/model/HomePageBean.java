/*
 * The home page reply: data carries the pay-success message, a WeChat link, banners, featured
 * items, love categories, home videos, articles and version info. The home rows in
 * VerbalTrickItemBean hold these same lists, one kind of row each.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class HomePageBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String paySuccessMessage;
        public LinkInfo linkInfo;
        public List<BannerBean> banners;
        public List<HomeListItemBean> excellences;
        public List<ClassifyBean> loveTypes;
        public List<FMItemBean> homeVideos;
        public List<VideoItemBean> articleExcellences;
        public VersionBean version;
    }

    public static class LinkInfo {
        public String linkWechat;
    }

    public static class VersionBean {
        public String versionName;
        public String url;
        public String content;
    }
}
