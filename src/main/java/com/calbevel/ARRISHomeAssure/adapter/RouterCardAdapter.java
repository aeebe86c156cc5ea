/*
 * Pages through router choices as cards and exposes each live CardView through CardViewSource.
 * Routers are appended with addRouter. A parallel list keeps one CardView slot per router: filled
 * when the page is inflated and cleared to null when it is destroyed. Elevation is taken from the
 * first card that is built and used to set every card's maximum elevation. Tapping a card's
 * continue area hands the router to RouterClickListener.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;
import java.util.List;

public class RouterCardAdapter extends PagerAdapter implements CardViewSource {

    public interface RouterClickListener {
        void onRouterClick(View view, RouterInfo router);
    }

    /**
     * Zero until the first card is instantiated, after which it holds that card's base elevation.
     */
    private float elevation;

    private List<RouterInfo> routerList;
    /**
     * Same length and order as routerList; an entry is null while its page is not instantiated.
     */
    private List<CardView> cardViews;
    RouterClickListener listener;

    public RouterCardAdapter(Activity activity, RouterClickListener listener) {
        this.listener = listener;
        routerList = new ArrayList<>();
        cardViews = new ArrayList<>();
    }

    private void bindRouterCard(RouterInfo router, View view) {
        ImageView routerImageView = (ImageView) view.findViewById(R.id.routerImage);
        TextView titleTextView = (TextView) view.findViewById(R.id.routerTypeName);
        TextView modelTextView = (TextView) view.findViewById(R.id.routerModelName);
        RelativeLayout okContinueLayout = (RelativeLayout) view.findViewById(R.id.ok_continue_layout);

        titleTextView.setText(router.getTitle());
        modelTextView.setText(router.getModel());
        routerImageView.setImageResource(router.getImageResId());
        okContinueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router captured at bind time is passed back, so each card reports its own
                // entry.
                listener.onRouterClick(v, router);
            }
        });
    }

    @Override
    public float getElevation() {
        return elevation;
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a position whose page is not currently instantiated.
        return cardViews.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.viewpager_item, container, false);
        container.addView(view);
        RouterInfo router = routerList.get(position);
        bindRouterCard(router, view);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card sets the base elevation. Later cards, even with other XML values,
        // share it.
        if(elevation == 0)
            elevation = cardView.getCardElevation();

        // allow the card to be raised up to 8 times its base elevation
        cardView.setMaxCardElevation(elevation * 8.0F);
        // set, not add, so this relies on addRouter having already reserved the slot.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardView from handing out a detached view.
        cardViews.set(position, null);
    }

    public void addRouter(RouterInfo router) {
        // The null slot is reserved together with the router so both lists keep equal length for
        // the set calls in instantiateItem and destroyItem.
        cardViews.add(null);
        routerList.add(router);
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return routerList.size();
    }

}
