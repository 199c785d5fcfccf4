/*
 * Opens the usage statistics screen from account management and compares the chart's daily, weekly
 * and monthly data sets with the usage history in the backend state. The first test works out the
 * expected weekly and monthly sums from the raw daily points. It then renders the chart after its
 * animation and counts pixels in the data set's colour. The second test swaps the UsageHistory
 * route for a reply with a daily list only. It registers the normal subscription handlers again in
 * finally, so the swapped route does not stay in place.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.testsupport.Backend;

import stub.backend.State;
import stub.backend.StubBackend;
import stub.backend.SubscriptionHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage chart's points against the stand-in's daily history, and the drawn line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageStatisticsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void chartHasOnePointPerDayWeekAndMonthAndDrawsTheLine() throws IOException {
        DashboardActivity activity = AccountManagementTest.openManage(AccountManagementTest.POSTPAID);
        AccountManagementTest.tap(activity, R.id.clUsageStatistics);
        Backend.waitFor(() -> activity.findViewById(R.id.vpItems) != null);
        ViewPager pager = activity.findViewById(R.id.vpItems);
        // The pager holds three pages, and only page 0's chart is examined.
        assertEquals(3, pager.getAdapter().getCount());
        LineChart chart = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lcData);
        // Chart data appears only after the history answer is handled, so the test polls for it.
        Backend.waitFor(() -> chart.getData() != null);

        // The stand-in keeps 90 days of data usage: daily shows the last 7, weekly sums 28 in sevens.
        List<State.UsagePoint> days = Backend.get().state.line(AccountManagementTest.POSTPAID).usage.get("data");
        LineDataSet daily = chart.getData().getDataSetByIndex(0);
        assertEquals(7, daily.getEntryCount());
        // Entry 6, the last of the seven daily points, must equal the value of the newest day.
        assertEquals(days.get(days.size() - 1).value, daily.getEntryForIndex(6).getY(), 0.01);

        // The period buttons sit outside the pager, so they are found from the root view. The data
        // set is read right after the click, with no wait.
        pager.getRootView().findViewById(R.id.btnWeekly).performClick();
        LineDataSet weekly = chart.getData().getDataSetByIndex(0);
        assertEquals(4, weekly.getEntryCount());
        // The expected last weekly point is the sum of the final seven days; for example, daily
        // values 1 through 7 give 28.
        double lastWeek = 0;
        for (State.UsagePoint p : days.subList(days.size() - 7, days.size())) {
            lastWeek += p.value;
        }
        assertEquals(lastWeek, weekly.getEntryForIndex(3).getY(), 0.01);

        // Monthly: one point per calendar month of the 90 days, the last (current) month included.
        Map<String, Double> months = new LinkedHashMap<>();
        for (State.UsagePoint p : days) {
            // Keys on the first six characters of the date, so "20240105" groups under "202401".
            // The LinkedHashMap keeps months in the order of the history.
            months.merge(p.date.substring(0, 6), p.value, Double::sum);
        }
        pager.getRootView().findViewById(R.id.btnMonthly).performClick();
        LineDataSet monthly = chart.getData().getDataSetByIndex(0);
        assertEquals(months.size(), monthly.getEntryCount());
        Double[] totals = months.values().toArray(new Double[0]);
        // Only the last month's total is compared, against the last monthly entry.
        assertEquals(totals[totals.length - 1], monthly.getEntryForIndex(months.size() - 1).getY(), 0.01);

        // After the chart's animation the line is drawn in the brand's accent colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(shot));
        int accent = monthly.getColor();
        // Only pixels exactly equal to the data set's colour count. More than half the chart's
        // width in such pixels is taken as a drawn line.
        int linePixels = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == accent) {
                    linePixels++;
                }
            }
        }
        assertTrue("line pixels: " + linePixels, linePixels > chart.getWidth() / 2);

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Writes the whole screen to target/usage-chart.png. A failed write throws IOException out
        // of the test.
        File out = new File("target/usage-chart.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void periodMissingFromTheHistoryShowsAnEmptyChart() {
        // A history with a daily list only.
        Backend.get().route("api/subscription.svc/json/UsageHistory", StubBackend.Auth.USER, call ->
                JsonParser.parseString("{\"UsageType\":\"data\",\"UsageInfo\":[{\"UsageDuration\":\"daily\","
                        + "\"TotalAmount\":5,\"Usages\":[{\"Usage\":[{\"Date\":\"20240105\",\"Value\":5}]}]}]}").getAsJsonObject());
        try {
            DashboardActivity activity = AccountManagementTest.openManage(AccountManagementTest.POSTPAID);
            AccountManagementTest.tap(activity, R.id.clUsageStatistics);
            Backend.waitFor(() -> activity.findViewById(R.id.vpItems) != null);
            ViewPager pager = activity.findViewById(R.id.vpItems);
            LineChart chart = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lcData);
            Backend.waitFor(() -> chart.getData() != null);
            // The single daily point gives one entry. The monthly view, whose period is absent
            // from the reply, must then give an empty data set.
            assertEquals(1, chart.getData().getDataSetByIndex(0).getEntryCount());

            pager.getRootView().findViewById(R.id.btnMonthly).performClick();
            assertEquals(0, chart.getData().getDataSetByIndex(0).getEntryCount());
        } finally {
            // Registering the handlers again restores the normal UsageHistory route, even when an
            // assertion failed.
            new SubscriptionHandlers(Backend.get()).register();
        }
    }
}
