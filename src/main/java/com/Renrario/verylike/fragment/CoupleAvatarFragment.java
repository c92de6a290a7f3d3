/*
 * A titled page for couple avatars, 情侣头像, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class CoupleAvatarFragment extends TitledDelagate {
    public static CoupleAvatarFragment newInstance() {
        return with(new CoupleAvatarFragment(), "情侣头像", null);
    }
}
