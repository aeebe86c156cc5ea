/*
 * Defines what a caller needs from a source of cards: one shared elevation, the card at a
 * position, and the number of cards.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import androidx.cardview.widget.CardView;

public interface CardViewSource {
    float getElevation();
    CardView getCardView(int position);
    int getCount();
}
