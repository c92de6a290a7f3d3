/*
 * A titled page for picture material, 图片素材, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class PicIndexFragment extends TitledDelagate {
    public static PicIndexFragment newInstance() {
        return with(new PicIndexFragment(), "图片素材", null);
    }
}
