/*
 * Creates the page by handing a new instance, its title and null to the inherited with() helper,
 * and returns what that gives back.
 */
package com.Renrario.verylike.video;

import com.Renrario.verylike.base.TitledDelagate;

public class MP3PlayFragment extends TitledDelagate {
    public static MP3PlayFragment newInstance(String title) {
        return with(new MP3PlayFragment(), title, null);
    }
}
