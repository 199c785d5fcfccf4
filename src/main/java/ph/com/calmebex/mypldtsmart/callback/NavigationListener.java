package ph.com.calmebex.mypldtsmart.callback;

/**
 * Bottom-navigation actions of the dashboard host (BaseDrawerActivity and DashboardFragment call
 * them).
 */
public interface NavigationListener {

    void onBack();

    void onRefresh2();

    void onClose();

    void onShow();

    void onOpen();

    void onWait();

    void onHome();

    void onPay();
}
