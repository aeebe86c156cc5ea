/*
 * Shows one router card from the serializable "CardItems" extra: its title, model, description,
 * and an image pager that advances by itself with dot indicators. The slide runnable is posted in
 * onResume and removed in onPause, so it only advances while the screen is visible. Yes saves the
 * card's category and model and opens DeviceConnectionActivity in manual activation mode; No or
 * back resets the router type to NONE and closes.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.adapter.DevicePagerAdapter;
import com.calbevel.ARRISHomeAssure.adapter.RouterInfo;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;
import com.calbevel.SURFboardManager.R;

public class DeviceDetailsActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private RelativeLayout yesLayout;
	private RelativeLayout noLayout;
	private ImageButton backButton;
	private ViewPager viewPager;
	private DevicePagerAdapter pagerAdapter;
	private LinearLayout dotsLayout;
	private int dotCount;
	private ImageView[] dots;
	private RouterInfo cardItems;
	private TextView routerTypeView;
	private TextView routerNameView;
	private TextView descriptionView;
	private Handler handler;
	private AppPreferences prefs;
	private Runnable slideRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.device_details_layout);
		overridePendingTransition(R.anim.push_in, R.anim.nothing);

		prefs = new AppPreferences(this);
		// Must not be null, since its fields are read straight into the text views below.
		cardItems = (RouterInfo) getIntent().getSerializableExtra("CardItems");

		backButton = (ImageButton) findViewById(R.id.lock_image);

		yesLayout = (RelativeLayout) findViewById(R.id.yes_layout);
		noLayout = (RelativeLayout) findViewById(R.id.no_layout);

		dotsLayout = (LinearLayout) findViewById(R.id.pagerIndicatorDots);

		routerTypeView = (TextView) findViewById(R.id.routerTypeText);
		routerNameView = (TextView) findViewById(R.id.routerNameText);
		descriptionView = (TextView) findViewById(R.id.deviceDescriptionText);
		routerTypeView.setText(cardItems.getTitle());
		routerNameView.setText(cardItems.getModel());
		descriptionView.setText(cardItems.getDescription());

		viewPager = (ViewPager) findViewById(R.id.deviceDetailsViewPager);
		pagerAdapter = new DevicePagerAdapter(this, cardItems.getImageIds());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		setupPageDots();
		handler = new Handler();
		// Advances the pager every 2.5 seconds, wrapping back to the first page
		slideRunnable = new Runnable() {
			// Starts at 0, so the first tick shows page 1; with 4 pages it goes 1, 2, 3, 0. It
			// counts separately from manual swipes.
			int currentPage;

			@Override
			public void run() {
				currentPage = currentPage == viewPager.getAdapter().getCount() - 1 ? 0 : currentPage + 1;
				viewPager.setCurrentItem(currentPage, true);
				// Reposts itself each time, so only removeCallbacks stops it.
				handler.postDelayed(slideRunnable, 2500);
			}
		};
		backButton.setOnClickListener(this);
		yesLayout.setOnClickListener(this);
		noLayout.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(slideRunnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this starts the first advance; onPause removes it.
		handler.postDelayed(slideRunnable, 2500);
	}

	/**
	 * Builds one unselected dot per page and highlights the first, so it needs at least one page.
	 */
	private void setupPageDots() {
		dotCount = pagerAdapter.getCount();
		dots = new ImageView[dotCount];

		for (int i = 0; i < dotCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_item_dot));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 0, 4, 0);

			dotsLayout.addView(dots[i], params);
		}

		dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// All dots are reset before the selected one is marked, so exactly one is highlighted.
		for (int i = 0; i < dotCount; i++) {
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_item_dot));
		}

		dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_item_dot));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton || v == noLayout) {
			// NONE records that no router was chosen before the screen closes.
			prefs.setRouterType(DeviceModels.DeviceType.NONE);
			finish();
		} else if (v == yesLayout) {
			prefs.setRouterType(cardItems.getCategory());
			prefs.setModel(cardItems.getModel());
			Intent intent = new Intent(DeviceDetailsActivity.this, DeviceConnectionActivity.class);
			// Manual activation makes the next screen leave the passphrase empty and skip pinning
			// saved SSIDs; this screen stays on the back stack.
			intent.putExtra("isManualActivation", true);

			startActivity(intent);
		}
	}

}
