/*
 * A marker interface with no methods, implemented by both network map fragments.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

public interface NetworkMapListener {
}
