/*
 * Plan reply and plan item: data lists the plans, each with an id, name, price and content.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class MemberListBean extends BaseBean {
    public List<MemberListBean> data;
    public String id;
    public String name;
    public double price;
    public String content;
}
