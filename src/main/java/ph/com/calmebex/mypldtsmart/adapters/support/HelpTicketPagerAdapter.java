/*
 * Supplies help-ticket pages to a ViewPager from fragments added in order through addFragment. The
 * page count is simply how many have been added, and titles come from string resources by
 * position.
 */
package ph.com.calmebex.mypldtsmart.adapters.support;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.R;

public class HelpTicketPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragments;

    public HelpTicketPagerAdapter(FragmentManager fm, Context context){

        super(fm);

        this.context = context;
        this.fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Position 0 gets the submit title and position 1 the status title; any other position
        // yields null, so a third fragment would have no tab title.
        switch (position){
            case 0: title = context.getString(R.string.label_helpticketsubmit);
                break;
            case 1: title = context.getString(R.string.label_helptickstatus);
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Appends to the end, so the first fragment added becomes position 0. This method does not
     * call notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }
}
