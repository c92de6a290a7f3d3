package com.Renrario.verylike.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Renrario.verylike.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of every page: setLayout gives a layout id or a View, onBindView fills it once it exists.
 */
public abstract class RainBowDelagate extends SupportFragment {

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        View view = layout instanceof Integer ? inflater.inflate((Integer) layout, container, false) : (View) layout;
        // Pages are stacked in one container, so each one covers and blocks the page below.
        if (view.getBackground() == null) {
            view.setBackgroundResource(R.color.white);
        }
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindView(savedInstanceState, view);
    }

    public void setTopbar(View rootView, String title) {
        setTopbar(rootView, title, true);
    }

    /** Fills the layout's top bar: the title, and a back icon that pops unless showBack is false. */
    public void setTopbar(View rootView, String title, boolean showBack) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        View back = rootView.findViewById(R.id.img_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }
}
