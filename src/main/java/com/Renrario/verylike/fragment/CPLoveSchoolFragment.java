/*
 * Hosts two child screens in R.id.fl_tab_container, VideoTeachFragment at index 0 and
 * CoursesFragment at index 1, and switches between them through two title views. The selected
 * title is drawn at size 18 bold and the other at size 14 normal; tapping a title applies that
 * style and shows its child. On a fresh start both children are loaded with index 0 visible, and
 * after recreation the existing children are looked up by class instead of being created again.
 */
package com.Renrario.verylike.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.base.RainBowDelagate;

import me.yokeyword.fragmentation.SupportFragment;

public class CPLoveSchoolFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_star_title;
    private TextView tv_trials_title;


    public static CPLoveSchoolFragment newInstance() {

        Bundle args = new Bundle();

        CPLoveSchoolFragment fragment = new CPLoveSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The starting style marks tv_star_title as selected, matching index 0, the child shown first.
     */
    private void assignViews(View rootView) {
        img_back = rootView.findViewById(R.id.img_back);
        tv_star_title = rootView.findViewById(R.id.tv_star_title);
        tv_trials_title = rootView.findViewById(R.id.tv_trials_title);

        tv_star_title.setOnClickListener(this);
        tv_trials_title.setOnClickListener(this);
        img_back.setOnClickListener(this);

        tv_star_title.setTextSize(18);
        tv_trials_title.setTextSize(14);
        tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_cp_study;
    }

    /**
     * Index 0 pairs with tv_star_title and index 1 with tv_trials_title; onClick relies on this
     * pairing.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);

        // The fragment manager restores child fragments with the saved state, so new children are
        // created only when there is none; creating them again would add duplicates.
        if (savedInstanceState == null) {
            mFragments[1] = CoursesFragment.newInstance();
            mFragments[0] = VideoTeachFragment.newInstance();

            // The 0 is the index of the child shown first.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
        } else {
            mFragments[0] = findChildFragment(VideoTeachFragment.class);
            mFragments[1] = findChildFragment(CoursesFragment.class);
            // The restored child keeps its shown state, so the titles are styled to match it.
            if (!mFragments[1].isHidden()) {
                onClick(tv_trials_title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                pop();
                break;
            case R.id.tv_star_title:
                tv_trials_title.setTextSize(14);
                tv_star_title.setTextSize(18);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Shows the index 0 child to match the title just styled as selected.
                getSupportDelegate().showHideFragment(mFragments[0]);
                break;
            case R.id.tv_trials_title:
                tv_trials_title.setTextSize(18);
                tv_star_title.setTextSize(14);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                getSupportDelegate().showHideFragment(mFragments[1]);
                break;
            default:
                break;

        }
    }
}
