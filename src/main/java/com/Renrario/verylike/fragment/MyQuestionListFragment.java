/*
 * A titled page listing the user's questions, built by its plain constructor.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;

import com.Renrario.verylike.base.TitledDelagate;

public class MyQuestionListFragment extends TitledDelagate {
    public MyQuestionListFragment() {
        // The arguments hold only the title 我的问题, so reading the id gives null.
        Bundle args = new Bundle();
        args.putString("title", "我的问题");
        setArguments(args);
    }
}
