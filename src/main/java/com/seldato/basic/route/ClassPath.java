/*
 * Tags an activity with its route path; runtime retention lets RouteManager.init read it by
 * reflection.
 */
package com.seldato.basic.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ClassPath {

    String path();
}
