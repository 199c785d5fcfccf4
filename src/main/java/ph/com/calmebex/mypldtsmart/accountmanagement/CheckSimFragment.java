/*
 * Shows the Check SIM layout inside a host that implements DashboardListener. It sets the host's
 * title to "Check SIM" when the view is built and back to "Account Management" when the fragment
 * detaches.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;

/**
 * The "Check SIM" screen of account management: its title and a short text.
 */
public class CheckSimFragment extends Fragment {

    private DashboardListener host;

    public static CheckSimFragment newInstance() {
        return new CheckSimFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept from attach until detach, and attaching to any other context throws, so
        // onCreateView can call it without a null check.
        if (context instanceof DashboardListener) {
            host = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_check_sim, container, false);
        host.showTitle("Check SIM");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The title is restored before the reference is dropped, because after this the host is no
        // longer reachable.
        host.showTitle("Account Management");
        host = null;
    }
}
