/*
 * Reply fields shared by reply beans: a numeric code and a message.
 */
package com.Renrario.verylike.model;

public class BaseBean {
    public int code;
    public String message;
}
