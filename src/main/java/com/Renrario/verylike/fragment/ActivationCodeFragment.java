/*
 * A titled page for activation codes: its title is 激活码 and it carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class ActivationCodeFragment extends TitledDelagate {
    public static ActivationCodeFragment newInstance() {
        return with(new ActivationCodeFragment(), "激活码", null);
    }
}
