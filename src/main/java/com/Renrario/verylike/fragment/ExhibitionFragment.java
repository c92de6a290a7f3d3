/*
 * A titled display page, 展示, that carries no id; the caller's type number goes into its arguments.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class ExhibitionFragment extends TitledDelagate {
    public static ExhibitionFragment newInstance(int type) {
        ExhibitionFragment fragment = with(new ExhibitionFragment(), "展示", null);
        fragment.getArguments().putInt("type", type);
        return fragment;
    }
}
