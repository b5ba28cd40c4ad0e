/*
 * Hosts the app's three tabs (groups, map, more) in a ViewPager kept in step with action-bar tabs,
 * and shows the welcome screen on first launch. While it is created it binds to PandaSyncService.
 * Once connected, it asks the application's content loader to preload bundled content, showing a
 * loading animation if needed. Only after that load finishes does it store the service binder and
 * start a synchronize; later resumes reuse that binder to synchronize again. The inner adapter
 * builds each tab fragment once, caches it in the activity's fields and supplies tab icons and
 * titles.
 */
package com.pelretec.android_lisbon_inside;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelretec.panda.PandaApplication;
import com.pelretec.panda.PandaPreloadedContentLoader;
import com.pelretec.panda.PandaTabFragment;
import com.pelretec.panda.api.PandaSyncService;

public class MainActivity extends FragmentActivity implements ActionBar.TabListener
{
    /**
     * Tab positions, shared by the pager adapter's getItem, getPageTitle and getPageIcon and by
     * the action-bar tab order.
     */
    public static final int TAB_INDEX_GROUPS = 0;
    public static final int TAB_INDEX_MAP = 1;
    public static final int TAB_INDEX_MORE = 2;

    private SharedPreferences prefs;
    
	public static final String Tag = "MainActivity";
	/**
	 * Stays null until preloaded content has finished loading, so onResume treats null as not
	 * ready to synchronize.
	 */
	private PandaSyncService.PandaSyncServiceBinder mSyncBinder = null;

	protected PlacesMapFragment mMapTabFragment = null;
	protected GroupsTabFragment mGroupsTabFragment = null;
	protected MoreTabFragment mMoreTabFragment = null;

	protected TabbedViewPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The flag is cleared right after the welcome screen is launched, so it appears only on
		// the first onCreate that finds the preference missing or true.
		prefs = getSharedPreferences("com.pelretec.android.hotelalexandra.app", MODE_PRIVATE);
		if (prefs.getBoolean("first_run", true)) {
			Intent i = new Intent(this, WelcomeActivity.class);
			i.putExtra("first_run", true);
			startActivity(i);
			prefs.edit().putBoolean("first_run", false).commit();
		}

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new TabbedViewPagerAdapter(getSupportFragmentManager(), this);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// A swipe selects the matching action-bar tab, and onTabSelected moves the pager for a tab
		// tap, so tabs and pages stay in step either way.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				actionBar.setSelectedNavigationItem(position);
			}
		});

		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++)
		{
			ActionBar.Tab newTab = actionBar.newTab(); 
			newTab.setTabListener(this);

			Drawable icon = mSectionsPagerAdapter.getPageIcon(i);

			// getPageIcon returns a drawable for all three positions, so the text title is used
			// only if an icon lookup yields null.
			if (icon != null)
			{
				newTab.setIcon(icon);
			}
			else
			{
				newTab.setText(mSectionsPagerAdapter.getPageTitle(i));
			}

			actionBar.addTab(newTab);
		}

		Intent serviceIntent = new Intent(this, PandaSyncService.class);

		// BIND_AUTO_CREATE starts the service if it is not running; the result only reports
		// whether binding began, and the binder arrives later in mConnection.
		boolean success = bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);

		if (success == false)
		{
			Log.w(Tag, "Failed to successfully bind to sync service.");
		}
	}

	@Override
	protected void onResume()
	{
		Log.i(Tag, "Resuming");

		super.onResume();

		// On the first resume the service is usually not yet connected and preloading may still be
		// running, so that first synchronize comes from onLoaded instead.
		if (mSyncBinder != null)
		{
			mSyncBinder.synchronize();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mSyncBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.i(Tag, "Sync service connected to activity.");

			PandaApplication application = (PandaApplication)getApplication();

			// Hook in preload content display here

			application.getPandaConfiguration().getContentLoader().preloadContentIfNeeded(new PandaPreloadedContentLoader.ContentLoadedHandler()
			{
				private AnimationDrawable mAnimation;
				private ImageView mLoadingImageView;
				private LinearLayout mLoadingLayout;

				@Override
				public void onContentWillLoad()
				{
					mLoadingLayout = (LinearLayout)findViewById(R.id.activity_main_content_loading_layout);
					mLoadingLayout.setVisibility(View.VISIBLE);

					mLoadingImageView = (ImageView)findViewById(R.id.activity_main_content_loading_imageview);
					mAnimation = (AnimationDrawable)mLoadingImageView.getBackground();
					mAnimation.start();

				}

				@Override
				public void onLoaded(boolean contentLoadingWasNeeded)
				{
					// Hook out the preload display here

					if (contentLoadingWasNeeded)
					{
						mAnimation.stop();
						mLoadingLayout.setVisibility(View.GONE);
					}

					mSyncBinder = (PandaSyncService.PandaSyncServiceBinder)service;
					mSyncBinder.synchronize();
				}
			});
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The service was bound in onCreate, whether or not preloading finished since.
		unbindService(mConnection);

		mSyncBinder = null;
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_group_tab, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}


	// ActionBar.TabListener callbacks

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		// Moves the pager to the tapped tab; a tab selected by a swipe arrives here too and asks
		// for the page already showing.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		Fragment fragment = mSectionsPagerAdapter.getItem(tab.getPosition());

		if (fragment instanceof PandaTabFragment)
		{
			((PandaTabFragment) fragment).onTabReselected(tab);
		}
	}

	/**
	 * Fragments are cached in the activity's fields rather than in the adapter, so every call for
	 * a position returns the same instance.
	 */
	public class TabbedViewPagerAdapter extends FragmentPagerAdapter
	{
		public TabbedViewPagerAdapter(FragmentManager fm, Context context)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Positions are expected to be 0 to 2 as getCount returns; any other value leaves
			// fragment null.
			Fragment fragment = null;

			Bundle fragmentArgs = new Bundle();

			switch (position)
			{
				case TAB_INDEX_MAP: {
					if (mMapTabFragment == null) {
						mMapTabFragment = new PlacesMapFragment();
					}

					fragment = mMapTabFragment;
					break;
				}

				case TAB_INDEX_GROUPS: {
					if (mGroupsTabFragment == null) {
						mGroupsTabFragment = new GroupsTabFragment();
					}

					fragment = mGroupsTabFragment;
					break;
				}

				case TAB_INDEX_MORE: {
					if (mMoreTabFragment == null) {
						mMoreTabFragment = new MoreTabFragment();
					}

					fragment = mMoreTabFragment;
					break;
				}
			}

			// Arguments are set only on a fragment that has not yet been added, since a fragment
			// already attached to the activity cannot have its arguments changed.
			if (fragment.isAdded() == false)
			{
				fragment.setArguments(fragmentArgs);
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			CharSequence title = null;

			switch (position)
			{
				case TAB_INDEX_MAP: {
					title = getString(R.string.tab_title_map);
					break;
				}

				case TAB_INDEX_GROUPS: {
					title = getString(R.string.tab_title_routes);
					break;
				}

				case TAB_INDEX_MORE: {
					title = getString(R.string.tab_title_more);
					break;
				}
			}

			return title;
		}

		public Drawable getPageIcon(int position)
		{
			Drawable result = null;
			Resources resources = getResources();


			switch (position)
			{
			case TAB_INDEX_MAP:
				{
					result = resources.getDrawable(R.drawable.selector_tab_map);
					break;
				}

			case TAB_INDEX_GROUPS:
				{
					result = resources.getDrawable(R.drawable.selector_tab_places);
					break;
				}

			case TAB_INDEX_MORE:
				{
					result = resources.getDrawable(R.drawable.selector_tab_more);
					break;
				}
			}

			return result;
		}
	}
}
