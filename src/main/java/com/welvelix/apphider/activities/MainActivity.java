/*
 * Main screen, with a navigation list of four pages: hidden apps, settings, feedback and about.
 * The list sits in a sliding menu on phones or in a fixed panel on tablets, chosen by whether the
 * layout contains a menu view. On a fresh start it shows at most one of the restore-backup,
 * what's-new and rate prompts. If none of them appeared and root has not yet been checked, it
 * shows the root check dialog instead. Static helpers let dialog listeners check root, confirm and
 * restore a backup, or clear it. Back returns to page 0 and, from there, needs a second press to
 * exit.
 */
package com.welvelix.apphider.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app._HoloActivity.Holo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.welvelix.apphider.AppHelper;
import com.welvelix.apphider.AppSettings;
import com.welvelix.apphider.BackupHost;
import com.welvelix.apphider.BackupHost.BackupService;
import com.welvelix.apphider.PinLockManager;
import com.welvelix.apphider.PinSetupResult;
import com.welvelix.apphider.RootChecker;
import com.welvelix.apphider.screens.AboutFragment;
import com.welvelix.apphider.screens.FeedbackFragment;
import com.welvelix.apphider.screens.HiddenAppsFragment;
import com.welvelix.apphider.screens.HiddenAppsListener;
import com.welvelix.apphider.screens.SettingsFragment;
import com.welvelix.apphidervfdgyrjhtere.R;
import com.welvelix.common.Analytics;
import com.welvelix.common.Logger;

import java.io.File;
import java.util.Date;

import org.holoeverywhere.addon.AddonSlidingMenu;
import org.holoeverywhere.addon.AddonSlidingMenu.AddonSlidingMenuA;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ListView;

public class MainActivity extends Activity implements FragmentManager.OnBackStackChangedListener, HiddenAppsListener {

	final static Logger log = new Logger(MainActivity.class.getSimpleName());

    /*
     * Index of the current navigation page; 0 is the hidden apps page.
     */
	int currentPage = -1;
	
	/**
	 * Built in setupNavigationMenu. It serves as the list's adapter and click listener, and as the
	 * page switcher that onKeyUp uses.
	 */
	private MainPageAdapter navigationAdapter;
	
	/**
	 * Set in onCreate from the presence of the menu view. It decides whether home toggles the
	 * sliding menu and whether the back stack drives the up arrow.
	 */
	boolean isTabletLayout;
	
	/**
	 * True only when onCreate received no saved state. It gates the startup dialogs and is passed
	 * to the adapter when the initial page is selected.
	 */
	private boolean isFirstStart;

	Handler handler;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirstStart = savedInstanceState == null;
        
        // On recreation the saved page index replaces -1, defaulting to 0 when the key is absent.
        if (savedInstanceState != null) {
            // Navigate to the previous page
            currentPage = savedInstanceState.getInt("page", 0);
        }

        // Window features must be requested before setContentView.
        this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_main);
		
        // Keeps the progress spinner enabled above hidden until something turns it on.
        setSupportProgressBarIndeterminateVisibility(false);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.app_name);
		
		final AddonSlidingMenuA addon = getSlidingMenuAddon();
		SlidingMenu menu = addon.getSlidingMenu();
		final View menuView = findViewById(R.id.menu);
		// Only the tablet layout includes a view with id menu, so its absence marks phone mode.
		if (menuView == null) {
			// phone mode
			isTabletLayout = false;
			
			actionBar.setDisplayHomeAsUpEnabled(true);

			// Create navigation view with menu items
			View navigationView = getLayoutInflater().inflate(R.layout.navigation);
			
			addon.setBehindContentView(setupNavigationMenu(navigationView));

			addon.setSlidingActionBarEnabled(false);

			// The fraction resource is applied to the screen width in pixels. For example, 80% of
			// a 1080-pixel-wide screen gives a menu width of 864.
			int width = (int) getResources().getFraction(R.dimen.navigation_menu_width, getResources().getDisplayMetrics().widthPixels, 1);
			menu.setBehindWidth(width);
			
			// Set touch mode
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// Display menu
			menu.setSlidingEnabled(true);
		} else {
			// tablet mode
			isTabletLayout = true;
			
			// An empty placeholder fills the behind slot, since navigation lives in the fixed menu
			// view instead.
			addon.setBehindContentView(new View(this));

			// Set touch mode
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			// Prevent display menu
			menu.setSlidingEnabled(false);

			setupNavigationMenu(menuView);
		}
        
        // Registered so that onBackStackChanged can update the up arrow in tablet mode.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (isFirstStart) {

	        // The count is read before the increment below. The rate prompt therefore fires when
	        // the number of earlier launches is a multiple of 10, including 0, and no install or
	        // upgrade dialog applies.
	        int launchCount = AppSettings.getLaunchCount(this);
	        
	        // This starts true and is cleared in each branch that shows nothing, so the root check
	        // only follows a launch with no other dialog.
	        boolean dialogShown = true;

            if (VersionHelper.isNewInstall(this)) {
                // Check backup data should be restored
                BackupHost.initialize();
                // The folder is set up before its path is read below.
                BackupHost.getInstance().setupBackupFolder();
                if (VersionHelper.isNewInstall(this)) {
                    BackupHost host = BackupHost.getInstance();
                    boolean backupExists;
                    if (host.backupFolderPath == null) {
                        BackupHost.log.debug("[doesBackupDataExist] mBackupFolderPath is null!");
                        backupExists = false;
                    } else {
                        // A backup counts only when both the database and the preferences file
                        // exist in the backup subfolder. For example, a database without
                        // preference.json gives no restore prompt.
                        String backupPath = new File(host.backupFolderPath, "backup").getAbsolutePath();
                        File dbFile = new File(backupPath, "apphider.db");
                        File preferenceFile = new File(backupPath, "preference.json");
                        BackupHost.log.debug("dbFile.exist()=" + dbFile.exists());
                        BackupHost.log.debug("preferenceFile.exist()=" + preferenceFile.exists());
                        if (dbFile.exists() && preferenceFile.exists()) {
                            backupExists = true;
                        } else {
                            backupExists = false;
                        }
                    }
                    if (backupExists) {
                        // Prompt to restore
                        log.info("Found backup data, ask user to restore.");
                        RestoreBackupDialog.newInstance().show(getSupportFragmentManager());
                    } else {
                        log.info("No backup data found.");
                        dialogShown = false;
                    }
                } else {
                    log.info("No backup data found.");
                    dialogShown = false;
                }
            } else if (VersionHelper.isUpgraded(this)) {
	        	// Version Upgrade
	        	int savedVersion = AppSettings.getLastVersionCode(this);

	            WhatIsNewDialog.newInstance(VersionHelper.getVersionName(this))
	                    .show(getSupportFragmentManager());

	            // Installs upgraded from a version code below 8 get BackupHost initialized here,
	            // because the new-install branch does not run for them.
	            if (savedVersion < 8) {
	                BackupHost.initialize();
	            }
	        } else if (launchCount % 10 == 0 && AppSettings.isRatePromptEnabled(this)) {
	            // Ask for rate this app
	            RateRecommendationDialog.newInstance().show(getSupportFragmentManager());
	        } else {
	            dialogShown = false;
	        }
	        
	        // Incremented on every fresh start, whichever dialog was chosen.
	        AppSettings.setLaunchCount(this, (launchCount + 1));
	        
	        if (!dialogShown && !AppSettings.isRootAccessChecked(this)) {
	            CheckRootDialog.newInstance().show(getSupportFragmentManager());
	        }
            // Saving the current version last means the next launch is treated as neither a new
            // install nor an upgrade.
            VersionHelper.updateSavedVersion(this);
        }
        
    }
    
    /**
     * Adds the four pages in order, so page index 0 is hidden apps. It depends on currentPage and
     * isFirstStart, which onCreate sets before calling it. It returns rootView so the phone path
     * can hand it to the sliding menu.
     */
    private View setupNavigationMenu(View rootView) {
    	
    	navigationAdapter = new MainPageAdapter(this);
		navigationAdapter.addPage(HiddenAppsFragment.class, R.string.navigation_hidden_apps);
		navigationAdapter.addPage(SettingsFragment.class, R.string.navigation_setting);
		navigationAdapter.addPage(FeedbackFragment.class, R.string.navigation_feed_back);
		navigationAdapter.addPage(AboutFragment.class, R.string.navigation_about);
		navigationAdapter.setCurrentPage(currentPage, isFirstStart);
		
		// Set up main page here
		ListView menuList = (ListView) rootView.findViewById(R.id.lv_menu);
		menuList.setAdapter(navigationAdapter);
		menuList.setOnItemClickListener(navigationAdapter);
		
		return rootView;
    }

	/**
	 * Only a positive result marks root as checked, so an unrooted device sees the root check
	 * dialog again on a later fresh start that shows no other dialog. The analytics value is 1
	 * when root is available and 0 otherwise.
	 */
	static void checkRootAccess(MainActivity activity) {
		if (RootChecker.isRootAvailable()) {
			AppSettings.setRootAccessChecked(activity);
			HasRootedDialog.newInstance().show(activity.getSupportFragmentManager());
			Analytics.sendEvent("root_access", "check_available", "check_at_launch", 1L);
		} else {
			NotRootedDialog.newInstance().show(activity.getSupportFragmentManager());
			Analytics.sendEvent("root_access", "check_available", "check_at_launch", 0L);
		}
	}

	/**
	 * Lock info is loaded first because the password and its type come from it. With no saved
	 * password the restore starts at once; otherwise ConfirmPasswordDialog gates it.
	 */
	static void confirmAndRestoreBackup(MainActivity activity) {
		BackupHost host = BackupHost.getInstance();
		host.loadLockInfo();
		// Ask for the backed up PIN or password before restoring
		if (!TextUtils.isEmpty(host.getPassword())) {
			ConfirmPasswordDialog.newInstance(host.getPasswordType(), host.getPassword())
				.show(activity.getSupportFragmentManager());
		} else {
			new RestoreBackupTask(activity).execute();
		}
	}

	static void showClearBackupConfirmDialog(MainActivity activity) {
		ClearBackupConfirmDialog.newInstance().show(activity.getSupportFragmentManager());
	}
	
	public final AddonSlidingMenuA getSlidingMenuAddon() {
		return addon(AddonSlidingMenu.class);
	}
	
	/** Runs on every creation, a recreated one with a saved config included, before addons lock. */
	@Override
	protected void onPreInit( Holo config, Bundle savedInstanceState )
	{
		super.onPreInit( config, savedInstanceState );
		// Registering the addon here makes it available to getSlidingMenuAddon from onCreate
		// onwards.
		addon(AddonSlidingMenu.class);
	}

	@Override
	public void onBackStackChanged() {

		final FragmentManager manager = getSupportFragmentManager();

		// On phones, home stays a menu toggle. On tablets the up arrow shows whenever the back
		// stack holds at least one entry.
		if (isTabletLayout) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(
					manager.getBackStackEntryCount() > 0);
		}
	}

	@Override
	public void onAddAppClicked() {
		// Start a activity for add app
		startActivity(new Intent(this, AddAppActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			// On a successful result, the static password and hint question in PinSetupResult are
			// saved as a type-1 lock, and then BackupService is started.
			case 27:
				if (resultCode == RESULT_OK) {
					// Save PIN
			        PinLockManager settings = new PinLockManager(this);
		    		AppSettings.setLockType(settings.context, 1);
	    			AppSettings.setPassword(settings.context, PinSetupResult.password);
	    			AppSettings.setHintQuestion(settings.context, PinSetupResult.hintQuestion);
	    			startService(new Intent(this, BackupService.class));
				}
				break;
		}
	}
	
	@Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so that recreation reselects the same navigation page.
        outState.putInt("page", currentPage);
    }
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It is 0 until the
	 * first such press.
	 */
	private long lastBackPressTime;
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {

		final AddonSlidingMenuA addon = getSlidingMenuAddon();
		// Back is handled here only while the sliding menu is closed; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !addon.getSlidingMenu().isMenuShowing()) {
			// From any other page, back first returns to page 0 instead of exiting.
			if (currentPage != 0) {
				navigationAdapter.setCurrentPage(0, true);
			} else {
				log.info("==> onKeyUp, KEYCODE_BACK");
				
				long currentTime = new Date().getTime();
				// A second press within 2000 ms exits. For example, presses at 10000 and 11500
				// finish the activity, while presses at 10000 and 12500 show the toast again and
				// restart the window.
				if (currentTime - lastBackPressTime < 2000) {
					finish();
				} else {
					Toast.makeText(this, getString(R.string.toast_press_again_to_exit), Toast.LENGTH_SHORT)
						.show();
					lastBackPressTime = currentTime;
				}
				
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// On phones with an empty back stack, home opens or closes the sliding menu.
				// Otherwise it acts as back and pops a fragment.
				if (!isTabletLayout
						&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
					getSlidingMenuAddon().toggle();
				} else {
					onBackPressed();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onStart() {
		super.onStart();
		
		Analytics.activityStart(this);
		
		// Prompt user to hide app again
		if (AppSettings.isHideAgainRemindEnabled(this)) {
			
			// Get app to hide again
			String packageName = AppSettings.getHideAgainPackageName(this);
			String activityName = AppSettings.getHideAgainActivityName(this);
			
			// A reminder needs both names to locate the app's component.
			if (!TextUtils.isEmpty(packageName)
					&& !TextUtils.isEmpty(activityName)) {
				
				String tag = "hideAppAgainRemindDialog";
				
				// The tag lookup stops a second reminder from being stacked when onStart runs
				// again while one is still showing.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
				
				if (fragment == null) {
					// Check if the hiding app is exist
					ComponentName componentName = AppHelper.findComponent(getPackageManager(), packageName, activityName);
					if (componentName != null) {
						// Show alert dialog for hiding again
						HideAgainRemindDialog.newInstance(packageName, activityName)
							.show(this.getSupportFragmentManager(), tag);
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		
		// Analytics is stopped before super.onStop, mirroring onStart, which starts it after
		// super.onStart.
		Analytics.activityStop(this);
		super.onStop();
	}

}
