/*
 * A titled page for WeChat Moments material, 朋友圈素材, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class WxCirclePicFragment extends TitledDelagate {
    public static WxCirclePicFragment newInstance() {
        return with(new WxCirclePicFragment(), "朋友圈素材", null);
    }
}
