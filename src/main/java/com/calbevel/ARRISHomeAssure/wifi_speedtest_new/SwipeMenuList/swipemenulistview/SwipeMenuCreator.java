package com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview;

/**
 * Fills the menu that a swipe on a row reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
