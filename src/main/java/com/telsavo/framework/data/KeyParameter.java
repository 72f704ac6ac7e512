/*
 * Names the Parameter key for a method parameter. required defaults to true, and both values can
 * be read by reflection at runtime.
 */
package com.telsavo.framework.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * Parameter key를 지정하기 위해 사용.
 */

@Target(value = { ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface KeyParameter {
  String name();
  
  boolean required() default true;
}
