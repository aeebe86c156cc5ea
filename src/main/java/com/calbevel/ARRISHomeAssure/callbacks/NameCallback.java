/*
 * Callback told when a name is assigned to or removed from a position.
 */
package com.calbevel.ARRISHomeAssure.callbacks;

public interface NameCallback {
     void onNameAssigned(int position, String name);
     void onNameRemoved(int position, String name);
}
