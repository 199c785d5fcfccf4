/*
 * Builds an expandable help menu of five groups: four named sections and one untitled common
 * section. Each group's entries come from typed-array resources as title/URL pairs. onCreateView
 * must call setupAdapter before loadData, because loadData fills the same list and map the adapter
 * was given; setListeners then wires up expansion and child taps. A child tap finds its URL by
 * matching the tapped title against its group's title list, then opens that URL in
 * WebviewActivity. In the common group, some titles instead show an about dialog or open the store
 * page.
 */
package ph.com.calmebex.mypldtsmart.helpsupport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.webview.WebviewActivity;
import ph.com.calmebex.mypldtsmart.adapter.HelpSupportAdapter;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.ResourceUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class HelpSupportFragment extends BaseFragment {

    private ExpandableListView helpList;
    private HelpSupportAdapter adapter;
    /**
     * Position of the most recently expanded group, or -1 until the first expansion. The expand
     * listener uses it to collapse the previous group.
     */
    private int expandedGroup= -1;

    private List<String> groupNames;
    /**
     * Each title list is parallel to the URL list of the same group: the title at index i pairs
     * with the URL at index i.
     */
    private List<String> pldtTitles, smartTitles, tntTitles, sunTitles, commonTitles;
    private List<String> pldtUrls, smartUrls, tntUrls, sunUrls, commonUrls;
    /**
     * Keyed by group name, so the five names must be distinct for each group to keep its own
     * children.
     */
    private HashMap<String, List<String>> childrenByGroup;

    @SuppressLint("ResourceType")
    private void loadData() {
        // The order of these adds fixes the groupPosition values 0 to 4 that the click listeners
        // test. Position 4, the empty-named group, is the common section.
        groupNames.add(getString(R.string.label_help_support_pldt));
        groupNames.add(getString(R.string.label_help_support_smart));
        groupNames.add("TNT");
        groupNames.add("Sun");
        groupNames.add("");

        pldtTitles = new ArrayList<>();
        pldtUrls = new ArrayList<>();
        // Each typed array holds a title at index 0 and a URL at index 1. recycle releases it once
        // both values have been read.
        for(TypedArray eachArray : ResourceUtil.obtainTypedArrays(getActivity(), "help_support_pldt")) {
            pldtTitles.add(eachArray.getString(0));
            pldtUrls.add(eachArray.getString(1));
            eachArray.recycle();
        }

        smartTitles = new ArrayList<>();
        smartUrls = new ArrayList<>();
        for(TypedArray eachArray : ResourceUtil.obtainTypedArrays(getActivity(), "help_support_smart")) {
            smartTitles.add(eachArray.getString(0));
            smartUrls.add(eachArray.getString(1));
            eachArray.recycle();
        }

        tntTitles = new ArrayList<>();
        tntUrls = new ArrayList<>();
        for(TypedArray eachArray : ResourceUtil.obtainTypedArrays(getActivity(), "help_support_tnt")) {
            tntTitles.add(eachArray.getString(0));
            tntUrls.add(eachArray.getString(1));
            eachArray.recycle();
        }

        sunTitles = new ArrayList<>();
        sunUrls = new ArrayList<>();
        for(TypedArray eachArray : ResourceUtil.obtainTypedArrays(getActivity(), "help_support_sun")) {
            sunTitles.add(eachArray.getString(0));
            sunUrls.add(eachArray.getString(1));
            eachArray.recycle();
        }

        commonTitles = new ArrayList<>();
        commonUrls = new ArrayList<>();
        for(TypedArray eachArray : ResourceUtil.obtainTypedArrays(getActivity(), "help_support_common")) {
            commonTitles.add(eachArray.getString(0));
            commonUrls.add(eachArray.getString(1));
            eachArray.recycle();
        }

        // The adapter was given this same map in setupAdapter, so filling it here plus the notify
        // below is enough to update the list.
        childrenByGroup.put(groupNames.get(0), pldtTitles);
        childrenByGroup.put(groupNames.get(1), smartTitles);
        childrenByGroup.put(groupNames.get(2), tntTitles);
        childrenByGroup.put(groupNames.get(3), sunTitles);
        childrenByGroup.put(groupNames.get(4), commonTitles);
        // The common group starts expanded. This call runs before setListeners, so expandedGroup
        // stays -1.
        helpList.expandGroup(4);

        adapter.notifyDataSetChanged();
    }

    private void setListeners() {
        // Returning true consumes the tap, so group 4 can never be collapsed or expanded by a tap,
        // while other groups toggle normally.
        helpList.setOnGroupClickListener((parent, v, groupPosition, id) -> groupPosition == 4);
        helpList.setOnGroupExpandListener(groupPosition -> {
                // Keeps at most one of groups 0 to 3 open, e.g. open 0 (expandedGroup 0), then
                // open 2: group 0 collapses and expandedGroup becomes 2. Expanding group 4
                // collapses nothing but still records 4.
                if (expandedGroup != -1 && groupPosition != expandedGroup && groupPosition != 4)
                    helpList.collapseGroup(expandedGroup);
                expandedGroup = groupPosition;
        });

        helpList.setOnChildClickListener((parent, v, groupPosition, childPosition, idx) -> {


            // Sets the dashboard's lockSuppressed flag before any page or dialog opens;
            // onActivityResult clears it when a page returns cancelled.
            if(getActivity() instanceof DashboardActivity) {
                dashboardActivity.lockSuppressed = true;
            }

            if(groupPosition == 0) {
                // Scans for every URL whose title equals the tapped title. If two titles were
                // equal, one page would open per match.
                for(int i = 0; i < pldtUrls.size(); i++) {
                    if(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).equals(pldtTitles.get(i))) {
                        openWebView(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition),
                                pldtUrls.get(i));
                    }
                }
            }
            else if(groupPosition == 1) {
                for(int i = 0; i < smartUrls.size(); i++) {
                    if(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).equals(smartTitles.get(i))) {
                        openWebView(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition),
                                smartUrls.get(i));
                    }
                }
            }
            else if(groupPosition == 2) {
                for(int i = 0; i < tntUrls.size(); i++) {
                    if(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).equals(tntTitles.get(i))) {
                        openWebView(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition),
                                tntUrls.get(i));
                    }
                }
            }
            else if(groupPosition == 3) {
                for(int i = 0; i < sunUrls.size(); i++) {
                    if(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).equals(sunTitles.get(i))) {
                        openWebView(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition),
                                sunUrls.get(i));
                    }
                }
            }
            else if(groupPosition == 4) {
                for(int i = 0; i < commonUrls.size(); i++) {
                    if(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).equals(commonTitles.get(i))) {
                        // Common entries are told apart by their exact English title text. Any
                        // other title, for example a translated one, falls through to the generic
                        // branch that opens its own resource URL.
                        if(commonTitles.get(i).equals("About this application")) {

                            try {
                                PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                // The year is read from the device clock each time the dialog
                                // opens.
                                String BuildYear = "" + Calendar.getInstance().get(Calendar.YEAR);
                                String versionName = pinfo.versionName;
                                ApplicationInfo applicationInfo = pinfo.applicationInfo;
                                String apptitle = applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(getString(R.string.label_about_application));
                                // The format string receives the app label, version name and year,
                                // in that order.
                                builder.setMessage(getString(R.string.label_build_details, apptitle, versionName, BuildYear));

                                builder.setCancelable(true);
                                builder.setPositiveButton(
                                        "Ok",
                                        (dialog, id) -> dialog.cancel());
                                AlertDialog bd = builder.create();
                                bd.show();

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }




                        }
                        else if(commonTitles.get(i).equals("Rate this application")){

                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store listing outside this app's back stack, in a new task
                            // that keeps no history entry.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            // If no app handles the market scheme, the same listing opens in the
                            // in-app web view over http instead.
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                openWebView("Rate this Application",
                                        "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                            }

                        }
                        else if(commonTitles.get(i).equals("Privacy policy")) {
                            // This entry always opens the fixed address and ignores the URL paired
                            // with it in resources.
                            openWebView(getString(R.string.label_help_support),
                                    "https://homeportal.example/dataprivacynotice");
                        } else {
                            openWebView(getString(R.string.label_help_support),
                                    commonUrls.get(i));
                        }
                    }
                }
            }

            // Returning false reports the child click as not handled, whichever branch ran.
            return false;
        });

    }

    private void setupAdapter() {
        groupNames = new ArrayList<>();
        childrenByGroup = new HashMap<>();

        adapter = new HelpSupportAdapter(getActivity(), groupNames, childrenByGroup);
        helpList.setAdapter(adapter);
    }

    public static HelpSupportFragment newInstance() {
        HelpSupportFragment fragment = new HelpSupportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the activity switch in SessionPrefs first. Only a DashboardActivity host launches
     * for a result, so only there is onActivityResult called back. An OverviewActivity host starts
     * the page plainly, and any other host opens nothing.
     */
    private void openWebView(String title, String urlString) {
        SessionPrefs.setSwitchActivity(true);
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", urlString);
        if(getActivity() instanceof DashboardActivity) {
            startActivityForResult(intent, 0);
        }
        else if(getActivity() instanceof OverviewActivity) {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is what a back press returns.
        if (resultCode == Activity.RESULT_CANCELED) {
            // Any other result code leaves the flag set.
            dashboardActivity.lockSuppressed = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_support, container, false);

        helpList = view.findViewById(R.id.lvHelpSupport);
        // setupAdapter must come first: it creates the list and map that loadData fills and the
        // listeners read.
        setupAdapter();
        loadData();
        setListeners();

        return view;
    }

}
