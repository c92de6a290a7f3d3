/*
 * A titled list of phrases: the name becomes the title, and a search keyword joins the id in the
 * arguments.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class VerbalTrickListFragment extends TitledDelagate {
    public static VerbalTrickListFragment newInstance(String keyword, String id, String name) {
        VerbalTrickListFragment fragment = with(new VerbalTrickListFragment(), name, id);
        fragment.getArguments().putString("keyword", keyword);
        return fragment;
    }
}
