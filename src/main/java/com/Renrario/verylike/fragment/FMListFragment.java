/*
 * A titled FM list whose arguments carry a title, an id and a type.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class FMListFragment extends TitledDelagate {
    public static FMListFragment newInstance(String title, int type, String id) {
        FMListFragment fragment = with(new FMListFragment(), title, id);
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    /**
     * This shorter factory uses the title 严选FM and an empty id, so callers give only the type.
     */
    public static FMListFragment newInstance(int type) {
        return newInstance("严选FM", type, "");
    }
}
