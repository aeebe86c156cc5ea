/*
 * A PagerAdapter that builds one page per PluginPage. It inflates a layout for each position and
 * fills the title, body, image, continue label, close button and optional link from that page's
 * fields. Clicks go to the PluginExtenderListener: continue passes the next position and the
 * page's targetId, while close and link call their own methods. setPages has to run before the
 * pager asks for the count or for items, because pages starts null.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.SURFboardManager.R;

import java.util.ArrayList;

public class PluginExtenderPagerAdapter extends PagerAdapter {

    public interface PluginExtenderListener {
        /**
         * position is the tapped page's index plus one, and target is that page's targetId.
         */
        void onPageNext(int position, int target);
        void onLinkClicked();
        void onCloseClicked();
    }

    private ArrayList<PluginPage> pages;
    private PluginExtenderListener listener;


    public PluginExtenderPagerAdapter(Activity activity, PluginExtenderListener listener) {
        this.listener = listener;
    }

    private void bindPage(ArrayList<PluginPage> pages, View layout, final int position) {
        ImageView pluginImageView = layout.findViewById(R.id.plug_in_imgs);
        ImageView closeButton = layout.findViewById(R.id.close_button);
        TextView titleTextView = layout.findViewById(R.id.textView3);
        TextView bodyTextView = layout.findViewById(R.id.textView4);
        RelativeLayout continueButton = layout.findViewById(R.id.continue_button_layout);
        TextView linkButton = layout.findViewById(R.id.bottomLinkButton);
        TextView buttonText = layout.findViewById(R.id.continueText);

        PluginPage page = pages.get(position);
        titleTextView.setText(page.title);
        bodyTextView.setText(page.body);
        buttonText.setText(page.continueLabel);
        pluginImageView.setImageResource(page.imageRes);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the pages field at click time rather than the list passed to bindPage, so
                // a click after setPages looks up the new list.
                listener.onPageNext(position + 1, PluginExtenderPagerAdapter.this.pages.get(position).targetId);
            }
        });

        // showClose defaults to true, so the close button is visible unless a page turns it off.
        if (page.showClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseClicked();
            }
        });

        // With empty linkText the link button is left as inflated and gets no click handler.
        if (!page.linkText.isEmpty()) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setText(page.linkText);
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLinkClicked();
                }
            });
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so comparing
        // identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View layout = inflater.inflate(R.layout.plugin_extender_item, container, false);
        // The view is added to the container here and removed again in destroyItem using the same
        // object.
        container.addView(layout);
        bindPage(pages, layout, position);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public static class PluginPage {
        public String title = "";
        public String body = "";
        public String continueLabel = "";
        public int imageRes = 0;
        public boolean showClose = true;
        /**
         * Defaults to -1 and is passed to onPageNext unchanged.
         */
        public int targetId = -1;

        public String linkText = "";
    }

    public void setPages(ArrayList<PluginPage> pages) {
        this.pages = pages;
    }
}
