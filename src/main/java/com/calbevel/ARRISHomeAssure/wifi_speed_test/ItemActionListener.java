/*
 * Callback contract for reporting an action on a list item, passing the record's ID and its
 * position in the list.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

public interface ItemActionListener {
    void onItemAction(int recordID, int index);
}
