/*
 * Home banner: the adapter loads image; type, value and url are carried along.
 */
package com.Renrario.verylike.model;

public class BannerBean {
    public int type;
    public String value;
    public String url;
    public String image;
}
