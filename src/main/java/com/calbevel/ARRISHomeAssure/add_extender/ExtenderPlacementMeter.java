/*
 * Shows a dial whose needle follows the phone's current Wi-Fi signal strength, so the user can
 * judge where to place an extender. onCreate fills a static table of range values keyed by gateway
 * model and region, computes default ranges, and requests placement data from the router;
 * onTaskResult replaces those ranges with values for the reported model and region. A Handler
 * runnable calls updateNeedle every 2 seconds while refreshing is true. updateNeedle turns the
 * adjusted RSSI into an angle and animates the needle, and the animation listener sets the Perfect
 * / Too Close / Too Far label and ring colours. A tips pager can be laid over the meter and
 * dismissed.
 */
package com.calbevel.ARRISHomeAssure.add_extender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.adapter.TipPagerAdapter;
import com.calbevel.ARRISHomeAssure.links.RouterRequestBuilder;
import com.calbevel.ARRISHomeAssure.login.RouterApiClient;
import com.calbevel.ARRISHomeAssure.login.TaskCallback;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkNode;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.CustomSquareRelativeLayout;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;
import com.calbevel.SURFboardManager.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//this class creates the main add extender placement screen
public class ExtenderPlacementMeter extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, TipPagerAdapter.TipPageListener, TaskCallback {

	private Button doneButton;
	private ImageView closeButton;
	private View innerRing1, innerRing2, innerRing3, needleView;
	private CustomSquareRelativeLayout outerRing;
	private AnimationSet needleAnimationSet;
	private RotateAnimation needleRotation;

	/**
	 * lastAngle is the start of the next rotation and is taken from currentAngle before it is
	 * recomputed; both start at 0, so the first animation sweeps up from 0 degrees.
	 */
	int currentAngle, lastAngle;
	/**
	 * Adjusted signal bounds in dBm: below -100 pins the needle at minAngle, above -30 pins it at
	 * maxAngle.
	 */
	private int upperSignal = -30, lowerSignal = -100;
	private int minAngle = 30, maxAngle = 330;
	/**
	 * updateStatus tests the Perfect band (150 to 230, exclusive) before tooCloseAngle, so Too
	 * Close effectively applies only from 230 upward.
	 */
	private int perfectMax = 230, perfectMin = 150, tooCloseAngle = 210;

	/**
	 * Length of each needle sweep in milliseconds, longer than the 2000 ms refresh interval.
	 */
	private long animationDuration = 3000;
	private NetworkNode networkObject;
	private WifiManager wifiManager;
	/**
	 * Static, so the values are shared across instances; they are set in onCreate and overwritten
	 * in onTaskResult, and updateNeedle reads them.
	 */
	private static float minRange;
	private static float maxRange;
	/**
	 * Holds the (min, max) of the positive 5 GHz entries for the current model and region;
	 * updateNeedle compares maxRange against its first element.
	 */
	private Pair<Float, Float> optimalRange;
	/**
	 * Controls whether refreshRunnable re-posts itself; the lifecycle methods toggle it.
	 */
	private boolean refreshing;
	private Handler handler;
	private Runnable refreshRunnable;

	private TextView perfectText;
	private int screenWidth;
	/**
	 * Each array has index 0 returned as the first element by computeRange and as both bounds when
	 * useMaxRange is false; indices 1 to 4 match the channel bands chosen in computeRange.
	 */
	private static final HashMap<PlacementKey, float[]> placementTable = new HashMap<PlacementKey, float[]>();

	//this class describes the placement key
	class PlacementKey
	{
		/**
		 * Keys compare model and region without regard to case, so "us" and "US" find the same
		 * entry.
		 */
		private String model;
		private String region;

		PlacementKey(String model, String region)
		{
			this.model = model;
			this.region = region;
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof PlacementKey)) return false;

			PlacementKey otherKey = (PlacementKey) o;

			// A null model or region here would throw, because equalsIgnoreCase is called on this
			// key's fields.
			return model.equalsIgnoreCase(otherKey.model) &&
					region.equalsIgnoreCase(otherKey.region);
		}

		public int hashCode()
		{
			// Upper-casing both parts keeps the hash consistent with the case-insensitive equals.
			return (model.toUpperCase() + region.toUpperCase()).hashCode();
		}
	}

	//this method populates the ranges table for different models like TG2482, TG2472 etc..
	private void populatePlacementTable()
	{
		// put replaces the value for an equal key, so calling this on every onCreate rewrites the
		// static table without adding entries.
		placementTable.put(new PlacementKey("SBG8300", "US"), new float[]{30, 24, 24, 24, 30});
		placementTable.put(new PlacementKey("SBG8300", "CA"), new float[]{30, 17, 24, 24, 30});

		placementTable.put(new PlacementKey("TG2482", "US"), new float[]{21.5f, 24, 24, 24, 24});
		placementTable.put(new PlacementKey("TG2482", "CA"), new float[]{21.5f, 17, 24, 24, 24});
		placementTable.put(new PlacementKey("TG2482", "MX"), new float[]{21.5f, 17, 24, 24, 24});
		placementTable.put(new PlacementKey("TG2482", "BR"), new float[]{21.5f, 23, 23, 24, 24});

		placementTable.put(new PlacementKey("TG1652", "US"), new float[]{23, 24, 24, 24, 24});
		placementTable.put(new PlacementKey("TG1652", "CA"), new float[]{23, 17, 24, 24, 24});
		placementTable.put(new PlacementKey("TG1652", "MX"), new float[]{23, 17, 24, 24, 24});
		placementTable.put(new PlacementKey("TG1652", "BR"), new float[]{23, 23, 23, 24, 24});

		placementTable.put(new PlacementKey("TG1682", "US"), new float[]{30, 24, 24, 24, 30});

		placementTable.put(new PlacementKey("TG2472", "US"), new float[]{25.5f, 24, 24, 24, 25.5f});
		placementTable.put(new PlacementKey("TG2472", "CA"), new float[]{25.5f, 17, 24, 24, 25.5f});

		placementTable.put(new PlacementKey("DG2470", "US"), new float[]{25.5f, 24, 24, 24, 25.5f});
		placementTable.put(new PlacementKey("DG2470", "CA"), new float[]{25.5f, 17, 24, 24, 25.5f});

		// A 0 entry is skipped by computeRangeBounds, but computeRange returns it as-is for
		// channels 145 to 165.
		placementTable.put(new PlacementKey("TG2492", "GB"), new float[]{20, 23, 23, 30, 0});
		placementTable.put(new PlacementKey("TG2492", "NL"), new float[]{20, 23, 23, 30, 0});
		placementTable.put(new PlacementKey("TG2492", "DE"), new float[]{20, 23, 23, 30, 0});
		placementTable.put(new PlacementKey("TG2492", "BE"), new float[]{20, 23, 23, 30, 0});

		placementTable.put(new PlacementKey("DG3270", "US"), new float[]{30, 24, 24, 24, 30});

		placementTable.put(new PlacementKey("TG3452", "US"), new float[]{30, 24, 24, 24, 30});
		placementTable.put(new PlacementKey("TG3452", "CA"), new float[]{30, 17, 24, 24, 30});
		placementTable.put(new PlacementKey("TG3452", "MX"), new float[]{30, 17, 24, 24, 30});
		placementTable.put(new PlacementKey("TG3452", "BR"), new float[]{26, 23, 23, 24, 30});
		placementTable.put(new PlacementKey("TG3452", "GB"), new float[]{20, 23, 23, 30, 0});

		placementTable.put(new PlacementKey("DG3450", "US"), new float[]{30, 24, 24, 24, 30});
		placementTable.put(new PlacementKey("DG3450", "CA"), new float[]{30, 17, 24, 24, 30});
		placementTable.put(new PlacementKey("DG3450", "MX"), new float[]{30, 17, 24, 24, 30});
		placementTable.put(new PlacementKey("DG3450", "BR"), new float[]{26, 23, 23, 24, 30});
		placementTable.put(new PlacementKey("DG3450", "GB"), new float[]{20, 23, 23, 30, 0});
	}

	private static AppPreferences appPreferences;

	//this method contain logic to layout extender placement meter
	private void layoutMeter()
	{
		// Must run after layout, because it reads on-screen positions; onGlobalLayout calls it
		// once.
		perfectText = (TextView) findViewById(R.id.tx_perfect);
		TextView optimalRangeText = (TextView) findViewById(R.id.tx_optimalrange);
		innerRing1 = findViewById(R.id.imgv_inn);
		innerRing2 = findViewById(R.id.imgv_inn2);
		innerRing3 = findViewById(R.id.imgv_inn3);
		outerRing = (CustomSquareRelativeLayout) findViewById(R.id.imgv_outer);
		TextView description = (TextView) findViewById(R.id.tx_desc);
		View outerRingView = findViewById(R.id.imgv_outer_view);

		int otherViewsHeight, widthMeasureSpec, heightMeasureSpec;
		int[] locs = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		description.getLocationOnScreen(locs);
		description.measure(widthMeasureSpec, heightMeasureSpec);
		// y1 is the bottom edge of the description text and y2 the top of the Done button; the
		// space between them, minus two heights of the range text, is the vertical room for the
		// dial.
		int y1 = locs[1] + description.getMeasuredHeight();

		doneButton.getLocationOnScreen(locs);
		int y2 = locs[1];
		optimalRangeText.measure(widthMeasureSpec, heightMeasureSpec);
		otherViewsHeight = optimalRangeText.getMeasuredHeight() * 2;
		otherViewsHeight = Math.abs(y2 - y1) - otherViewsHeight;

		int ringSize, actualSize;

		ringSize = screenWidth;

		//to fit the circle according to the Screen resolution.
		if (ringSize * dm.xdpi > otherViewsHeight * dm.ydpi)
		{
			ringSize = otherViewsHeight;
		}
		actualSize = ringSize / 4;
		actualSize = actualSize + 3;

		innerRing1.getLayoutParams().width = actualSize;
		innerRing1.getLayoutParams().height = actualSize;

		actualSize = ringSize/4;

		// Each inner ring grows only while it stays under ringSize - 200; for ringSize 1000 the
		// rings are 253, 350 and 550 with an outer ring of 950, while for ringSize 500 the third
		// ring stays at 125 because 425 is not below 300.
		if ((actualSize + 100) < (ringSize - 200))
			actualSize = actualSize + 100;

		innerRing2.getLayoutParams().width = actualSize;
		innerRing2.getLayoutParams().height = actualSize;

		actualSize = ringSize/4;

		if ((actualSize + 300) < (ringSize - 200))
			actualSize = actualSize + 300;

		innerRing3.getLayoutParams().width = actualSize;
		innerRing3.getLayoutParams().height = actualSize;

		ViewGroup.LayoutParams params = outerRing.getLayoutParams();

		actualSize = ringSize - 50;
		params.width = actualSize;
		params.height = actualSize;
		outerRing.setLayoutParams(params);
		outerRingView.setLayoutParams(params);

		needleView = findViewById(R.id.view_needle);
		LinearLayout needParent = (LinearLayout) needleView.getParent();
		// The needle's parent gets the outer ring's size so the needle rotates about the dial's
		// centre.
		needParent.getLayoutParams().width = actualSize;
		needParent.getLayoutParams().height = actualSize;

		isSessionExpired();
	}

	//this method calculates the wifi signal strength, to rotate the needle on meter accordingly
	private void updateNeedle()
	{
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		float signal;

		// When no network is joined, signal is set to 0, which is above upperSignal and puts the
		// needle at maxAngle. The SSID is hidden without location permission, so the supplicant
		// state tells whether the phone is connected.
		boolean notConnected = wifiInfo.getSupplicantState() != SupplicantState.COMPLETED;

		if (notConnected)
		{
			signal = 0;
		} else
		{
			signal = wifiInfo.getRssi();
			// Frequency is in MHz, so anything above 3000 is treated as the 5 GHz band.
			boolean on5 = wifiInfo.getFrequency() > 3000;

			float rangeOffset = 0;

			//2.4GHz channel
			if (!on5)
			{
				//adjust optimal space for channel
				rangeOffset = minRange - maxRange;
				int channel = networkObject.getDevice().getChannel24();

				if (channel == 1 || channel == 11)
				{
					rangeOffset += 3;
				}

				rangeOffset -= 7;
			}

			// When maxRange exceeds optimalRange.first, the difference is subtracted as well; with
			// optimalRange (24, 24) and maxRange 24 nothing more is taken off.
			signal = signal - rangeOffset - (maxRange > optimalRange.first ? maxRange - optimalRange.first : 0);
		}

		if (currentAngle != 0)
		{
			lastAngle = currentAngle;
		}

		// A signal exactly equal to -100 or -30 matches none of these branches, so currentAngle
		// keeps its previous value.
		if (signal < lowerSignal)
		{
			currentAngle = minAngle;
		} else if (signal > upperSignal)
		{
			currentAngle = maxAngle;
		} else if (signal > lowerSignal && signal < upperSignal)
		{
			// Each dBm above -100 adds 5 degrees: -60.5 gives 30 + round(39.5 * 5) = 228, just
			// inside the Perfect band; -70 gives 180.
			currentAngle = minAngle + Math.round((signal - lowerSignal) * 5);
		}

		// Clamps results such as -35 dBm, which would give 355, back to 330.
		currentAngle = currentAngle > maxAngle ? maxAngle : (currentAngle < minAngle ? minAngle : currentAngle);

		{
			animateNeedle(currentAngle);
		}
	}

	//this method returns the range of the model like TG2482, TG2492, DG3450, TG1652 etc
	private Pair<Float, Float> computeRange(String model, String region, int channel)
	{
		// Used when the model and region have no table entry.
		float[] recommended24 = {20, 17, 0, 0, 21.5f};

		// Check model, region, and return range based on that
		float[] ranges = placementTable.get(new PlacementKey(model, region));

		if (ranges == null)
			ranges = recommended24;

		int index = 0;

		// Channel 48 and below, which includes every 2.4 GHz channel number, selects index 1; 140
		// to 144 already match index 3, so index 4 covers only 145 to 165; any other channel
		// leaves index 0 and returns ranges[0] twice.
		if (channel <= 48)
			index = 1;
		else if (channel >= 52 && channel <= 64)
			index = 2;
		else if (channel >= 100 && channel <= 144)
			index = 3;
		else if (channel >= 140 && channel <= 165)
			index = 4;

		// For TG2482 in US on channel 36 this returns (21.5, 24).
		return new Pair<Float, Float>(ranges[0], ranges[index]);
	}

	//this method calculates the minimum and maximum range according to the channel either 2.4 or 5 GHz
	// sets the limits for needle on meter
	private Pair<Float, Float> computeRangeBounds(String model, String region, boolean useMaxRange, int channel)
	{
		float[] recommended24 = {20, 17, 0, 0, 21.5f};

		// Check model, region, and return range based on that
		float[] ranges = placementTable.get(new PlacementKey(model, region));

		if (ranges == null)
			ranges = recommended24;

		float min, max;

		max = min = 0;

		if (useMaxRange)
		{
			// Only indices 1 to 4 are scanned, and zeros are skipped; TG2492 GB gives (23, 30),
			// while an array with no positive entry yields (100, 0).
			float[] halfRanges = Arrays.copyOfRange(ranges, 1, ranges.length);
			min = 100;

			for (float f : halfRanges)
			{
				if (f > 0)
				{
					max = Math.max(max, f);
					min = Math.min(min, f);
				}
			}
		} else
			min = max = ranges[0];

		return new Pair<Float, Float>(min, max);
	}

	//this method is used to animate the needle on signal strength meter
	private void animateNeedle(final int degree)
	{
		// A new set is built on each call; starting it replaces any sweep still running, and
		// fill-after keeps the needle at its final angle.
		needleAnimationSet = new AnimationSet(true);
		needleAnimationSet.setInterpolator(new DecelerateInterpolator());
		needleAnimationSet.setFillAfter(true);
		needleAnimationSet.setFillEnabled(true);

		// The pivot is at the horizontal centre and top edge of the needle view.
		needleRotation = new RotateAnimation(lastAngle, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0);
		needleRotation.setDuration(animationDuration);
		needleRotation.setFillAfter(true);

		needleAnimationSet.addAnimation(needleRotation);

		needleAnimationSet.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
				// The label is set when the sweep starts and again when it ends, both from the
				// target degree.
				updateStatus(degree);
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				updateStatus(degree);
			}
		});
		needleView.startAnimation(needleAnimationSet);
	}

	/**
	 * Handles the router reply requested in onCreate; a status other than OK, or a JSONException,
	 * leaves the default ranges in place.
	 */
	@Override
	public void onTaskResult(String callbackRef, String result)
	{
		super.onTaskResult(callbackRef, result);

		if (callbackRef.equalsIgnoreCase("EXTENDER_PLACEMENT"))
		{

			try
			{
				JSONObject root = new JSONObject(result).getJSONObject("RESPONSE");

				if (root.getString("STATUS").equalsIgnoreCase("OK"))
				{
					JSONObject placement = root.getJSONObject("EXTENDER_PLACEMENT");

					String model,
							region;

					model = placement.getString("Gateway_Model");
					region = placement.getString("Regulatory_Domain");


					Pair<Float, Float> optimal24 = computeRangeBounds(model, region, false, networkObject.getDevice().getChannel24());
					// optimalRange, minRange and maxRange are all derived from the 5 GHz channel,
					// using the model and region the router reports.
					optimalRange = computeRangeBounds(model, region, true, networkObject.getDevice().getChannel5());
					Pair<Float, Float> range = computeRange(model, region, networkObject.getDevice().getChannel5());

					minRange = range.first;
					maxRange = range.second;

					stopInactivityTimer("From: onCreate --> " + BaseActivity.TAG);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	//this method changes the UI description for needle position on meter like Close, Too Far, Perfect
	private void updateStatus(int degree)
	{
		// A degree of exactly 150 matches no branch, so the label and colours stay as they were.
		if (degree < perfectMax && degree > perfectMin)
		{
			perfectText.setText("Perfect");

			innerRing1.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_green1));
			innerRing2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_green2));
			innerRing3.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_green3));
		} else if (degree > tooCloseAngle)
		{
			perfectText.setText("Too Close");

			innerRing1.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange1));
			innerRing2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange2));
			innerRing3.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange3));
		} else if (degree < perfectMin)
		{
			perfectText.setText("Too Far");

			innerRing1.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange1));
			innerRing2.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange2));
			innerRing3.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape_orange3));
		}
		isSessionExpired();
	}

	private int[] placementImages = {R.drawable.placement_0, R.drawable.placement_1, R.drawable.placement_2,
			R.drawable.placement_3, R.drawable.placement_4};
	private TipPagerAdapter tipsAdapter;
	private CustomViewPager viewPager;

	/**
	 * A position equal to the page count means the user moved past the last tip, so the pager is
	 * hidden instead of paged.
	 */
	@Override
	public void goToPage(int position)
	{
		if (position == tipsAdapter.getCount())
		{
			viewPager.setVisibility(View.GONE);
			AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Meter Screen", null);
		} else
		{
			viewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void onSkip()
	{
		viewPager.setVisibility(View.GONE);
		AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Meter Screen", null);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result is set before the superclass handles Back, so the caller receives RESULT_OK.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		startInactivityTimer("From: onBackPressed --> " + BaseActivity.TAG);
		finish();
	}

	/**
	 * Done returns RESULT_OK and the close icon RESULT_CANCELED; the tips link fills the pager
	 * with five titles, messages and images.
	 */
	@SuppressLint("NewApi" )
	@Override
	public void onClick(View v)
	{
		if (v == doneButton || v == closeButton)
		{
			Intent intent = new Intent();
			setResult(v == doneButton ? RESULT_OK : RESULT_CANCELED, intent);
			startInactivityTimer("From: onClick --> " + BaseActivity.TAG);
			finish();
		} else if (v.getId() == R.id.tx_tips)
		{
			String[] titles = new String[]{
					getString(R.string.placementTip1Title),
					getString(R.string.placementTip2Title),
					getString(R.string.placementTip3Title),
					getString(R.string.placementTip4Title),
					getString(R.string.placementTip5Title)
			};

			String[] messages = new String[]{
					getString(R.string.placementTip1Desc),
					getString(R.string.placementTip2Desc),
					getString(R.string.placementTip3Desc),
					getString(R.string.placementTip4Desc),
					getString(R.string.placementTip5Desc)
			};

			tipsAdapter.setData(titles, messages, placementImages);
			viewPager.setAdapter(tipsAdapter);

			AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Tips Screen", null);
			viewPager.setVisibility(View.VISIBLE);
			// Set before isSessionExpired so the pager is raised above the meter; hiding the pager
			// leaves it true.
			tipsShown = true;
			isSessionExpired();
		}
	}

	private boolean tipsShown;

	/**
	 * The meter's defaults are computed here with region "DF", which no table key uses, so they
	 * come from the fallback array until onTaskResult replaces them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tipsShown = false;

		setContentView(R.layout.activity_extender_placement_meter);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		int width, height;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;


		screenWidth = width;

		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);

		closeButton = (ImageView) findViewById(R.id.imgbtn_close);
		closeButton.setOnClickListener(this);

		findViewById(R.id.tx_tips).setOnClickListener(this);

		populatePlacementTable();

		appPreferences = new AppPreferences();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The caller must pass a NetworkNode under "keyNwObject"; its channels drive every range
		// calculation.
		networkObject = (NetworkNode) getIntent().getSerializableExtra("keyNwObject");
		Pair<Float, Float> optimal24 = computeRangeBounds(appPreferences.getModel(), "DF", false, networkObject.getDevice().getChannel24());
		optimalRange = computeRangeBounds(appPreferences.getModel(), "DF", true, networkObject.getDevice().getChannel5());
		Pair<Float, Float> range = computeRange(appPreferences.getModel(), "DF", networkObject.getDevice().getChannel5());
		minRange = range.first;
		maxRange = range.second;

		AppStatusApplication.getInstance().setCurrentScreen(this, "Extender Placement Meter Screen", null);

		try
		{
			new RouterApiClient(this, this, new RouterRequestBuilder(this).extenderPlacementUrl(), "EXTENDER_PLACEMENT", getString(R.string.task_wait_message)).invokeGetRequest(false,false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		handler = new Handler();
		// Re-posts itself every 2000 ms only while refreshing is true, so clearing the flag stops
		// the loop after the current run.
		refreshRunnable = new Runnable() {
			public void run() {
				updateNeedle();
				if (refreshing)
				{
					handler.postDelayed(this, 2000);
				}
			}
		};

		viewPager  = (CustomViewPager) findViewById(R.id.viewPager_meter);
		viewPager.setScrollDuration(500);
		viewPager.setSwipeEnabled(true);


		tipsAdapter = new TipPagerAdapter(this, this);
	}

	private boolean needsLayout = true;

	/**
	 * Layout callbacks fire repeatedly; needsLayout limits the sizing to the first one.
	 */
	@Override
	public void onGlobalLayout()
	{
		if (needsLayout)
		{
			layoutMeter();
			needsLayout = false;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		refreshing = false;
		// With refreshing false, this queues a single final needle update that does not reschedule
		// itself.
		handler.postDelayed(refreshRunnable, 1000);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// The listener is added on every resume, but needsLayout keeps layoutMeter to one run.
		findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshing = true;
		// Removing pending callbacks first keeps a single refresh loop even when onPause queued a
		// run.
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 1000);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// onResume also sets the flag and starts the loop.
		refreshing = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Stops rescheduling; a run already queued still executes once.
		refreshing = false;
	}

	//raises the tips pager above the meter while the tips are shown
	void isSessionExpired()
	{
		if(tipsShown)
		{
			viewPager.setZ(10);
		}
		else
		{
			viewPager.setZ(0);
		}

	}
}
