/*
 * A titled page for recommended articles, 精彩推荐, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class ArticleTeachFragment extends TitledDelagate {
    public static ArticleTeachFragment newInstance() {
        return with(new ArticleTeachFragment(), "精彩推荐", null);
    }
}
