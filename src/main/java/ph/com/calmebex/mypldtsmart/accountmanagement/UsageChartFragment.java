/*
 * Shows a usage history line chart for one service type of an account, with daily, weekly and
 * monthly tabs. onCreate reads the arguments that newInstance stores. onViewCreated and
 * setUserVisibleHint then call loadUsageHistory, which fetches the history through
 * NLA.viewUsageHistory, keeps the response in usageHistory and draws the selected period. Tab
 * clicks change selectedPeriod, restyle the buttons and redraw from the kept history without a new
 * request. populateChart turns each usage list into chart entries and axis labels: one point per
 * date, one per block of seven entries, or one per month.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Usage;
import ph.com.calmebex.mypldtsmart.model.UsageHistoryInfo;
import ph.com.calmebex.mypldtsmart.model.UsageInfo;
import ph.com.calmebex.mypldtsmart.view.AxisLabelFormatter;
import ph.com.calmebex.mypldtsmart.view.UsageMarkerView;

public class UsageChartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Compared with "data", "sms" and "voice" to pick the total usage format and the data set
     * label. It is also sent with the history request and passed to the marker view.
     */
    private String serviceType;
    private ConstraintLayout backgroundLayout;
    private LineChart lineChart;
    private Button dailyButton;
    private Button weeklyButton;
    private Button monthlyButton;
    private TextView usageText;
    /**
     * The last successful response; it stays null until the first load succeeds, and onClick
     * redraws only once it is set.
     */
    private UsageHistoryInfo usageHistory;
    private AccountDetailInfo accountDetails;
    private DefaultTheme theme;
    private String accountNo;
    /**
     * Set at the end of onCreate so setUserVisibleHint does not start a request before accountNo
     * and serviceType are read.
     */
    private boolean argsLoaded;

    /**
     * 0 is daily, 1 weekly and 2 monthly, matching the usageType strings in getUsagesForPeriod and
     * the tab buttons.
     */
    private int selectedPeriod = 0;

    /**
     * Returns the usages of the first history entry whose usageType matches period, or null if
     * none matches. While scanning, it writes each entry's total into usageText, so the text ends
     * on the matched entry's total, or on the last entry's total when none matches.
     */
    private List<UsageInfo> getUsagesForPeriod(int period) {
        if (this.usageHistory == null || this.usageHistory.getUsageInfoList() == null) {
            return null;
        }
        for (int i = 0; i < this.usageHistory.getUsageInfoList().size(); i++) {
            this.usageText.setText(formatTotalUsage(this.usageHistory.getUsageInfoList().get(i).getTotalAmount()));
            // A null usageType throws NullPointerException on equals.
            if ((this.usageHistory.getUsageInfoList().get(i).getUsageType().equals("daily") && period == 0) || ((this.usageHistory.getUsageInfoList().get(i).getUsageType().equals("weekly") && period == 1) || (this.usageHistory.getUsageInfoList().get(i).getUsageType().equals("monthly") && period == 2))) {
                return this.usageHistory.getUsageInfoList().get(i).getUsages();
            }
        }
        return null;
    }

    private String getUsageLabel(String serviceType, String from, String to) {
        // Switch on a String throws NullPointerException when serviceType is null; an unknown
        // type returns null, which becomes the data set label.
        switch (serviceType) {
            case "data":
                return String.format("Data usage from %s to %s", from, to);
            case "sms":
                return String.format("SMS usage from %s to %s", from, to);
            case "voice":
                return String.format("Call usage from %s to %s", from, to);
        }
        return null;
    }

    /**
     * Data keeps two decimals in MB; sms and voice truncate to an int and print texts or minutes;
     * any other type returns null. Example: data with 12.5 gives "Total Usage: 12.50 MB", and
     * voice with 12.9 gives "Total Usage: 12 minutes".
     */
    private String formatTotalUsage(double totalAmount) {
        int amount = (int) totalAmount;
        // Starts at a value no case matches, so an unknown service type falls through to default.
        char c = 65535;
        String format = "Total Usage: %.2f MB";
        // Each hash case is confirmed with equals before c is set, mapping data to 0, sms to 1 and
        // voice to 2.
        switch (this.serviceType.hashCode()) {
            case 112386354:
                if (this.serviceType.equals("voice")) {
                    c = 2;
                    break;
                }
                break;

            case 114009:
                if (this.serviceType.equals("sms")) {
                    c = 1;
                    break;
                }
                break;
            case 3076010:
                if (this.serviceType.equals("data")) {
                    c = 0;
                    break;
                }
                break;

        }
        switch (c) {
            case 1:
                format = "Total Usage: %d texts";
                break;
            case 2:
                format = "Total Usage: %d minutes";
                break;
        }
        switch (c) {
            case 0:
                // Only data is given the double, which %.2f needs; %d needs the truncated int and
                // would throw IllegalFormatConversionException if given a double.
                return String.format(Locale.ROOT, format, totalAmount);
            case 1:
            case 2:
                return String.format(Locale.ROOT, format, amount);
            default:
                return null;
        }
    }

    /**
     * The progress dialog is dismissed on both paths. An error leaves the earlier usageHistory and
     * chart unchanged.
     */
    private void loadUsageHistory(final int period) {
        showProgressDialog(null, getString(R.string.label_generic_please_wait));
        NLA.viewUsageHistory(false, this.accountNo, this.serviceType, new SSO.ResponseCallback<UsageHistoryInfo>() {
            @Override
            public void onSuccess(UsageHistoryInfo response) {
                if (response != null) {
                    UsageChartFragment.this.usageHistory = response;
                    // A response with no usage list is still stored but is not drawn here.
                    if (response.getUsageInfoList() != null) {
                        UsageChartFragment.this.populateChart(UsageChartFragment.this.getUsagesForPeriod(period), period);
                    }
                }
                UsageChartFragment.this.dismissProgressDialog();
            }

            @Override
            public void onError(int errorCode, String message) {
                UsageChartFragment.this.dismissProgressDialog();
            }
        });
    }

    /**
     * Uses the theme's usage text color for both axes and the legend, and shows only the left Y
     * axis. Both axes start at zero, and the X axis steps by one so each entry index gets one
     * label. It runs on every populateChart, so the 500 ms animation replays on each redraw.
     */
    private void setupChart() {
        this.lineChart.getDescription().setEnabled(false);
        this.lineChart.setTouchEnabled(true);
        this.lineChart.setDragEnabled(true);
        this.lineChart.setScaleEnabled(true);
        this.lineChart.setPinchZoom(false);
        this.lineChart.setDrawGridBackground(false);
        this.lineChart.setMaxHighlightDistance(300.0f);
        XAxis xAxis = this.lineChart.getXAxis();
        xAxis.setTextColor(this.theme.getUsageTextColor());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(this.theme.getUsageTextColor());
        xAxis.setGranularity(1.0f);
        xAxis.setAxisMinimum(0.0f);
        xAxis.setYOffset(10.0f);
        YAxis axisLeft = this.lineChart.getAxisLeft();
        axisLeft.setTextColor(this.theme.getUsageTextColor());
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setDrawGridLines(true);
        axisLeft.setAxisMinimum(0.0f);
        axisLeft.setAxisLineColor(this.theme.getUsageTextColor());
        this.lineChart.getAxisRight().setEnabled(false);
        Legend legend = this.lineChart.getLegend();
        legend.setEnabled(true);
        legend.setTextColor(this.theme.getUsageTextColor());
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setXOffset(0.0f);
        legend.setWordWrapEnabled(true);

        this.lineChart.animateXY(500, 500);
        this.lineChart.invalidate();
    }

    /**
     * Arguments go into a Bundle so they survive fragment recreation; onCreate reads them back under the
     * same keys.
     */
    public static UsageChartFragment newInstance(String serviceType, DefaultTheme theme, AccountDetailInfo accountDetails) {
        UsageChartFragment fragment = new UsageChartFragment();
        Bundle args = new Bundle();
        args.putString("xpg", serviceType);
        args.putParcelable("argDefaultTheme", theme);
        args.putParcelable("account_details_info", accountDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets all three buttons to the theme's primary style with white text, then marks the chosen
     * one with the disabled-style drawable and the theme's primary text color. A period outside 0
     * to 2 leaves all three unmarked.
     */
    private void updateTabButtons(int period) {
        this.selectedPeriod = period;
        this.dailyButton.setBackground(this.theme.getPrimaryButtonDrawable());
        this.weeklyButton.setBackground(this.theme.getPrimaryButtonDrawable());
        this.monthlyButton.setBackground(this.theme.getPrimaryButtonDrawable());
        this.dailyButton.setTextColor(getResources().getColor(R.color.white_color));
        this.weeklyButton.setTextColor(getResources().getColor(R.color.white_color));
        this.monthlyButton.setTextColor(getResources().getColor(R.color.white_color));
        switch (period) {
            case 0:
                this.dailyButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
                this.dailyButton.setTextColor(this.theme.getPrimaryTextColor());
                return;
            case 1:
                this.weeklyButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
                this.weeklyButton.setTextColor(this.theme.getPrimaryTextColor());
                return;
            case 2:
                this.monthlyButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
                this.monthlyButton.setTextColor(this.theme.getPrimaryTextColor());
                return;
        }
        return;
    }

    /**
     * A null from getUsagesForPeriod (no entry for the period) draws an empty chart. Each usage
     * list is sorted by date string in place before grouping, so dates must sort correctly as text.
     */
    private void populateChart(List<UsageInfo> usages, int period) {
        List<Entry> chartEntries = new ArrayList<>();
        String usageLabel = "";
        // Entries from every UsageInfo go into one chartEntries, with x restarting at 0 for each
        // list. The axis formatter and label are replaced per list, so the last non-null list's
        // labels win.
        for (int i = 0; usages != null && i < usages.size(); i++) {
            List<Usage> usageList = usages.get(i).getUsages();
            List<String> valueFormatter = new ArrayList<>();
            if (usageList != null) {
                Collections.sort(usageList, new Comparator<Usage>() {
                    @Override
                    public int compare(Usage u1, Usage u2) {
                        return u1.getDate().compareTo(u2.getDate());
                    }
                });
                if (period == 0) {
                    for (int j = 0; j < usageList.size(); j++) {
                        // After sorting, x is the position in the list, so each entry lines up by
                        // index with its label in valueFormatter.
                        chartEntries.add(new Entry(j, usageList.get(j).getValue()));
                        valueFormatter.add(DateUtil.formatAxisDate(usageList.get(j).getDate()));
                    }
                } else if (period == 1) {
                    // Weekly: sum consecutive blocks of seven daily values
                    int j = 0;
                    int k = 0;
                    // Example: 10 daily values give blocks at indices 0 to 6 and 7 to 9, so two
                    // entries at x 0 and 1. Each is labelled with its block's first and last
                    // dates.
                    while (k < usageList.size() && j < usageList.size()) {
                        String startDate = DateUtil.formatAxisDate(usageList.get(j).getDate());
                        float totalValue = 0.0f;
                        for (int l = 0; l < 7 && j < usageList.size(); l++) {
                            totalValue += usageList.get(j).getValue();
                            j++;
                        }
                        // j has moved past the block, so j - 1 is the block's last index.
                        String endDate = DateUtil.formatAxisDate(usageList.get(j - 1).getDate());
                        chartEntries.add(new Entry(k, totalValue));
                        valueFormatter.add(String.format("%s-%s", startDate, endDate));
                        k++;
                    }
                } else if (period == 2) {
                    // Monthly: group values by the first six characters of the date
                    String currentMonth = usages.get(i).getUsages().get(0).getDate().substring(0, 6);
                    String startDate = DateUtil.formatAxisDate(usageList.get(0).getDate());
                    float totalValue = 0.0f;
                    int monthIndex = 0;
                    for (int j = 0; j < usageList.size(); j++) {
                        // Example: three dates in one month followed by two in the next give an
                        // entry at x 0 with the first three values summed, then x 1 with the last
                        // two.
                        if (usages.get(i).getUsages().get(j).getDate().substring(0, 6).equals(currentMonth)) {
                            totalValue += usages.get(i).getUsages().get(j).getValue();
                        } else {
                            // A change of prefix closes the running month at j - 1 and starts the
                            // next total with the value at j.
                            chartEntries.add(new Entry(monthIndex, totalValue));
                            monthIndex++;
                            String endDate = DateUtil.formatAxisDate(usageList.get(j - 1).getDate());
                            totalValue = 0.0f + usages.get(i).getUsages().get(j).getValue();
                            valueFormatter.add(String.format("%s-%s", startDate, endDate));
                            startDate = DateUtil.formatAxisDate(usageList.get(j).getDate());
                        }
                        currentMonth = usages.get(i).getUsages().get(j).getDate().substring(0, 6);
                    }
                    // The last month has no later date to close it, so it is added after the loop.
                    chartEntries.add(new Entry(monthIndex, totalValue));
                    valueFormatter.add(String.format("%s-%s", startDate, DateUtil.formatAxisDate(usageList.get(usageList.size() - 1).getDate())));
                }
                // An empty usage list throws IndexOutOfBoundsException here for daily and weekly;
                // monthly already throws at its first get(0).
                String fromDateLabel = DateUtil.formatRangeDate(usageList.get(0).getDate());
                String toDateLabel = DateUtil.formatRangeDate(usageList.get(usageList.size() - 1).getDate());
                // One label per point; the label strings are handed to AxisLabelFormatter in x
                // order.
                this.lineChart.getXAxis().setLabelCount(valueFormatter.size(), false);
                this.lineChart.getXAxis().setValueFormatter(new AxisLabelFormatter(valueFormatter));
                usageLabel = getUsageLabel(this.serviceType, fromDateLabel, toDateLabel);
            }
        }

        // Axis styling and the marker are rebuilt on every redraw, not only the data.
        setupChart();
        MarkerView mv = new UsageMarkerView(getActivity(), this.serviceType, this.theme.getPrimaryAccentColor());
        mv.setChartView(this.lineChart);
        this.lineChart.setMarker(mv);
        // usageLabel stays "" when usages is null or every inner list is null, so an empty chart
        // gets a blank legend entry.
        LineDataSet dataSet = new LineDataSet(chartEntries, usageLabel);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        dataSet.setFillColor(this.theme.getPrimaryAccentColor());
        dataSet.setLineWidth(1.5f);
        dataSet.setColor(this.theme.getPrimaryAccentColor());
        dataSet.setCircleColor(this.theme.getPrimaryAccentColor());
        dataSet.setValueTextSize(10.0f);
        dataSet.setDrawCircles(true);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setCircleRadius(4.0f);
        dataSet.setFillColor(this.theme.getPrimaryAccentColor());
        dataSet.setFillAlpha(100);
        LineData data = new LineData(dataSet);
        data.setValueTextSize(10.0f);
        data.setDrawValues(false);
        // Adds 30 of extra offset below the plot, where the X axis labels and the bottom-aligned
        // legend are drawn.
        this.lineChart.setExtraOffsets(0.0f, 0.0f, 0.0f, 30.0f);
        this.lineChart.setData(data);
        // Clears any highlight left from the previous data, so no marker shows after a redraw.
        this.lineChart.highlightValues(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments serviceType and theme stay null, and setupChart, onViewCreated and
        // formatTotalUsage would then throw. argsLoaded is set either way.
        Bundle args = getArguments();
        if (args != null) {
            this.serviceType = args.getString("xpg");
            this.theme = args.getParcelable("argDefaultTheme");
            this.accountDetails = args.getParcelable("account_details_info");
            // accountDetails must be present and hold an account, or this throws
            // NullPointerException.
            this.accountNo = this.accountDetails.getAccount().getAccountNo();
        }
        this.argsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; listeners, styling and the first load are done in onViewCreated.
        View v = inflater.inflate(R.layout.fragment_usage_statistics_pager, container, false);
        this.backgroundLayout = v.findViewById(R.id.clUsageStatisticsBackground);
        this.lineChart = v.findViewById(R.id.lcData);
        this.dailyButton = v.findViewById(R.id.btnDaily);
        this.weeklyButton = v.findViewById(R.id.btnWeekly);
        this.monthlyButton = v.findViewById(R.id.btnMonthly);
        this.usageText = v.findViewById(R.id.tvUsage);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches again each time the page becomes visible, but only once onCreate has read the
        // arguments the request needs.
        if (isVisibleToUser && this.argsLoaded) {
            loadUsageHistory(this.selectedPeriod);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme's primary color is painted on the background only when it equals the default
        // signature primary color; other themes keep the layout's own background.
        if (this.theme.getPrimaryColor() == getResources().getColor(R.color.signature_default_primary)) {
            this.backgroundLayout.setBackgroundColor(this.theme.getPrimaryColor());
        }
        this.dailyButton.setOnClickListener(this);
        this.weeklyButton.setOnClickListener(this);
        this.monthlyButton.setOnClickListener(this);
        updateTabButtons(this.selectedPeriod);
        // A load here and another from setUserVisibleHint can both run for the same period.
        loadUsageHistory(this.selectedPeriod);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDaily:
                this.selectedPeriod = 0;
                break;
            case R.id.btnMonthly:
                this.selectedPeriod = 2;
                break;
            case R.id.btnWeekly:
                this.selectedPeriod = 1;
                break;
        }
        updateTabButtons(this.selectedPeriod);
        if (this.usageHistory != null) {
            populateChart(getUsagesForPeriod(this.selectedPeriod), this.selectedPeriod);
        }
    }
}
