/*
 * A titled page for witty replies, 神回复, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class ReplyFragment extends TitledDelagate {
    public static ReplyFragment newInstance() {
        return with(new ReplyFragment(), "神回复", null);
    }
}
