/*
 * The activity shows one fragment per tab inside a single container, switching between them by
 * hiding and showing instead of replacing. A tab selection calls showTab, which looks fragments up
 * by tag, creates the missing one and hides the rest in one transaction. The selected position is
 * saved and restored across recreation. openAllServices and openMessageCenter switch tabs by
 * selecting them, and request code 10000 results are forwarded to the Home fragment.
 */
package com.brameza.xuepay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brameza.xuepay.ui.fragment.AppsFragment;
import com.brameza.xuepay.ui.fragment.HomeFragment;
import com.brameza.xuepay.ui.fragment.MessageFragment;
import com.brameza.xuepay.ui.fragment.PersonalFragment;

import brameza.commerce.R;
import brameza.commerce.views.BaseDaggerActivity;

/**
 * The start screen: four tabs, Home, Apps, Messages and Personal. A tab's fragment is created the
 * first time it is selected and kept afterwards.
 */
public class MainActivity extends BaseDaggerActivity {
    /**
     * Index i ties together TAGS[i], TITLES[i], tab position i and createFragment's case i. Adding
     * a tab means updating all four in the same order.
     */
    private static final String[] TAGS = {"home", "apps", "messages", "personal"};
    private static final int[] TITLES = {R.string.tab_home, R.string.tab_apps, R.string.tab_messages, R.string.tab_personal};

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        for (int title : TITLES) {
            // The tabs are added unselected, so no selection event fires before the listener
            // exists. The explicit select() at the end of onCreate then fires it once.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so openAllServices on the Apps tab causes
            // no transaction.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Recreated, the tab that was showing is selected again; started anew, Home.
        tabs.getTabAt(savedInstanceState == null ? 0 : savedInstanceState.getInt("TAB")).select();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "TAB" must match the one read in onCreate.
        outState.putInt("TAB", tabs.getSelectedTabPosition());
    }

    /**
     * For example, the first switch from Home to Messages adds a MessageFragment tagged "messages"
     * and hides "home", and skips "apps" and "personal" because they do not exist yet. Switching
     * back only shows and hides fragments, so each fragment keeps its state.
     */
    private void showTab(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == position) {
                if (fragment == null)
                    transaction.add(R.id.main_container, createFragment(i), TAGS[i]);
                else
                    transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the transaction before returning, so the next showTab's
        // findFragmentByTag already sees the fragment just added.
        transaction.commitNow();
    }

    private Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new AppsFragment();
            case 2:
                return new MessageFragment();
            // Position 3 lands here, as would any position past the last tag.
            default:
                return new PersonalFragment();
        }
    }

    public void openAllServices() {
        // Selecting the tab goes through the listener and showTab, like a user tap.
        tabs.getTabAt(1).select();
    }

    public void openMessageCenter() {
        tabs.getTabAt(2).select();
    }

    /**
     * The scanner is started from this activity for HomeFragment, so its result is passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 is passed on. If Home was never created, the result is dropped.
        if (requestCode == 10000) {
            Fragment home = getSupportFragmentManager().findFragmentByTag(TAGS[0]);
            if (home != null)
                home.onActivityResult(requestCode, resultCode, data);
        }
    }
}
