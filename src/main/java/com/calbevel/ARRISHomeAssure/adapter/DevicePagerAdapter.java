/*
 * Shows a fixed array of image resources as swipeable pages, one image per page. The inflated view
 * serves as each page's key, and the page count is the array length.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calbevel.SURFboardManager.R;

public class DevicePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int[] imageIds;

    public DevicePagerAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;

        // The inflater is fetched once from the context and reused for every page.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.device_details_pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // The position indexes directly into imageIds, so it must be below the array length that
        // getCount reports.
        imageView.setImageResource(imageIds[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }
}
