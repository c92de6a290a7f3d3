/*
 * A titled article list whose arguments also carry the list type and an id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class ArticleListFragment extends TitledDelagate {
    /** The list kind of the skill articles. */
    public static final int JUEJI = 1;

    /**
     * getArguments is not null here, because with has already set the Bundle that receives the
     * type.
     */
    public static ArticleListFragment newInstance(String id, int type, String title) {
        ArticleListFragment fragment = with(new ArticleListFragment(), title, id);
        fragment.getArguments().putInt("type", type);
        return fragment;
    }
}
