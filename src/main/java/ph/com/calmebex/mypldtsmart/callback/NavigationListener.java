package ph.com.calmebex.mypldtsmart.callback;

/**
 * Bottom-navigation actions of the dashboard host (BaseDrawerActivity and DashboardFragment call
 * them).
 */
public interface NavigationListener {

    void showDashboard();

    void showPasadata();

    void showEload();

    void showPasaload();

    void showPaybills();

    void showAddons();

    /**
     * DashboardFragment calls this for every inclusion or add-on tap.
     */
    void openLoadTab();

    void openPaybillsTab();
}
