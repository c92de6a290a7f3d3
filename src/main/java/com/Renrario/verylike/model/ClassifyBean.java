/*
 * A category with an id and a name; the home adapter passes both on click.
 */
package com.Renrario.verylike.model;

public class ClassifyBean {
    public String id, name;
}
