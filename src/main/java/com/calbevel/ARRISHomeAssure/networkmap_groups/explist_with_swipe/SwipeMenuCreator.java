package com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe;

/**
 * Fills the menu that a swipe on a row reveals.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);

    void destroy(SwipeMenu menu);
}
