/*
 * A titled page for phrase search, 话术搜索, that carries no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class VerbalTrickRankingList extends TitledDelagate {
    public static VerbalTrickRankingList newInstance() {
        return with(new VerbalTrickRankingList(), "话术搜索", null);
    }
}
