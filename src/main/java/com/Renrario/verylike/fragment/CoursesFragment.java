/*
 * A titled page for courses, 情感课程, whose arguments carry no id.
 */
package com.Renrario.verylike.fragment;

import com.Renrario.verylike.base.TitledDelagate;

public class CoursesFragment extends TitledDelagate {
    public static CoursesFragment newInstance() {
        return with(new CoursesFragment(), "情感课程", null);
    }
}
