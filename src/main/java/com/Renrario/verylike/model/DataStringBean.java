/*
 * A reply whose payload is one string in data, beside the code and message.
 */
package com.Renrario.verylike.model;

public class DataStringBean extends BaseBean {
    public String data;
}
