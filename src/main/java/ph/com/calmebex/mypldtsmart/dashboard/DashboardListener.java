package ph.com.calmebex.mypldtsmart.dashboard;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.model.Category;

/**
 * Callbacks the host activity provides to dashboard fragments. DashboardFragment requires an
 * implementation in onAttach.
 */
public interface DashboardListener {
    void showMessage(String message);
    void setLoading(boolean loading);
    void openFragment(Fragment fragment, String argument);
    void onRefresh();
    void onBackPressed2();
    void onEStatementClick();
    void onViewDetailsClick();
    void onBreakdownClick();
    void onCategorySelected(String accountNo, Category.Item item);
    void onManageAccountClick();
    void onSubmitError();
}
