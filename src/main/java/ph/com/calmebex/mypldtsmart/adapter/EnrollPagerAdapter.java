package ph.com.calmebex.mypldtsmart.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;

/**
 * Pager adapter over a changeable list of pages. Each page instance keeps one item id for the life
 * of the process (also across adapters), so a page that moves after an insert, or is added again
 * after clearFragments or to a new adapter, is found again as the same fragment; getItemPosition
 * returns POSITION_NONE so inserts and replaces show after notifyDataSetChanged.
 */
public class EnrollPagerAdapter extends FragmentPagerAdapter {

    // Class Properties
    private final List<ListenerFragment> fragments = new ArrayList<>();
    // Fragment keeps identity equality, so this maps page instances.
    private static final Map<Fragment, Long> itemIds = new WeakHashMap<>();
    /**
     * The static counter only grows, so an id is never given out twice within the process, even
     * across adapters. It is read and increased only under the itemIds lock.
     */
    private static long nextItemId = 0;

    public EnrollPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    public void addFragment(ListenerFragment fragment) {
        // None of the list changes notify the pager. The caller must call notifyDataSetChanged
        // afterwards.
        fragments.add(fragment);
    }

    public void insertFragment(int index, ListenerFragment fragment) {
        fragments.add(index, fragment);
    }

    public void replaceFragment(int index, ListenerFragment fragment) {
        fragments.set(index, fragment);
    }

    public void clearFragments() {
        fragments.clear();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public ListenerFragment getItemAt(int position) {
        return fragments.get(position);
    }

    /**
     * Position of the first page of the given class name, or -1 when there is none.
     */
    public int getFragmentPosition(String className) {
        for (int i = 0; i < fragments.size(); i++) {
            // Matches the exact class name, so a subclass does not match.
            if (fragments.get(i).getClass().getName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ListenerFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragments.get(position);
        // The map and counter are static and shared by all adapters, and a WeakHashMap has no
        // locking of its own.
        synchronized (itemIds) {
            Long id = itemIds.get(fragment);
            if (id == null) {
                id = nextItemId++;
                // Weak keys let an unused page drop out of the map. Its id is not reused, because
                // the counter never goes back.
                itemIds.put(fragment, id);
            }
            return id;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is re-placed on each notifyDataSetChanged. The stable ids above let the
        // existing fragment be found again instead of a new one being made.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
