/*
 * Common base for the app's fragments. It keeps the host activity in a typed field, manages one
 * tracked progress dialog, and offers a visibility helper and a title setter that only acts for
 * overview and dashboard hosts.
 */
package ph.com.calmebex.mypldtsmart.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.activity.overview.OverviewActivity;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.activity.webview.WebviewActivity;

public class BaseFragment extends Fragment {

    public LoginActivity loginActivity;
    public OverviewActivity overviewActivity;
    protected RegisterActivity registerActivity;
    protected EnrollAccountActivity enrollAccountActivity;
    protected DashboardActivity dashboardActivity;
    private ProgressDialog progressDialog;

    /**
     * Checks the host against each activity type in this order and stores it only in the first
     * matching field. A WebviewActivity host, or any unlisted host, leaves every field null, and
     * the fields for non-matching types stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof RegisterActivity) {
            this.registerActivity = (RegisterActivity) getActivity();

        } else if (getActivity() instanceof LoginActivity) {
            this.loginActivity = (LoginActivity) getActivity();

        } else if (getActivity() instanceof EnrollAccountActivity) {
            this.enrollAccountActivity = (EnrollAccountActivity) getActivity();

        } else if (getActivity() instanceof OverviewActivity) {
            this.overviewActivity = (OverviewActivity) getActivity();

        } else if (getActivity() instanceof DashboardActivity) {
            this.dashboardActivity = (DashboardActivity) getActivity();
        } else if (getActivity() instanceof WebviewActivity) {
            WebviewActivity activity = (WebviewActivity) getActivity();
        }
    }

    /**
     * Does nothing when no dialog has been shown or the dialog is already closed.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the view keeps its place in the layout. A null
     * view is ignored.
     */
    protected final void setViewHidden(View view, boolean hide) {
        if (view != null) {
            view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Only the overview and dashboard hosts get a title; in any other host the call does nothing.
     * The dashboard shows it through showTitle rather than a toolbar.
     */
    protected void setActivityTitle(String title) {
        if (getActivity() instanceof OverviewActivity) {
            this.overviewActivity = (OverviewActivity) getActivity();
            this.overviewActivity.setToolbarTitle(title);

        } else if (getActivity() instanceof DashboardActivity) {
            this.dashboardActivity = (DashboardActivity) getActivity();
            this.dashboardActivity.showTitle(title);
        }
    }

    /**
     * Closes any dialog still showing before creating a new one, so only the latest dialog is
     * tracked and can be dismissed. It needs an attached activity.
     */
    protected final void showProgressDialog(String title, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(getActivity(), title, message);
    }
}
