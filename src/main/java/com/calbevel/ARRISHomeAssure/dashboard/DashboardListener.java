package com.calbevel.ARRISHomeAssure.dashboard;

/**
 * What the dashboard's fragments ask of their host: open another section, named by its fragment.
 */
public interface DashboardListener {
    void navigateToScreen(String screen);
}
