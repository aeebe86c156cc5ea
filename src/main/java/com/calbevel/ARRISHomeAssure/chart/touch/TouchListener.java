package com.calbevel.ARRISHomeAssure.chart.touch;

import android.view.MotionEvent;

/**
 * A touch event listener.
 */

public interface TouchListener {
  /**
   * Called when a touch event occurs to the chart.
   *
   * @param event the motion event
   * @return true if the event has been handled, false otherwise
   */
  boolean onTouchEvent(MotionEvent event);

}
