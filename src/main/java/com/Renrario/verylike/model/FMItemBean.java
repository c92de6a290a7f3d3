/*
 * A home video item; it inherits id, title, link and showVip unchanged.
 */
package com.Renrario.verylike.model;

public class FMItemBean extends HomeListItemBean {
}
