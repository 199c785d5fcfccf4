/*
 * Opens the overview from a signed-in session, picks Help & Support from its drawer menu, expands
 * the Smart group and taps its first row. It then checks the WebviewActivity intent, replays that
 * intent into a new WebviewActivity, and checks how the web screen shows the title and URL.
 */
package ph.com.calmebex.mypldtsmart.help;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.webview.WebviewActivity;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help & Support from the overview's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpSupportTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void tappedRowOpensWebviewWithItsTitleAndUrl() {
        Backend.signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class);
        // The overview gets the account info that signIn() saved in SessionPrefs under this extra
        // key.
        start.putExtra("account_details_info", SessionPrefs.getAccountInfo());
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, start).setup().get();
        ((NavigationView) overview.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help_support, 0);
        // The help list appears only after the menu action is handled, so the test waits for it.
        Backend.waitFor(() -> overview.findViewById(R.id.lvHelpSupport) != null);
        ExpandableListView list = overview.findViewById(R.id.lvHelpSupport);

        // Tap the Smart group, then its first row.
        Backend.waitFor(() -> list.getChildCount() > 1);
        // Flat position 1 is the second group, Smart; clicking its header expands it.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Converts group 1, child 0 to a flat index; with group 0 collapsed, that is flat 2, just
        // after the group header.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        Backend.waitFor(() -> list.getChildCount() > flat);
        // getChildAt counts from the first visible row, so the flat index is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertEquals("Mobile FAQs", ((TextView) row.findViewById(R.id.tvHelpSupportChild)).getText().toString());
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));

        Intent opened = shadowOf(overview).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Mobile FAQs", opened.getStringExtra("title"));
        assertEquals("https://help.telco.example/mobile/faq", opened.getStringExtra("url"));

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        // The toolbar shows the title with each word capitalized.
        assertEquals("Mobile Faqs", ((TextView) web.findViewById(R.id.tvBaseDrawerToolbarTitle)).getText().toString());
        // The shadow records the URL given to loadUrl, which must match the intent's URL.
        assertEquals("https://help.telco.example/mobile/faq", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
