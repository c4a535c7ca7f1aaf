/*
 * Robolectric test that starts the local test server and then the main activity, and checks the
 * launch screen: the tab bar holds exactly four tabs with the given titles in that order, the
 * fragment tagged home is a HomeFragment and is visible, and no fragment tagged personal exists
 * yet.
 */
package com.brameza.xuepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.brameza.xuepay.TestSupport;
import com.brameza.xuepay.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brameza.commerce.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnHomeWithFourTabs() {
        TestSupport.startServer();
        MainActivity main = TestSupport.startMain();
        TabLayout tabs = main.findViewById(R.id.main_tabs);

        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "应用", "消息", "我的"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        // Null rather than hidden: at launch the fragment manager holds no fragment with this tag
        // at all.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("personal"));
    }
}
