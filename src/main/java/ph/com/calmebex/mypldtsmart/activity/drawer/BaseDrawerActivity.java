/*
 * Wraps the screens of the app in a shared shell made of a toolbar, a side drawer and a bottom
 * navigation bar around a frame whose content can be swapped. onCreate binds the views, and
 * setBrandTheme must then set the brand, because the icon helpers read it. A tap on a bottom tab
 * resets every tab icon to its default, gives the tapped tab its brand icon and passes the screen
 * change to the NavigationListener. Drawer items go to the LoginListener or DashboardListener. The
 * dashboardShown flag decides which of these handles the toolbar back arrow.
 */
package ph.com.calmebex.mypldtsmart.activity.drawer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.activity.welcome.WelcomeActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.callback.LoginListener;
import ph.com.calmebex.mypldtsmart.callback.NavigationListener;
import ph.com.calmebex.mypldtsmart.callback.ToolbarListener;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.helpsupport.HelpSupportFragment;
import ph.com.calmebex.mypldtsmart.fragment.profile.ProfileFragment;
import ph.com.calmebex.mypldtsmart.settings.SettingsFragment;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.CircleImageView;

@SuppressWarnings("unused")
public class BaseDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ToolbarListener{

	private Toolbar toolbar;
	private AppBarLayout appBarLayout;
	private FrameLayout contentFrame;
	private NavigationView navView;
	private ActionBarDrawerToggle drawerToggle;
	private TextView titleView;
	/**
	 * Cached in onCreate, so scroll flags set on this object act directly on the toolbar inside
	 * the AppBarLayout.
	 */
	private AppBarLayout.LayoutParams toolbarLayoutParams;

	/**
	 * Filled by updateAccountInformation or setUser; user is what the profile and settings
	 * fragments receive.
	 */
	public AccountInfo currentAccountInfo;
	public User user;

	/**
	 * True only while the dashboard layout sits in the content frame; it picks the back-arrow
	 * handler and whether the drawer arrow is greyed or whitened.
	 */
	private boolean dashboardShown      = false;
	/**
	 * Stops showBackNavigation from registering its toolbar click listener again;
	 * showDefaultToolbar clears it together with the listener.
	 */
	private boolean navClickListenerSet = false;
	/**
	 * Once switchEloadToPasadata sets it, the eload tab opens pasadata instead; nothing in this
	 * class sets it back.
	 */
	private boolean pasadataMode = false;

	private NavigationListener navPresenter;
	private DashboardListener overviewNavigator;
	private LoginListener drawerActions;
	public BottomNavigationView bottomNav;
	/**
	 * Set by setBrandTheme and read by loadTintedIcon and setNavItemIcons, so it must be set
	 * before either runs.
	 */
	private String brand;

	/**
	 * For the signature brand, SRC_IN keeps the icon's shape but paints it in the signature border
	 * color; for every other brand any earlier filter is cleared, so the drawable shows its own
	 * colors.
	 */
	private Drawable loadTintedIcon(int iconResId) {
		Drawable icon = ContextCompat.getDrawable(this, iconResId);
		if (brand.equals("signature")) {
			icon.setColorFilter(
					ContextCompat.getColor(this, R.color.signature_default_border),
					PorterDuff.Mode.SRC_IN
			);
		} else {
			icon.clearColorFilter();
		}
		return icon;
	}

	/**
	 * Every tab is reset to its default icon first, so only the tapped tab ends up with a brand
	 * icon. Returning true lets the bar mark the item checked; an unknown id returns false and
	 * leaves the selection as it was.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = item -> {
		refreshNavIcons();

		switch (item.getItemId()) {
			case R.id.navigation_dashboard:
				navPresenter.showDashboard();
				// The array order must match the indexes used by setNavItemIcons: pldt, smart,
				// tnt, sun, signature, then generic for any other brand.
				setNavItemIcons(
						item.getItemId(),
						new int[]{
								R.drawable.pldt_dashboard,
								R.drawable.smart_dashboard,
								R.drawable.tnt_dashboard,
								R.drawable.sun_dashboard,
								R.drawable.signature_dashboard,
								R.drawable.generic_dashboard
						}
				);
				return true;
			case R.id.navigation_eload:
				// The same tab opens a different screen once pasadata mode is on, while its icons
				// stay the eload ones.
				if(pasadataMode) {
					navPresenter.showPasadata();
				} else {
					navPresenter.showEload();
				}
				setNavItemIcons(
						item.getItemId(),
						new int[]{
								R.drawable.pldt_eload,
								R.drawable.smart_eload,
								R.drawable.tnt_eload,
								R.drawable.sun_eload,
								R.drawable.signature_eload,
								R.drawable.generic_eload
						}
				);
				return true;
			case R.id.navigation_pasaload:
				navPresenter.showPasaload();
				setNavItemIcons(
						item.getItemId(),
						new int[]{
								R.drawable.pldt_pasadatapasaload,
								R.drawable.smart_pasadatapasaload,
								R.drawable.tnt_pasadatapasaload,
								R.drawable.sun_pasadatapasaload,
								R.drawable.signature_pasadatapasaload,
								R.drawable.generic_pasadatapasaload
						}
				);
				return true;
			case R.id.navigation_paybills:
				navPresenter.showPaybills();
				setNavItemIcons(
						item.getItemId(),
						new int[]{
								R.drawable.pldt_paybills,
								R.drawable.smart_paybills,
								R.drawable.tnt_paybills,
								R.drawable.sun_paybills,
								R.drawable.signature_paybills,
								R.drawable.generic_paybills
						}
				);
				return true;
			case R.id.navigation_addons:
				navPresenter.showAddons();
				setNavItemIcons(
						item.getItemId(),
						new int[]{
								R.drawable.pldt_addons,
								R.drawable.smart_addons,
								R.drawable.tnt_addons,
								R.drawable.sun_addons,
								R.drawable.signature_addons,
								R.drawable.generic_addons
						}
				);
				return true;
			default:
				return false;
		}
	};

	@Override
	public void collapseToolbar() {
		// Lets the toolbar scroll away and snap, then collapses it with animation; expandToolbar
		// undoes this in reverse order.
		toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
		appBarLayout.setExpanded(false, true);
	}

	@Override
	public void expandToolbar() {
		appBarLayout.setExpanded(true, true);
		toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
	}

	/**
	 * A null parent means the layout attributes on the inflated root are not applied, and the
	 * frame's defaults are used instead; removeAllViews keeps only one content view at a time.
	 */
	protected void setContentLayout(int layoutResId) {
		View view = getLayoutInflater().inflate(layoutResId, null);

		contentFrame.removeAllViews();
		contentFrame.addView(view);

		// Only the dashboard layout shows the bottom bar and the Overview drawer entry; any other
		// layout hides both and greys the drawer arrow.
		if (layoutResId == R.layout.activity_dashboard) {
			bottomNav.setVisibility(View.VISIBLE);

			dashboardShown = true;
			navView.getMenu().findItem(R.id.nav_overview).setVisible(true);
		} else {
			bottomNav.setVisibility(View.GONE);

			dashboardShown = false;
			navView.getMenu().findItem(R.id.nav_overview).setVisible(false);
			drawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.grey_600));
		}
	}

	/**
	 * Calls the tab listener directly, so the dashboard is shown and the icons are reset, but the
	 * checked item of the bar is not changed by this call.
	 */
	protected void selectDashboardTab() {
		bottomNavListener.onNavigationItemSelected(bottomNav.getMenu().findItem(R.id.navigation_dashboard));
	}

	/**
	 * Overridable factories for the drawer's help, profile and settings screens; the profile and
	 * settings ones use the user field as it stands at call time.
	 */
	protected Fragment createHelpSupportFragment() {
		return HelpSupportFragment.newInstance();
	}

	protected Fragment createProfileFragment() {
		return ProfileFragment.newInstance(user);
	}

	protected Fragment createSettingsFragment(AccountInfo accountInfo,User user) {
		return SettingsFragment.newInstance(accountInfo, user);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Overview appears in the drawer only while the dashboard is shown (see setContentLayout),
		// and it returns through the DashboardListener.
		if (id == R.id.nav_overview) {
			overviewNavigator.navigateBack();
		} else if (id == R.id.nav_view_profile) {
			drawerActions.showProfile();
		} else if (id == R.id.nav_help_support) {
			drawerActions.showHelpSupport();
		} else if (id == R.id.nav_settings) {
			// Passes the inherited account info, not currentAccountInfo.
			drawerActions.showSettings(getAccountInfo(),user);
		} else if (id == R.id.nav_log_out) {
			// Yes shows a progress dialog; with a stored access token the SSO logout runs and
			// LogoutCallback finishes it, and without a token the user goes straight to the
			// welcome screen; No only dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.label_message_logout));
			builder.setPositiveButton("Yes", (dialog, which) -> {
				showProgress("","Please wait..");
				String token = SessionPrefs.getAccessToken();
				if(token != null) {
					SSO.logout(false,token,new LogoutCallback(this));
				} else {
					returnToWelcome();
				}
			});
			builder.setNegativeButton("No", (dialog, which) -> {

			});
			builder.create().show();
		}

		// The drawer closes for every item, including logout, whose dialog stays open; returning
		// true shows the item as selected.
		drawerLayout.closeDrawer(GravityCompat.START);

		return true;
	}

	/**
	 * Package-private so LogoutCallback can reach it; NEW_TASK with CLEAR_TASK removes every
	 * activity of the current task, so Back cannot return to a signed-in screen after the session
	 * is cleared.
	 */
	void returnToWelcome() {
		SessionPrefs.clear();

		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * These removals are why refreshNavIcons checks each of these items for null; the dashboard
	 * item is never removed here.
	 */
	protected void removeAddonsItem() {
		bottomNav.getMenu().removeItem(R.id.navigation_addons);
	}

	protected void removeEloadItem() {
		bottomNav.getMenu().removeItem(R.id.navigation_eload);
	}

	protected void removePasaloadItem() {
		bottomNav.getMenu().removeItem(R.id.navigation_pasaload);
	}

	protected void removePaybillsItem() {
		bottomNav.getMenu().removeItem(R.id.navigation_paybills);
	}

	/**
	 * Hiding the bar pins the toolbar fully expanded; showing it lets the toolbar scroll away and
	 * come back on any downward scroll (ENTER_ALWAYS), after first expanding it.
	 */
	protected void setBottomNavVisibility(int visibility) {
		if (visibility == View.GONE) {
			appBarLayout.setExpanded(true, true);
			// Hidden
			toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
		} else {
			// Shown
			toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			appBarLayout.setExpanded(true, true);
		}
		bottomNav.setVisibility(visibility);
	}

	/**
	 * Each tab still in the menu gets its default icon through loadTintedIcon, so signature
	 * defaults are tinted and other brands keep the drawable colors.
	 */
	public void refreshNavIcons() {
		// Dashboard
		bottomNav.getMenu().findItem(R.id.navigation_dashboard)
				.setIcon(loadTintedIcon(R.drawable.default_dashboard));

		// Addons / Promos
		MenuItem addons = bottomNav.getMenu().findItem(R.id.navigation_addons);
		if (addons != null) {
			addons.setIcon(loadTintedIcon(R.drawable.default_addons));
		}

		// Paybills
		MenuItem paybills = bottomNav.getMenu().findItem(R.id.navigation_paybills);
		if (paybills != null) {
			paybills.setIcon(loadTintedIcon(R.drawable.default_paybills));
		}

		// Pasaload
		MenuItem pasaload = bottomNav.getMenu().findItem(R.id.navigation_pasaload);
		if (pasaload != null) {
			pasaload.setIcon(loadTintedIcon(R.drawable.default_pasadatapasaload));
		}

		// Eload
		MenuItem eload = bottomNav.getMenu().findItem(R.id.navigation_eload);
		if (eload != null) {
			eload.setIcon(loadTintedIcon(R.drawable.default_eload));
		}
	}

	protected void setNavPresenter(NavigationListener navPresenter) {
		this.navPresenter = navPresenter;
	}

	protected void setOverviewNavigator(DashboardListener overviewNavigator) {
		this.overviewNavigator = overviewNavigator;
	}

	protected void setDrawerActions(LoginListener navigator) {
		this.drawerActions = navigator;
	}

	/**
	 * Uses the same scroll-and-snap flags as collapseToolbar, but leaves the toolbar expanded
	 * instead of collapsing it.
	 */
	protected void scrollAppBar() {
		toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
		appBarLayout.setExpanded(true, true);
	}

	/**
	 * Reverses showBackNavigation: it unlocks the drawer, restores the toggle icon, and removes
	 * the click listener and its flag together so a later back-navigation call registers it again.
	 */
	protected void showDefaultToolbar() {
		// Show drawer menu
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		drawerToggle.setDrawerIndicatorEnabled(true);
		drawerToggle.setToolbarNavigationClickListener(null);
		navClickListenerSet = false;

		setTitleText("");

		if (!dashboardShown) {
			drawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.grey_600));
		}

		KeyboardUtils.hideKeyboardFromActivity(this);
	}

	/**
	 * Only the title changes here; the tab's click behaviour changes through pasadataMode.
	 */
	protected void switchEloadToPasadata() {
		pasadataMode = true;
		bottomNav.getMenu().findItem(R.id.navigation_eload).setTitle("Pasadata");
	}


	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only a closed drawer lets the activity handle Back.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar must be the support action bar before the toggle is built on it; syncState
		// then draws the indicator to match the drawer's current open or closed state.
		setContentView(R.layout.activity_base_drawer);

		appBarLayout = findViewById(R.id.appBarDrawer);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");

		drawerLayout = findViewById(R.id.base_drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close
		);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		navView = findViewById(R.id.nav_view);
		navView.setNavigationItemSelectedListener(this);
		// A null tint list lets the drawer menu icons keep their own colors instead of one theme
		// tint.
		navView.setItemIconTintList(null);

		contentFrame = findViewById(R.id.flContentDrawer);

		bottomNav = findViewById(R.id.bottomNavViewDashboard);
		bottomNav.setOnNavigationItemSelectedListener(bottomNavListener);

		titleView = toolbar.findViewById(R.id.tvBaseDrawerToolbarTitle);
		// This cast needs the toolbar's parent to be an AppBarLayout, which the scroll-flag
		// methods depend on.
		toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_base_drawer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The settings action from the menu resource is hidden every time the menu is prepared.
		menu.findItem(R.id.action_settings).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header is rebuilt on each resume, so the greeting hour and any change to the stored
		// user show up after returning to this screen.
		updateDrawerHeader(SessionPrefs.getUser());
	}

	/**
	 * Locks the drawer closed and swaps the toggle for an up arrow. The listener reads
	 * dashboardShown when it is clicked, not when it is registered, so it follows later layout
	 * changes.
	 */
	protected void showBackNavigation() {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			// Show back arrow
			drawerToggle.setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			if (!navClickListenerSet) {
				drawerToggle.setToolbarNavigationClickListener(v -> {
					if (dashboardShown) {
						overviewNavigator.navigateBack();
					} else {
						drawerActions.navigateBack();
					}
				});
				navClickListenerSet = true;
			}

			// Off the dashboard the arrow is painted white; SRC_ATOP keeps its shape.
			if (!dashboardShown) {
				Drawable arrow = toolbar.getNavigationIcon();
				arrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
			}


	}

	/**
	 * Inherited account info wins: it becomes currentAccountInfo and the user is reloaded from
	 * SessionPrefs, so both arguments are ignored; only without it are the arguments stored.
	 */
	public void updateAccountInformation(AccountInfo acctInfo, User user) {

		Log.i("BaseDrawerActivity","updateAccountInformation called");

		if(getAccountInfo() != null) {
			Log.i("BaseDrawerActivity","has base info");
			currentAccountInfo = getAccountInfo();
			this.user = SessionPrefs.getUser();
		} else {
			currentAccountInfo = acctInfo;
			this.user = user;
		}

	}

	/**
	 * Unchecked tab text is grey and checked text uses bottomNavColorSelected; bottomNavColor is
	 * applied only for the signature brand, and the null icon tint lets the brand drawables show
	 * their own colors.
	 */
	protected void setBrandTheme(
			int bottomNavColor,
			int bottomNavColorSelected,
			String brand
	) {
		this.brand = brand;

		int[] colors = new int[]{
				Color.GRAY,
				bottomNavColorSelected
		};

		// A negative attribute means the state must be absent, so the first row matches enabled
		// items that are not checked and the second matches checked ones.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
				new int[]{android.R.attr.state_enabled,  android.R.attr.state_checked}
		};

		bottomNav.setItemTextColor(new ColorStateList(states, colors));

		if (brand.equals("signature")) {
			bottomNav.setBackgroundColor(bottomNavColor);
		}


		setNavItemIcons(
				R.id.navigation_dashboard,
				new int[]{
						R.drawable.pldt_dashboard,
						R.drawable.smart_dashboard,
						R.drawable.tnt_dashboard,
						R.drawable.sun_dashboard,
						R.drawable.signature_dashboard,
						R.drawable.generic_dashboard
				}
		);

		bottomNav.setItemIconTintList(null);
	}

	/**
	 * The brand picks an index into icons; for example, "smart_bro" uses icons[1] and an unknown
	 * brand such as "xyz" uses icons[5], so every array passed needs six entries.
	 */
	public void setNavItemIcons(int id, int[] icons) {
		switch (brand) {
			case "pldt":
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[0]));
				break;
			case "smart":
			case "smart_bro":
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[1]));
				break;
			case "tnt":
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[2]));
				break;
			case "sun":
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[3]));
				break;
			case "signature":
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[4]));
				break;
			default:
				bottomNav.getMenu().findItem(id)
						.setIcon(ContextCompat.getDrawable(this, icons[5]));
				break;
		}
	}

	protected void setPromosTitle() {
		bottomNav.getMenu().findItem(R.id.navigation_addons).setTitle("Promos");
	}

	/**
	 * The greeting follows the hour: 0 to 11 gives morning, 12 to 18 gives afternoon (so 18:45 is
	 * hour 18, still afternoon) and 19 to 23 gives evening. A null user only blanks the title and
	 * leaves the old photo, and the subtitle is always blanked.
	 */
	protected void updateDrawerHeader(User user) {
		navView = findViewById(R.id.nav_view);

		View header = navView.getHeaderView(0);
		TextView tvTitle = header.findViewById(R.id.tvDrawerAccountName);
		TextView tvSubtitle = header.findViewById(R.id.tvDrawerAccountEmails);
		CircleImageView imageView = header.findViewById(R.id.ivProfilePicture);

		if (user == null) {
			tvTitle.setText("");
		} else {
			Calendar calendar = Calendar.getInstance();
			int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			String greetLabel = null;
			if (timeOfDay >= 0 && timeOfDay < 12) {
				greetLabel = getString(R.string.label_good_morning, user.getFirstName());
				tvTitle.setText(greetLabel);
			} else if (timeOfDay >= 12 && timeOfDay <= 18) {
				greetLabel = getString(R.string.label_good_afternoon, user.getFirstName());
				tvTitle.setText(greetLabel);
			} else if (timeOfDay >= 19 && timeOfDay < 24) {
				greetLabel = getString(R.string.label_good_evening, user.getFirstName());
				tvTitle.setText(greetLabel);
			}

			RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getApplicationContext()).asBitmap();
			// With no photo URL the placeholder drawable loads; both caches are skipped, so a new
			// photo at the same URL is fetched again.
			bitmapRequestBuilder.load(user.getPhotoUrl() != null ? user.getPhotoUrl() : R.drawable.ic_profile_placeholder);
			bitmapRequestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true));
			bitmapRequestBuilder.into(imageView);
		}
		tvSubtitle.setText("");
	}

	protected void setToolbarArrowColor(@ColorInt int color) {
		drawerToggle.getDrawerArrowDrawable().setColor(color);
	}

	protected void setToolbarBackground(@ColorInt int color) {
		toolbar.setBackgroundColor(color);
	}

	/**
	 * Despite its name, the parameter is passed straight to setTextColor as a color value.
	 */
	protected void setToolbarTitleColor(@ColorInt int titleColorResId) {
		titleView.setTextColor(titleColorResId);
	}

	protected void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * The inherited account info's user takes priority over the argument whenever account info is
	 * present.
	 */
	protected void setUser(User user) {
		this.user = (getAccountInfo() != null) ? getAccountInfo().getUser() : user;
	}
}
