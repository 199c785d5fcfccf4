package ph.com.calmebex.mypldtsmart.callback;

/**
 * Reports the amount picked on a list row and the wallet it comes from.
 */
public interface AmountListener {

    /**
     * Amount and wallet id arrive together in one call.
     */
    void onAmountChanged(double amount, int walletId);
}
