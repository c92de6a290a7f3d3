package com.Renrario.verylike.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.Renrario.verylike.R;

/**
 * A page whose content the app keeps elsewhere: it shows its title in the top bar. The title and
 * the id of what it shows travel in the arguments.
 */
public class TitledDelagate extends RainBowDelagate {

    protected static <T extends TitledDelagate> T with(T fragment, String title, String id) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_titled;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, getArguments() == null ? "" : getArguments().getString("title"));
    }
}
