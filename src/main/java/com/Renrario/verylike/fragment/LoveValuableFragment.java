/*
 * A titled page for love tips, 恋爱秘籍, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class LoveValuableFragment extends TitledDelagate {
    public static LoveValuableFragment newInstance() {
        return with(new LoveValuableFragment(), "恋爱秘籍", null);
    }
}
