/*
 * A reply whose data is a list of article items for the article rows.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class PerferEverydayBean extends BaseBean {
    public List<HomeListItemBean> data;
}
