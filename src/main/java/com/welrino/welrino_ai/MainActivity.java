/*
 * Hosts the app's five main screens in a ViewPager2 with a TabLayout tab bar, and sends the user
 * away when no one is signed in. onCreate builds the tab titles, gives the pager a
 * MainPagerAdapter and attaches a TabLayoutMediator that calls configureTab for each position.
 * Because of this, tabIconList, tabTextList and the adapter must all list the screens in the same
 * order. selectTab and onBackPressed move between tabs through the tabLayout and viewPager fields,
 * which are set only in onCreate. A FIRST extra in the launching intent makes the activity offer a
 * tutorial once the screen is built.
 */
package com.welrino.welrino_ai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import bluetooth.messaging.BluetoothMessenger;

import com.welrino.welrino_ai.ui.contents.ContentsFragment;
import com.welrino.welrino_ai.ui.main.MainFragment;
import com.welrino.welrino_ai.ui.model.ModelFragment;
import com.welrino.welrino_ai.ui.robot.RobotFragment;
import com.welrino.welrino_ai.ui.settings.SettingsFragment;
import com.welrino.welrino_ai.ui.tutorial.TutorialActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity {

    /**
     * Filled in onCreate; configureTab throws if it runs before that.
     */
    private ArrayList<String> tabTextList;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private BluetoothMessenger messenger = BluetoothMessenger.getInstance();
    /**
     * Icon order must match the adapter positions and the titles built in onCreate, from index 0
     * for main through index 4 for settings.
     */
    private final ArrayList<Integer> tabIconList = CollectionsKt.arrayListOf(
            R.drawable.bottom_bar_ic_main,
            R.drawable.bottom_bar_ic_model,
            R.drawable.bottom_bar_ic_robot,
            R.drawable.bottom_bar_ic_study,
            R.drawable.bottom_bar_ic_settings
    );
    /**
     * Set from the "FIRST" boolean extra; stays false when the intent carries no extras.
     */
    private boolean firstRun;

    private final class MainPagerAdapter extends FragmentStateAdapter {

        public MainPagerAdapter(FragmentActivity fa) {
            super(fa);
            Intrinsics.checkNotNullParameter(fa, "fa");
        }

        @Override
        public int getItemCount() {
            // Fixed at five to match the five icons and titles; a larger count would make
            // configureTab read past the end of those lists.
            return 5;
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return new MainFragment();
            }
            if (position == 1) {
                return new ModelFragment();
            }
            if (position == 2) {
                return new RobotFragment();
            }
            if (position == 3) {
                return new ContentsFragment();
            }
            // Any position other than 0 to 3, including 4, falls through to settings.
            return new SettingsFragment();
        }
    }


    /**
     * Called by TabLayoutMediator once per tab. The position indexes both tabIconList and
     * tabTextList, so each list must hold at least getItemCount entries.
     */
    private static final void configureTab(MainActivity activity, TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        Integer icon = activity.tabIconList.get(position);
        Intrinsics.checkNotNullExpressionValue(icon, "tabIconList[position]");
        tab.setIcon(icon);
        ArrayList<String> titles = activity.tabTextList;
        if (titles == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabTextList");
        }
        tab.setText(titles.get(position));
    }

    private final void navigateToWelcome() {
        Intent activityIntent = new Intent();
        activityIntent.setClass(this.getApplicationContext(), WelcomeActivity.class);
        // The welcome screen receives "SignOut" set to true, and finish() removes this activity so
        // that back does not return to it.
        activityIntent.putExtra("SignOut", true);
        this.startActivity(activityIntent);
        this.finish();
    }

    /**
     * Translates a navigation menu item id into a tab index: main is 0, model 1, robot 2, doit 3
     * and settings 4.
     */
    public final void selectTab(int item) {
        int i;
        switch (item) {
            case R.id.navigation_main:
                i = 0;
                break;
            case R.id.navigation_model:
                i = 1;
                break;
            case R.id.navigation_robot:
                i = 2;
                break;
            case R.id.navigation_doit:
                i = 3;
                break;
            case R.id.navigation_settings:
                i = 4;
                break;
            default:
                i = 5;
                break;
        }
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabLayout");
        }
        tabLayout.selectTab(tabLayout.getTabAt(i));
    }

    @Override
    public void onBackPressed() {
        ViewPager2 pager = this.viewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
        }
        // Back on the first tab leaves the activity as usual. On any other tab it returns to tab 0
        // instead, so leaving from settings takes two presses.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
            return;
        }
        pager.setCurrentItem(0);
    }

    private final void openTutorial() {
        Intent activityIntent = new Intent();
        activityIntent.setClass(this.getApplicationContext(), TutorialActivity.class);
        startActivity(activityIntent);
    }

    private static final void onTutorialStartClicked(MainActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openTutorial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity activity = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            firstRun = extras.getBoolean("FIRST");
        }

        ActionBar supportActionBar = activity.getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.hide();
        String[] titles = new String[5];
        titles[0] = activity.getString(R.string.main);
        titles[1] = activity.getString(R.string.model);
        titles[2] = activity.getString(R.string.robot);
        titles[3] = activity.getString(R.string.idea);
        titles[4] = activity.getString(R.string.setting);
        activity.tabTextList = CollectionsKt.arrayListOf(titles);
        ViewPager2 pager = activity.findViewById(R.id.vp_fragment_pager);
        Intrinsics.checkNotNullExpressionValue(pager, "findViewById(R.id.vp_fragment_pager)");
        activity.viewPager = pager;
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "findViewById(R.id.tabLayout)");
        activity.tabLayout = tabLayout;
        // Swiping is turned off, so pages change only through the tabs, selectTab or back.
        pager.setUserInputEnabled(false);
        pager.setAdapter(new MainPagerAdapter(activity));
        // The lambda captures this activity so configureTab can reach its lists.
        TabLayoutMediator.TabConfigurationStrategy strategy = (tab, position) -> configureTab(activity, tab, position);
        // attach() must follow setAdapter, since the mediator throws when the pager has no adapter
        // and builds its tabs from the adapter's item count.
        new TabLayoutMediator(tabLayout, pager, strategy).attach();

        // When no Firebase user is signed in, the welcome screen is opened and this activity
        // finishes.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            activity.navigateToWelcome();
        }
        if (firstRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tutorial_title);
            builder.setMessage(R.string.tutorial_message);
            // Skip passes a null listener, which only dismisses the dialog; start opens
            // TutorialActivity through openTutorial.
            builder.setNegativeButton(R.string.tutorial_skip, null);
            builder.setPositiveButton(R.string.tutorial_start, (dialog, which) -> onTutorialStartClicked(activity, dialog, which));
            builder.create().show();
        }
    }

}
