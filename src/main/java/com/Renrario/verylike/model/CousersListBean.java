/*
 * Serves as both the course reply and a course item: data holds the list.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class CousersListBean extends BaseBean {
    public List<CousersListBean> data;
    public String id, title, image;
}
