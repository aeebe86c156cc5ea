/*
 * Scales and raises the CardViews of a ViewPager as the user swipes between pages. The constructor
 * registers this object as the pager's page-change listener. Each onPageScrolled call fetches the
 * two cards that span the current scroll from the CardViewSource and sets their elevation, and
 * their scale when enlarged is set, from the swipe progress. setCardsEnlarged animates the current
 * card to 1.1 or back to 1 and switches scroll scaling on or off. The page-selected, scroll-state
 * and transformPage callbacks do nothing.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardScaleListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private CardViewSource cardProvider;
    private ViewPager viewPager;

    private boolean enlarged = false;
    /**
     * Offset from the previous onPageScrolled call, starting at 0; comparing it with the new
     * offset gives the swipe direction.
     */
    private float lastOffset;

    public CardScaleListener(ViewPager pager, CardViewSource provider) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);

        cardProvider = provider;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        float elevation = cardProvider.getElevation();

        // Calculate progress direction & position
        boolean leftInDirectionOfScroll = lastOffset > v;

        // When the offset shrinks, the two positions swap and progress is inverted. For example,
        // i=2 and v=0.3 after a last offset of 0.5 give leftMostPos 3, rightMostPos 2 and progress
        // 0.7.
        int leftMostPos = leftInDirectionOfScroll ? i + 1 : i;
        int rightMostPos = leftInDirectionOfScroll ? i : i + 1;
        float progress = leftInDirectionOfScroll ? 1 - v : v;

        // Only animate positions within the adapter's range
        if (rightMostPos > cardProvider.getCount() - 1 || leftMostPos > cardProvider.getCount() - 1) {
            return;
        }

        CardView left = cardProvider.getCardView(leftMostPos);
        CardView right = cardProvider.getCardView(rightMostPos);
        if (left != null) {
            if (enlarged) {

                // At progress 0 the left card is at scale 1.1 and the right card at 1.0; at
                // progress 1 they are reversed.
                left.setScaleX((float) ((1 - progress) * 0.10 + 1.0));
                left.setScaleY((float) ((1 - progress) * 0.10 + 1.0));
            }
            // Elevation runs from 8 times the base value at progress 0 down to the base value at
            // progress 1, and the right card does the opposite.
            left.setCardElevation((float) (elevation + (elevation * 7 * (1 - progress))) );
        }

        if (right != null) {
            if (enlarged) {

                right.setScaleX((float) (progress * 0.10 + 1.0));
                right.setScaleY((float) (progress * 0.10 + 1.0));
            }
            right.setCardElevation((float) (elevation + (elevation * 7 * progress)) );
        }

        // Keep track of last offset
        lastOffset = v;
    }

    /**
     * Animates only when the flag actually changes, and only for the current item; other cards get
     * their scale from later onPageScrolled calls.
     */
    public void setCardsEnlarged(boolean enlarged) {

        if (this.enlarged && !enlarged) {
            CardView prominent = cardProvider.getCardView(viewPager.getCurrentItem());
            if (prominent != null ) {
                prominent.animate().scaleY(1);
                prominent.animate().scaleX(1);
            }
        } else if (!this.enlarged && enlarged) {
            CardView prominent = cardProvider.getCardView(viewPager.getCurrentItem());
            if (prominent != null ) {
                prominent.animate().scaleY((float) 1.1);
                prominent.animate().scaleX((float) 1.1);
            }
        }
        this.enlarged = enlarged;
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void transformPage(View view, float v) {

    }
}
