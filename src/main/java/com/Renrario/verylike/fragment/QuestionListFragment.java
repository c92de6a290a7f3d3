/*
 * A titled question list; the caller gives the id and the title.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class QuestionListFragment extends TitledDelagate {
    public static QuestionListFragment newInstance(String id, String title) {
        return with(new QuestionListFragment(), title, id);
    }
}
