/*
 * Callbacks the hosting activity must implement; DashboardFragment casts its context to this in
 * onAttach and uses showTitle and the e-statement, details, breakdown and manage-account
 * callbacks.
 */
package ph.com.calmebex.mypldtsmart.dashboard;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.model.Category;

public interface DashboardListener {
    void showTitle(String title);
    void setRefreshEnabled(boolean enabled);
    void openFragment(Fragment fragment, String tag);
    void onGiftClick();
    void navigateBack();
    void onEStatementClick();
    void onViewDetailsClick();
    void onBreakdownClick();
    void onCategorySelected(String categoryCode, Category.Item item);
    void onManageAccountClick();
    void onSubmitError();
}
