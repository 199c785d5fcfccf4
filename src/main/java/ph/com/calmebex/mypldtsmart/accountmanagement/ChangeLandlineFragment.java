package ph.com.calmebex.mypldtsmart.accountmanagement;

import androidx.fragment.app.Fragment;

/**
 * Account management screen whose row the menu never shows; only its factory is called.
 */
public class ChangeLandlineFragment extends Fragment {

    /**
     * The fragment overrides no view method, so it shows no content.
     */
    public static ChangeLandlineFragment newInstance() {
        return new ChangeLandlineFragment();
    }
}
