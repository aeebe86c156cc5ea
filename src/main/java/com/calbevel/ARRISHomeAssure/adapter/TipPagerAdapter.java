/*
 * Shows placement tips as pages, each with an image, title, description, next or done button, skip
 * link and a row of indicator dots. setData must supply the parallel arrays before the pager asks
 * for a count, because getCount reads titles.length. Each bind builds a fresh set of dots in that
 * page's own layout and marks the page's position. The next and skip buttons hand the target page
 * or the skip request to TipPageListener.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.SURFboardManager.R;

public class TipPagerAdapter extends PagerAdapter {
    private int[] imageResIds;
    private String[] titles;
    private String[] descriptions;
    private Context context;
    /**
     * Replaced on every page bind, so these always refer to the dots of the page bound most
     * recently.
     */
    private ImageView[] dots;
    private int dotCount;
    private TipPageListener listener;

    public interface TipPageListener {
        void goToPage(int position);
        void onSkip();
    }

    public TipPagerAdapter(Activity activity, TipPageListener listener) {
        context = activity;
        this.listener = listener;
    }

    /**
     * Adds one dot per page to the given layout and marks the first one selected; bindPage then
     * moves the mark to the right page.
     */
    private void addIndicatorDots(LinearLayout pagerIndicatorDots) {

            dotCount = getCount();
            dots = new ImageView[dotCount];

            for( int i = 0; i < dotCount; i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.nonselected_item_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // These margins are raw pixels, not density-scaled.
                params.setMargins(10, 6, 10, 0);

                pagerIndicatorDots.addView(dots[i], params);
            }

            dots[0].setImageDrawable(context.getResources().getDrawable(R.drawable.selected_item_dot));

    }

    /**
     * Resets every dot to the unselected image, then marks only the one at position.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dotCount; i++) {
            dots[i].setImageDrawable(context.getResources().getDrawable(R.drawable.nonselected_item_dot));
        }
        dots[position].setImageDrawable(context.getResources().getDrawable(R.drawable.selected_item_dot));
    }

    private void bindPage(String[] titles, String[] descriptions, int[] imageResIds, final View view, final int position) {
        ImageView imageView = (ImageView) view.findViewById(R.id.room_image);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) view.findViewById(R.id.tvDesc);
        TextView tvSkipTips = (TextView) view.findViewById(R.id.tvSkipTips);
        TextView tvNext = (TextView) view.findViewById(R.id.tvNext);
        RelativeLayout rlNextBtn = (RelativeLayout) view.findViewById(R.id.rlNextBtn);

        LinearLayout pagerIndicatorDots = (LinearLayout) view.findViewById(R.id.pagerIndicatorDots);

        addIndicatorDots(pagerIndicatorDots);
        // Works on the dots just built for this page, because addIndicatorDots replaced the shared
        // array first.
        selectDot(position);

        tvTitle.setText(titles[position]);
        // The last page says done instead of next; with three titles, position 2 shows done.
        tvNext.setText(position == titles.length-1 ? R.string.done : R.string.next);
        tvDescription.setText(descriptions[position]);
        imageView.setImageResource(imageResIds[position]);

        rlNextBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On the last page this passes titles.length, one past the final index,
                        // and the listener decides what that means.
                        listener.goToPage(position+1);
                    }
                }
        );
        tvSkipTips.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {listener.onSkip();}
                }
        );
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.placement_tip_view, container, false);
        container.addView(view);
        bindPage(titles, descriptions, imageResIds, view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The three arrays are used in parallel by position, so they must be the same length.
     */
    public void setData(String[] titles, String[] descriptions, int[] imageResIds) {
        this.titles = titles;
        this.descriptions = descriptions;
        this.imageResIds = imageResIds;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
