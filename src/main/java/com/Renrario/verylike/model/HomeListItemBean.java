/*
 * A list item: id, title, video link, and a showVip flag where 1 means members only.
 */
package com.Renrario.verylike.model;

public class HomeListItemBean {
    public String id, title, videoLink;
    public int showVip;
}
