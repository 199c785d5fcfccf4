/*
 * Serves usage pages to a FragmentPagerAdapter-backed pager, with page titles taken from a string
 * resource array. Pages are appended with addFragment, which does not notify the pager, and the
 * page count is the number added. getPageTitle indexes the title array by page position, so the
 * array needs an entry for every page added.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.R;

public class UsagePagerAdapter extends FragmentPagerAdapter {
    private String []titles;
    private List<Fragment> fragments;

    public UsagePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles =  context.getResources().getStringArray(R.array.arr_usage_titles);
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
