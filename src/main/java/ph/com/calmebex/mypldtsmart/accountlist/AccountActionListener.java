/*
 * Callbacks an account-detail row uses to open the screen that matches its action.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

public interface AccountActionListener {

    void openAutoDebit();

    void openEnrollNumber();

    void openChangeAddress();

    void openCustomerDetails();

    void onNoAction();

    void openChangeCreditLimit();
}
