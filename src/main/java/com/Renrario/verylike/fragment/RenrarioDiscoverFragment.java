/*
 * A titled discover page, 发现, whose arguments carry no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class RenrarioDiscoverFragment extends TitledDelagate {
    public static RenrarioDiscoverFragment newInstance() {
        return with(new RenrarioDiscoverFragment(), "发现", null);
    }
}
