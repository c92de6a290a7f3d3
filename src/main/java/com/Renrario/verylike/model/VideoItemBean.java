/*
 * Article row data; a collectStatus or likeStatus of 1 marks the article collected or liked, next
 * to its counts.
 */
package com.Renrario.verylike.model;

public class VideoItemBean {
    public String id, title;
    public int collect, collectStatus, like, likeStatus;
    public String videoLink;
    public int showVip;
}
