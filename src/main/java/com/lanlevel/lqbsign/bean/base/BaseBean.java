/*
 * Serializable base type with two public fields, wtoken_code and msg, read and written directly.
 */
package com.lanlevel.lqbsign.bean.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public String wtoken_code;
    public String msg;
}
