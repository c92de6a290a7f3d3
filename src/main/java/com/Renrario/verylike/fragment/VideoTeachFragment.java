/*
 * A titled page for featured videos, 精彩视频, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class VideoTeachFragment extends TitledDelagate {
    public static VideoTeachFragment newInstance() {
        return with(new VideoTeachFragment(), "精彩视频", null);
    }
}
