/*
 * Annotation for methods only, holding a required string value; runtime retention keeps it
 * readable through reflection.
 */
package com.lanlevel.lqbsign.aty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * js 回调方法定义
 */
@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface JSAction {
    String value();
}
