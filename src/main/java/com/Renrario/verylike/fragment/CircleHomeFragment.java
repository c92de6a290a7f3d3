/*
 * A titled page for circles, 圈子, whose arguments carry no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class CircleHomeFragment extends TitledDelagate {
    public static CircleHomeFragment newInstance() {
        return with(new CircleHomeFragment(), "圈子", null);
    }
}
