/*
 * Runs the main screen: a toolbar, a side drawer of four navigation rows, and a content area whose
 * fragment NavigationController swaps in. A tapped row's position is turned into a
 * NavigationOptionSelectionOptions value by ordinal and passed to SelectItem, which navigates and
 * then closes the drawer. Each onStart asks for location permission, starts the location monitor
 * service and, on Android M and later, asks for exemption from battery optimizations. onCreate
 * builds the drawer, shows surveys on a fresh launch and starts refreshes of the incentive, gift
 * card and wallet controllers. The public currentFragment is shared with fragments and drives back
 * presses, the menu key and saved state.
 */
package com.obvavo.bolt.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvavo.bolt.Constants;
import com.obvavo.bolt.R;
import com.obvavo.bolt.controllers.GiftCardController;
import com.obvavo.bolt.controllers.IncentiveController;
import com.obvavo.bolt.controllers.WalletController;
import com.obvavo.bolt.fragments.BaseFragment;
import com.obvavo.bolt.fragments.CatalogFragment;
import com.obvavo.bolt.fragments.PickOfferReward;
import com.obvavo.bolt.fragments.WalletFragment;
import com.obvavo.bolt.fragments.survey.SurveyFragment;
import com.obvavo.bolt.models.NavigationDrawerItem;
import com.obvavo.bolt.navigation.NavigationController;
import com.obvavo.bolt.navigation.NavigationDrawerAdapter;
import com.obvavo.bolt.util.ObvaVoIntent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HomeActivity extends AppCompatActivity {

	/**
	 * Request code that onRequestPermissionsResult matches to recognise the answer to the location
	 * prompt.
	 */
	private static final int LOCATION_PERMISSION_REQUEST = 10;

	private ActionBarDrawerToggle _drawerToggle;
	private ListView _navDrawer;
	private NavigationDrawerAdapter _navDrawerAdapter;
	public DrawerLayout _drawer;

	/**
	 * Set from outside through setCurrentFragment and read by onSaveInstanceState, onBackPressed
	 * and onKeyDown; on recreation onCreate looks it up again by its saved tag.
	 */
	public BaseFragment currentFragment;
	private List<NavigationDrawerItem> majorCategories;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onStart() {
		super.onStart();

		// The prompt appears only when neither fine nor coarse location is granted; holding either
		// one skips it.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request both FINE and COARSE location
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
		}

		// The service is started on every onStart, before any permission answer comes back;
		// onRequestPermissionsResult starts it again once the grant arrives.
		startService(new ObvaVoIntent("com.obvavo.bolt.location.LocationMonitor.Start", this));

		// isIgnoringBatteryOptimizations exists only from API 23, hence the version guard; the
		// system settings request is shown on each start while the app is not exempt.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			Intent intent = new Intent();
			String packageName = getPackageName();

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isIgnoringBatteryOptimizations(packageName)) {
				intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				intent.setData(Uri.parse("package:" + packageName));
				startActivity(intent);
			}
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(BaseFragment item) {
		currentFragment = item;
	}

	public DrawerLayout getDrawerLayout() {
		return _drawer;
	}

	private void setDrawerLayout(DrawerLayout value) {
		_drawer = value;
	}

	@Override
	public void onSaveInstanceState(Bundle saveData) {
		if(currentFragment instanceof SurveyFragment || currentFragment instanceof CatalogFragment ||
				currentFragment instanceof WalletFragment){
			getSupportFragmentManager().beginTransaction().add(currentFragment, "work");
		}
		// The tag is what onCreate passes to findFragmentByTag to recover the same fragment after
		// recreation.
		saveData.putString("fragment_id", currentFragment.getTag());
		super.onSaveInstanceState(saveData);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null){
			// findFragmentByTag gives null when no fragment carries the saved tag, leaving
			// currentFragment null.
			currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("fragment_id"));
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this, getClass().getSimpleName(), getClass().getSimpleName());
		setContentView(R.layout.home);
		Toolbar toolbar = (Toolbar) findViewById(R.id.home_toolbar);
		setSupportActionBar(toolbar);
		Resources resources = getResources();
		int backGroundPrimaryColor = resources.getColor(R.color.activity_bar);
		ColorDrawable cd = new ColorDrawable(backGroundPrimaryColor);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(cd);


		// The list order must follow the enum's ordinal order, because both the click listener and
		// onCreateOptionsMenu use a row position and an ordinal interchangeably.
		majorCategories = GetDrawerItems();
		setDrawerLayout((DrawerLayout) findViewById(R.id.drawer_layout));
		_navDrawer = (ListView) findViewById(R.id.major_categories);
		_navDrawerAdapter = new NavigationDrawerAdapter(this, 0, majorCategories);
		_navDrawer.setAdapter(_navDrawerAdapter);
		_navDrawerAdapter.setNotifyOnChange(true);
		AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to ordinal, so the third row (position 2) selects
				// values()[2]; a position past the enum's length would throw.
				SelectItem(Constants.NavigationOptionSelectionOptions.values()[position]);
			}
		};
		_navDrawer.setOnItemClickListener(onItemListener);
		// Each open and close invalidates the options menu, which reruns onCreateOptionsMenu and
		// re-checks the selected drawer row.
		_drawerToggle = new ActionBarDrawerToggle(this, getDrawerLayout(), toolbar, R.string.DrawerOpen, R.string.DrawerClose) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				supportInvalidateOptionsMenu();
			}
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				supportInvalidateOptionsMenu();
			}
		};
		getDrawerLayout().addDrawerListener(_drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Only on a fresh launch; after recreation the fragment manager restores the shown
		// fragment, so navigating again would stack a second one.
		if(savedInstanceState == null) {
			SelectItem(Constants.NavigationOptionSelectionOptions.SURVEYS);
		}

		// Both callbacks do nothing, so these refreshes run without the activity reacting to their
		// outcome; returning null satisfies Kotlin's Function0<Unit> from Java.
		IncentiveController.Companion.getInstance().updateCollectionFromApi(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		}, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		});

		GiftCardController.Companion.getInstance().updateCollectionFromApi(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		}, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		});

		WalletController.Companion.getInstance().UpdateCollectionFromApi(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		}, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				return null;
			}
		});
	}

	/**
	 * NavigationController does the fragment work; this method only dispatches by selection and
	 * then closes the drawer if it is open.
	 */
	private void SelectItem(Constants.NavigationOptionSelectionOptions selection) {
		switch (selection) {
			case SURVEYS:
				NavigationController.NavigateToSurveys(this);
				break;

			case REWARDS:
				NavigationController.NavigateToRewards(this);
				break;

			case WALLET:
				NavigationController.NavigateToWallet(this);
				break;

			case ACCOUNT:
				NavigationController.NavigateToAccount(this);
				break;

			case DEV:
				NavigationController.NavigateToDev(this);
				break;
		}

		if (getDrawerLayout().isDrawerOpen(_navDrawer)) {
			getDrawerLayout().closeDrawer(_navDrawer);
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate's state restore so the toggle icon matches whether the drawer is
		// open.
		_drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.menu, menu);

		// The static CurrentSelectedItem's ordinal doubles as the drawer row position to
		// highlight.
		if (NavigationController.CurrentSelectedItem != null) {
			_navDrawer.setItemChecked(NavigationController.CurrentSelectedItem.ordinal(), true);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes taps on the home button to open or close the drawer.
		if (_drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer only while a PickOfferReward fragment is current; the
		// event still goes on to super either way.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getCurrentFragment() instanceof PickOfferReward) {
				if (getDrawerLayout().isDrawerOpen(_navDrawer)) {
					getDrawerLayout().closeDrawer(_navDrawer);
				} else {
					getDrawerLayout().openDrawer(_navDrawer);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back handling rests wholly with the current fragment; with no
		// fragment set, the press is ignored.
		if (currentFragment != null) {
			currentFragment.onBackPressed();
		}
	}

	/**
	 * Builds the four navigation rows in the order their positions map onto the enum.
	 */
	private List<NavigationDrawerItem> GetDrawerItems() {
		List<NavigationDrawerItem> NavItems = new ArrayList<>();

		NavigationDrawerItem i1 = new NavigationDrawerItem();
		i1.setTypeOfView(NavigationDrawerItem.Type.NAVIGATION);
		i1.setIcon(R.drawable.ic_survey);
		i1.setStaticContent(R.string.nav_item_1);
		NavItems.add(i1);

		NavigationDrawerItem i2 = new NavigationDrawerItem();
		i2.setTypeOfView(NavigationDrawerItem.Type.NAVIGATION);
		i2.setIcon(R.drawable.ic_catalog);
		i2.setStaticContent(R.string.nav_item_2);
		NavItems.add(i2);

		NavigationDrawerItem i3 = new NavigationDrawerItem();
		i3.setTypeOfView(NavigationDrawerItem.Type.NAVIGATION);
		i3.setIcon(R.drawable.ic_wallet);
		i3.setStaticContent(R.string.nav_item_3);
		NavItems.add(i3);

		NavigationDrawerItem i4 = new NavigationDrawerItem();
		i4.setTypeOfView(NavigationDrawerItem.Type.NAVIGATION);
		i4.setIcon(R.drawable.ic_account);
		i4.setStaticContent(R.string.nav_item_4);
		NavItems.add(i4);

		return NavItems;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == LOCATION_PERMISSION_REQUEST) {
			// Check whether any permission is denied
			boolean denied = false;
			// A single denied result blocks the start. An empty grantResults array, as when the
			// request is interrupted, leaves denied false and the service is started.
			for (int result : grantResults) {
				if (result == PackageManager.PERMISSION_DENIED) {
					denied = true;
					break;
				}
			}

			if (!denied) {
				// No permissions are denied so start service
				startService(new ObvaVoIntent("com.obvavo.bolt.location.LocationMonitor.Start", this));
			}
		}
	}
}
