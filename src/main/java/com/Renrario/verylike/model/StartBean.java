/*
 * A class with no fields or methods; it carries no data at all.
 */
package com.Renrario.verylike.model;

public class StartBean {
}
