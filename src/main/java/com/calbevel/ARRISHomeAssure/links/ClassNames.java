/*
 * Holds one fully qualified class name as a string constant.
 */
package com.calbevel.ARRISHomeAssure.links;

public class ClassNames {
    public static final String className = "com.calbevel.ARRISHomeAssure.i.b";
}
