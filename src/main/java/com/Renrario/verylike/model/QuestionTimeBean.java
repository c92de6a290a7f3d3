/*
 * Serves as both the question reply and a question item: data holds the list, with an id and title
 * on each.
 */
package com.Renrario.verylike.model;

import java.util.List;

public class QuestionTimeBean extends BaseBean {
    public List<QuestionTimeBean> data;
    public String id, title;
}
