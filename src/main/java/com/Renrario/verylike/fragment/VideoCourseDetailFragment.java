/*
 * A titled course detail page; the caller gives the title and the id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class VideoCourseDetailFragment extends TitledDelagate {
    public static VideoCourseDetailFragment newInstance(String title, String id) {
        return with(new VideoCourseDetailFragment(), title, id);
    }
}
