/*
 * A section heading's name, which the home adapter shows and also sets as the row's tag.
 */
package com.Renrario.verylike.model;

public class HomeTitleItemBean {
    public String titleName;
}
