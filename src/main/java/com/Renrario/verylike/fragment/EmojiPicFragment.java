/*
 * A titled page for emoji pictures, 表情包, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class EmojiPicFragment extends TitledDelagate {
    public static EmojiPicFragment newInstance() {
        return with(new EmojiPicFragment(), "表情包", null);
    }
}
