/*
 * Hosts the signed-in dashboard for one account. onCreate reads the account, user and detail
 * parcelables from the launch intent, builds a colour theme, trims the bottom navigation by brand
 * code, then fetches fresh account details. Every screen is a fragment placed in one container
 * through openFragment: tab screens replace the content and clear the back stack, while detail
 * screens stack on top behind a back arrow. Registering to a promo runs from a confirm dialog
 * through a fingerprint, PIN or password check to NLA.availPromo, and ends in a result dialog.
 * accountDetail, theme and the pending promoId and accountNo are shared by the fragment factories
 * and auth callbacks, so applyBrandTheme must run before anything reads theme.
 */
package ph.com.calmebex.mypldtsmart.activity.dashboard;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.drawer.BaseDrawerActivity;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.callback.LoginListener;
import ph.com.calmebex.mypldtsmart.callback.NavigationListener;
import ph.com.calmebex.mypldtsmart.accountlist.AccountBalanceFragment;
import ph.com.calmebex.mypldtsmart.accountlist.AccountDetailsFragment;
import ph.com.calmebex.mypldtsmart.accountmanagement.AccountManagementFragment;
import ph.com.calmebex.mypldtsmart.accountmanagement.EStatementFragment;
import ph.com.calmebex.mypldtsmart.addons.AddOnsFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.eload.ELoadFragment;
import ph.com.calmebex.mypldtsmart.pasadata.PasadataFragment;
import ph.com.calmebex.mypldtsmart.pasaload.PasaloadFragment;
import ph.com.calmebex.mypldtsmart.paybills.PayBillsFragment;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.AccountInfo;
import ph.com.calmebex.mypldtsmart.model.Category;
import ph.com.calmebex.mypldtsmart.model.CheckStatementInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Postpaid;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.fingerprint.FingerprintAuthCallback;
import ph.com.calmebex.mypldtsmart.fingerprint.FingerprintListener;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

/**
 * Serves as the login, navigation, dashboard and fingerprint callback target at once, so fragments
 * and FingerprintAuthCallback all call back into this one instance.
 */
public class DashboardActivity extends BaseDrawerActivity implements LoginListener, NavigationListener, DashboardListener, FingerprintListener {

    /**
     * With promoId below, holds the promo waiting for fingerprint approval; showFingerprintDialog
     * sets both and availPromo reads them once authentication succeeds.
     */
    private String accountNo;
    private int promoId;

    /**
     * Account from the launch intent; its brand and category codes drive the theme, the menu
     * pruning and the details request, and it is dereferenced unconditionally in onCreate.
     */
    private Account account;

    /**
     * Name of the promo last confirmed in onCategorySelected; showLoadSuccessDialog puts it in the
     * success text when status is 0.
     */
    private String registeredPlan;

    /**
     * Colour and drawable set built by one of the apply*Theme methods; window styling, the swipe
     * background and most fragment factories read it.
     */
    private DefaultTheme theme;

    // set when the current account has the signature brand
    public static boolean signatureBrand = false;
    /**
     * Notice text chosen in applyBrandTheme; two category branches there leave it untouched, so it
     * keeps whatever value it already had (null on first use).
     */
    public String redirectMessage;

    /**
     * Each field holds the last instance built by its show method; addonsFragment being non-null
     * is what lets the result dialog's Done button reopen add-ons.
     */
    DashboardFragment dashboardFragment;
    AddOnsFragment addonsFragment;
    PayBillsFragment payBillsFragment;
    PasaloadFragment pasaloadFragment;
    PasadataFragment pasaDataFragment;
    PasaloadFragment giftingFragment;
    ELoadFragment eloadFragment;
    EStatementFragment estatementFragment;
    AccountManagementFragment manageAccountFragment;
    AccountDetailsFragment accountDetailsFragment;
    AccountBalanceFragment accountBalanceFragment;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Created by isBiometricAvailable and kept so the fingerprint dialog's Cancel can stop a scan
     * in progress; stays null when the sensor cannot be used.
     */
    FingerprintAuthCallback fingerprintAuthenticator;

    /**
     * Manages the single container that holds every screen; onBackPressed also reads its back
     * stack depth.
     */
    private FragmentManager fragmentManager;
    /**
     * Reassigned at the start of each openFragment call and committed at its end.
     */
    private FragmentTransaction transaction;

    /**
     * Holds only the fingerprint dialog; the PIN, password, confirm and result dialogs use locals
     * of the same name, so the fingerprint callbacks close just this one.
     */
    androidx.appcompat.app.AlertDialog dialog;

    /**
     * Latest account details; seeded from the intent, replaced by each successful
     * reloadAccountDetails, and handed to the fragment factories.
     */
    private AccountDetailInfo accountDetail;

    public AccountInfo accountInfo;

    public User user;

    /**
     * Set by onBackPressed just before finish, so the onPause that follows does not record a
     * pause.
     */
    public boolean exiting;

    /**
     * When true, onPause does not record the pause in SessionPrefs.
     */
    public boolean lockSuppressed;
    public String pinHash;

    public DashboardActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_dashboard);
        // Makes this activity the nav presenter, overview navigator and drawer action handler of
        // the base drawer activity.
        setNavPresenter(this);
        setOverviewNavigator(this);
        setDrawerActions(this);

        App.getInstance().registerComponent(DashboardActivity.class);

        Bundle bundle = getIntent().getExtras();

        // Extras are optional by this check, but the account extra is still required, because
        // account is read without a null check a few lines below.
        if(bundle != null) {
            account = bundle.getParcelable("account_detail");
            user = bundle.getParcelable("user_detail");
            accountInfo = bundle.getParcelable("account_info");
            accountDetail = bundle.getParcelable("accountDetailInfo");


            updateAccountInformation(accountInfo, user);
        }

        setAccountInfo(accountInfo);

        String brand = account.getBrandCode();
        // Must run before applyWindowTheme and setToolbarArrowColor, because both read theme,
        // which is null until one of the apply*Theme methods has built it.
        applyBrandTheme();
        updateDrawerHeader(user);

        applyWindowTheme();

        setToolbarArrowColor(theme.getHeaderTextColor());
        String pin = SessionPrefs.getLocalPin();
        if(pin != null) {
            SessionPrefs.getLocalPin();
        }

        String json = new com.google.gson.Gson().toJson(accountDetail);

        // Looked up before reloadAccountDetails runs, since that method stops its refreshing
        // spinner.
        swipeRefresh = findViewById(R.id.swipeFragmentContainer);

        fragmentManager = getSupportFragmentManager();

        // Passes the literal signature key when the static flag is set, and the category code
        // otherwise, so the signature look overrides the account's category.
        setBrandTheme(theme.getPrimaryColor(), theme.getPrimaryAccentColor(), signatureBrand ? "signature" : account.getCategoryCode());

        brand = account.getBrandCode();
        // The wifi prepaid code is tested apart from PlanUtil.isPrepaidPlan, so it also gets the
        // promos title.
        if(PlanUtil.isPrepaidPlan(account.getBrandCode()) || account.getBrandCode().equals("wifi_prepaid")) {
            setPromosTitle();
        }

        // Prunes the bottom navigation by brand code. Example: an account in one of the first
        // three prepaid cases with isAllowPasaload false loses the eload, paybills and pasaload
        // items.
        switch (brand) {
            case "smart_prepaid":
                removeEloadItem();
                removePaybillsItem();
                if(account != null) {
                    if (!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            case "tnt_prepaid":
                removeEloadItem();
                removePaybillsItem();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            case "bro_prepaid":
                removeEloadItem();
                removePaybillsItem();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            // These postpaid cases keep paybills and swap the eload item for pasadata instead of
            // removing it; pasaload stays only when the account allows it.
            case "smart_postpaid":
                switchEloadToPasadata();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            case "bro_postpaid":
                switchEloadToPasadata();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            case "signature":
                switchEloadToPasadata();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            case "infinity":
                switchEloadToPasadata();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                break;
            // These two postpaid codes drop eload and add-ons but keep paybills; pasaload stays
            // only when allowed.
            case "wired_postpaid":
                removeEloadItem();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                removeAddonsItem();
                break;
            case "wireless_postpaid":
                removeEloadItem();
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
                removeAddonsItem();
                break;
            // These two prepaid codes lose pasaload whatever isAllowPasaload says, along with
            // eload, add-ons and paybills.
            case "sunbro_prepaid":
                removeEloadItem();
                removeAddonsItem();
                removePasaloadItem();
                removePaybillsItem();
                break;
            case "sun_prepaid":
                removeEloadItem();
                removeAddonsItem();
                removePasaloadItem();
                removePaybillsItem();
                break;
            // Their postpaid counterparts keep paybills but lose add-ons, pasaload and eload.
            case "sunbro_postpaid":
                removeAddonsItem();
                removePasaloadItem();
                removeEloadItem();
                break;
            case "sun_postpaid":
                removeAddonsItem();
                removePasaloadItem();
                removeEloadItem();
                break;
            // There is no break here, so after the pasaload check this case falls through into
            // default and also loses eload and paybills.
            case "wifi_prepaid":
                if(account != null) {
                    if(!account.isAllowPasaload())
                        removePasaloadItem();
                }
            // Any brand code not listed, and the fall-through above, removes eload and paybills.
            default:
                removeEloadItem();
                removePaybillsItem();
                break;
        }

        // Pull-to-refresh reruns the same reload used at start-up.
        swipeRefresh.setOnRefreshListener(() -> reloadAccountDetails());
        swipeRefresh.setBackgroundColor(theme.getPrimaryColor());

        // Until this response arrives, screens are built from the detail that came with the
        // intent.
        reloadAccountDetails();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is staying, meaning not exiting and lock not suppressed, the pause is
        // recorded in SessionPrefs, and onResume clears it again.
        if (!exiting && !lockSuppressed) {
            SessionPrefs.setActivityPaused(true);
            if (pinLockFragment != null && pinLockFragment.getDialog() != null && pinLockFragment.getDialog().isShowing()) { pinLockFragment.dismiss(); }
            if (passwordLockFragment != null && passwordLockFragment.getDialog() != null && passwordLockFragment.getDialog().isShowing()) { passwordLockFragment.dismiss(); }
            if (biometricLockFragment != null && biometricLockFragment.getDialog() != null && biometricLockFragment.getDialog().isShowing()) { biometricLockFragment.dismiss(); }
        }
        // Apart from that flag, any lock dialog still showing is dismissed on every pause; each
        // fragment reference and its dialog are null-checked first, since either may not exist
        // yet.
        if (pinLockFragment != null && pinLockFragment.getDialog() != null && pinLockFragment.getDialog().isShowing()) { pinLockFragment.dismiss(); }
        if (passwordLockFragment != null && passwordLockFragment.getDialog() != null && passwordLockFragment.getDialog().isShowing()) { passwordLockFragment.dismiss(); }
        if (biometricLockFragment != null && biometricLockFragment.getDialog() != null && biometricLockFragment.getDialog().isShowing()) { biometricLockFragment.dismiss(); }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the paused flag that onPause sets.
        SessionPrefs.setActivityPaused(false);
    }

    @Override
    protected boolean isBiometricAvailable() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            androidx.core.hardware.fingerprint.FingerprintManagerCompat biometricManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(this);
            if (biometricManager.isHardwareDetected()) {
                // A lock screen without a PIN, pattern or password rules fingerprint use out even
                // when prints are enrolled.
                if (!keyguardManager.isKeyguardSecure()) {
                    return false;
                } else if (biometricManager.hasEnrolledFingerprints()) {
                    // Everything is ready for fingerprint authentication
                    fingerprintAuthenticator = new FingerprintAuthCallback(this, this);
                    fingerprintAuthenticator.authenticate(biometricManager, null);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAuthError(int errorCode, CharSequence errorString) {
        // handleFingerprintError may switch to the PIN or password lock.
        handleFingerprintError(errorCode, errorString);
    }

    @Override
    public void onAuthFailed() {
        // A scan that does not match closes the fingerprint dialog and shows a toast.
        showFingerprintNotRecognized();
    }

    @Override
    public void onAuthSucceeded() {
        // A matched fingerprint avails the promo stored in promoId and accountNo.
        availPromo();
    }

    /**
     * Both lockout codes fall back to the lock the user set up: the PIN lock if PIN is enabled,
     * otherwise the password lock. Any other error code only closes the dialog.
     */
    private void handleFingerprintError(int code, CharSequence msg) {
        if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT || code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            if (SessionPrefs.isPinEnabled())
                showPinLock();
            else
                showPasswordLock();
        }

        // Dismissed for every error code, so the fingerprint prompt does not stay up after an
        // error.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showFingerprintNotRecognized() {
        if (dialog != null) {
            dialog.dismiss();
        }

        App.showToast("Fingerprint not recognized");
    }

    private void availPromo() {
        // Uses the stored promoId and accountNo, passing the account number for both account
        // arguments with both flags false, the same request the PIN path sends.
        NLA.availPromo(false, promoId, accountNo, accountNo, false, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo response) {
                // Status 0 selects the success wording, which names registeredPlan.
                showLoadSuccessDialog(0);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 1134 shows the server's own message, 1139 opens the result dialog, and any other
                // code shows a generic toast. Example: errorCode 1139 calls
                // showLoadSuccessDialog(1139), which shows the ErrorMessages text for 1139 and an
                // Okay button.
                if (errorCode == 1134) {
                    App.showToast((errorMessage));
                } else if (errorCode == 1139) {
                    showLoadSuccessDialog(1139);
                } else {
                    App.showToast("Promo availment failed");
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable prompt and starts the scan through isBiometricAvailable; the promo is
     * availed later from onAuthSucceeded, not from any button here.
     */
    private void showFingerprintDialog(String category, int promoId, String accountNo) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_auth_fingerprint, null);
        builder.setView(v);
        builder.setCancelable(false);
        dialog = builder.create();
        // A transparent background inset by 16 pixels lets the layout's own card shape show, with
        // a margin around it.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        int inset = 16;
        InsetDrawable drawable = new InsetDrawable(back, inset);
        dialog.getWindow().setBackgroundDrawable(drawable);

        // The return value is ignored: without usable fingerprint support the dialog still opens,
        // and Cancel is the only way out.
        isBiometricAvailable();

        TextView btnCheck = v.findViewById(R.id.btnLayoutBioCheck);
        TextView btnLogout = v.findViewById(R.id.btnLayoutBioLogout);
        TextView tvMessage = v.findViewById(R.id.tvLayoutBioMessage);

        // The check button is hidden, so the sensor is the only way forward and the logout button
        // becomes Cancel.
        btnCheck.setVisibility(View.GONE);
        btnLogout.setText("Cancel");
        btnLogout.setOnClickListener(clickView -> {
            dialog.dismiss();
            // No authenticator is started when the sensor cannot be used.
            if (DashboardActivity.this.fingerprintAuthenticator != null) {
                DashboardActivity.this.fingerprintAuthenticator.cancel();
            }

        });

        // Stored for availPromo, which runs from the auth callback and does not receive these
        // parameters.
        this.promoId = promoId;
        this.accountNo = accountNo;

        dialog.show();
    }

    /**
     * Availment starts as soon as the fourth digit is typed; the confirm button is hidden further
     * down.
     */
    private void showPinDialog(String category, int promoId, String accountNo) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_auth_pin, null);

        TextView btnCancel = v.findViewById(R.id.btnEnterLocalPin);
        TextView btnLogin = v.findViewById(R.id.btnConfirmPin);

        PinEntryEditText etPin = v.findViewById(R.id.etPinEntry);
        TextView label = v.findViewById(R.id.tvLabelTitleEnterCode);
        label.setText(String.format("Please enter your 4-digit pin."));
        btnCancel.setText(String.format("Cancel"));

        builder.setView(v);
        builder.setCancelable(false);

        // This local shadows the dialog field, so the fingerprint callbacks never close this
        // dialog.
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        int inset = 16;
        InsetDrawable drawable = new InsetDrawable(back, inset);
        dialog.getWindow().setBackgroundDrawable(drawable);

        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, but the entry is compared with the saved local PIN only
                // when its length is exactly 4. Example: typing 1, 2, 3, 4 against a saved 1234
                // sends the request and closes the dialog; a mismatch clears the field for another
                // try.
                if(s.length() == 4) {
                    String pin = s.toString();
                    if(pin.equals(SessionPrefs.getLocalPin())) {
                        showProgress(null, getString(R.string.lbl_generic_wait));

                        NLA.availPromo(false, promoId, accountNo, accountNo, false, new SSO.ResponseCallback<ServerInfo>() {
                            @Override
                            public void onSuccess(ServerInfo response) {
                                showLoadSuccessDialog(0);
                                hideProgressDialog();
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                if (errorCode == 1134) {
                                    App.showToast((errorMessage));
                                } else if (errorCode == 1139) {
                                    showLoadSuccessDialog(1139);
                                } else {
                                    App.showToast("Promo availment failed");
                                }
                                hideProgressDialog();
                            }
                        });
                        // Dismissed right after the request is sent, not in its callbacks; the
                        // progress dialog covers the wait.
                        dialog.dismiss();

                    } else {
                        // Clearing the field fires onTextChanged again with length 0, which the
                        // length check ignores.
                        etPin.setText("");
                        App.showToast("Invalid pin");
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnLogin.setVisibility(View.GONE);
        btnCancel.setOnClickListener(clickView -> {
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Password path: the typed password goes to SSO.authenticate with the saved username, and
     * PromoAvailCallback receives promoId, accountNo and this dialog to finish the availment.
     */
    public void showPasswordDialog(String category, int promoId, String accountNo) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_auth_password, null);

        EditText etPassword = v.findViewById(R.id.etLayoutPasswordEntry);
        TextView btnLogin = v.findViewById(R.id.btnLayoutPasswordLogin);
        TextView btnCancel = v.findViewById(R.id.btnLayoutPasswordLogout);

        builder.setView(v);
        builder.setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        int inset = 16;
        InsetDrawable drawable = new InsetDrawable(back, inset);
        dialog.getWindow().setBackgroundDrawable(drawable);

        btnLogin.setText("Proceed");
        btnCancel.setText("Cancel");
        btnCancel.setOnClickListener(clickView -> {
            dialog.dismiss();

        });

        btnLogin.setOnClickListener(clickView -> {
            showProgress(null, getString(R.string.lbl_generic_wait));
            // The password is read when the button is clicked, and an empty field is sent as it
            // is.
            String pw = etPassword.getText().toString();

            SSO.authenticate(false, "", pw, SessionPrefs.getUsername(), new PromoAvailCallback(this, promoId, accountNo, dialog));

        });

        dialog.show();
    }

    private void reloadAccountDetails() {
        // Selects the dashboard tab at once with whatever accountDetail holds, then selects it
        // again when the request finishes, whether it succeeds or fails.
        selectDashboardTab();
        showProgress(null, getString(R.string.lbl_generic_wait));
        // The swipe spinner is stopped at once because the progress dialog takes over as the busy
        // indicator.
        swipeRefresh.setRefreshing(false);
        SSO.accountDetails(false,account.getAccountNo(), new SSO.ResponseCallback<AccountDetailInfo>() {
            @Override
            public void onSuccess(AccountDetailInfo response) {
                hideProgressDialog();
                // Stored before the second selectDashboardTab, so that call sees the new details.
                accountDetail = response;
                selectDashboardTab();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressDialog();
                // On error, the earlier details stay in accountDetail.
                Toast.makeText(DashboardActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                selectDashboardTab();
            }
        });

    }

    /**
     * The two special brand codes are tested first, then the lower-cased category code. Each
     * branch builds a fresh theme, and most set redirectMessage. Example: brand code signature
     * sets signatureBrand and the signature theme, while an unknown category such as XYZ gets the
     * default palette and leaves redirectMessage as it was.
     */
    private void applyBrandTheme() {
        // The flag is static, so it is reset before the brand is tested; otherwise the previous
        // account's value would carry over.
        signatureBrand = false;
        if (account.getBrandCode().equals("signature")) {
            applySignatureTheme();
            signatureBrand = true;
            redirectMessage = "We are trying to improve your experience. You will be redirected to MySmart web page.";

        } else if (account.getBrandCode().equals("infinity")) {

            redirectMessage = "We are trying to improve your experience. You will be redirected to MySmart web page.";
            applyInfinityTheme();

        } else {
            switch (account.getCategoryCode().toLowerCase()) {
                case "smart":
                // These two category codes share one theme and one notice.
                case "smart_bro":
                    applySmartTheme();
                    redirectMessage = "We are trying to improve your experience. You will be redirected to MySmart web page.";
                    break;
                case "tnt":
                    applyTntTheme();
                    break;
                case "sun":
                    redirectMessage = "We are trying to improve your experience. You will be redirected to MySun web page.";
                    applySunTheme();
                    break;
                case "pldt":
                    applyPldtTheme();
                    redirectMessage = "We are trying to improve your experience. You will be redirected to MyPLDT Home web page.";
                    break;
                default:
                    applySmartTheme();
                    break;
            }
        }
    }
    /**
     * Each apply*Theme method builds a new DefaultTheme and fills every slot with resource ids.
     * This one pairs its own primary colour with another palette's accent and green buttons.
     */
    private void applyInfinityTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.infinity_default_primary);
        theme.setPrimaryAccentColor(R.color.smart_default_primary);
        theme.setSecondaryAccentColor(R.color.default_accent_dark);
        theme.setPrimaryTextColor(R.color.default_accent_dark);
        theme.setSecondaryTextColor(R.color.default_label_text);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_green);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_green);
        theme.setPrimaryDarkColor(R.color.smart_dark_primary);
        theme.setNormalTabTextColor(R.color.smart_dark_primary);
        theme.setNormalTabDividerColor(R.color.smart_dark_primary);
        theme.setSelectedTabTextColor(R.color.default_accent_dark);
        theme.setSelectedTabDividerColor(R.color.default_accent_dark);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_white);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_white_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_white_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_infinity);
        theme.setHeaderTextColor(R.color.default_accent_dark);
        theme.setDividerColor(R.color.default_accent_dark);
    }

    /**
     * Header text is white here; onCreate passes it to setToolbarArrowColor for the toolbar arrow.
     */
    private void applyPldtTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.pldt_default_primary);
        theme.setPrimaryAccentColor(R.color.pldt_default_primary);
        theme.setSecondaryAccentColor(R.color.default_accent_dark);
        theme.setPrimaryTextColor(R.color.default_accent_dark);
        theme.setSecondaryTextColor(R.color.default_label_text);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setPrimaryDarkColor(R.color.pldt_dark_primary);
        theme.setNormalTabTextColor(R.color.white_text_disabled);
        theme.setNormalTabDividerColor(R.color.pldt_dark_primary);
        theme.setSelectedTabTextColor(R.color.white);
        theme.setSelectedTabDividerColor(R.color.white);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_white);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_white_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_white_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_pldt);
        theme.setHeaderTextColor(R.color.white);
        theme.setDividerColor(R.color.default_accent_dark);
    }

    /**
     * Same layout as the other palettes but with dark header text, so the toolbar arrow is drawn
     * dark.
     */
    private void applySunTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.sun_default_primary);
        theme.setPrimaryAccentColor(R.color.sun_default_primary);
        theme.setSecondaryAccentColor(R.color.default_accent_dark);
        theme.setPrimaryTextColor(R.color.default_accent_dark);
        theme.setSecondaryTextColor(R.color.default_label_text);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setPrimaryDarkColor(R.color.sun_dark_primary);
        theme.setNormalTabTextColor(R.color.white_text_disabled);
        theme.setNormalTabDividerColor(R.color.sun_dark_primary);
        theme.setSelectedTabTextColor(R.color.white);
        theme.setSelectedTabDividerColor(R.color.white);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_white);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_white_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_white_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_sun);
        theme.setHeaderTextColor(R.color.default_accent_dark);
        theme.setDividerColor(R.color.default_accent_dark);
    }

    /**
     * The only palette with light text on black cards, gold buttons and its own border colour for
     * dividers.
     */
    private void applySignatureTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.signature_card_background);
        theme.setPrimaryAccentColor(R.color.signature_default_button_normal);
        theme.setSecondaryAccentColor(R.color.signature_default_button_normal);
        theme.setPrimaryTextColor(R.color.white);
        theme.setSecondaryTextColor(R.color.white_text_secondary);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_gold);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_gold);
        theme.setPrimaryDarkColor(R.color.signature_dark_primary);
        theme.setNormalTabTextColor(R.color.default_label_text);
        theme.setNormalTabDividerColor(R.color.default_label_text);
        theme.setSelectedTabTextColor(R.color.signature_default_button_normal);
        theme.setSelectedTabDividerColor(R.color.signature_default_button_normal);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_black);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_black_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_black_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_signature);
        theme.setHeaderTextColor(R.color.white);
        theme.setDividerColor(R.color.signature_default_border);
    }

    /**
     * Also the fallback for unknown category codes, and the only palette whose primary and
     * secondary buttons differ.
     */
    private void applySmartTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.smart_default_primary);
        theme.setPrimaryAccentColor(R.color.smart_default_primary);
        theme.setSecondaryAccentColor(R.color.default_accent_dark);
        theme.setPrimaryTextColor(R.color.default_accent_dark);
        theme.setSecondaryTextColor(R.color.default_label_text);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_blue);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setPrimaryDarkColor(R.color.smart_dark_primary);
        theme.setNormalTabTextColor(R.color.smart_light_secondary);
        theme.setNormalTabDividerColor(R.color.smart_light_secondary);
        theme.setSelectedTabTextColor(R.color.default_accent_dark);
        theme.setSelectedTabDividerColor(R.color.default_accent_dark);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_white);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_white_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_white_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_smart);
        theme.setHeaderTextColor(R.color.white);
        theme.setDividerColor(R.color.default_accent_dark);
    }

    /**
     * Uses the shared dark accent as primaryDark, so the status bar takes that colour rather than
     * a brand-specific dark.
     */
    private void applyTntTheme() {
        theme = new DefaultTheme(getApplicationContext());
        theme.setPrimaryColor(R.color.tnt_default_primary);
        theme.setPrimaryAccentColor(R.color.tnt_default_primary);
        theme.setSecondaryAccentColor(R.color.default_accent_dark);
        theme.setPrimaryTextColor(R.color.default_accent_dark);
        theme.setSecondaryTextColor(R.color.default_label_text);
        theme.setUsageTextColor(R.color.default_label_text);
        theme.setPrimaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setSecondaryButtonDrawable(R.drawable.drawable_button_filled_black);
        theme.setPrimaryDarkColor(R.color.default_accent_dark);
        theme.setNormalTabTextColor(R.color.white);
        theme.setNormalTabDividerColor(R.color.white);
        theme.setSelectedTabTextColor(R.color.default_accent_dark);
        theme.setSelectedTabDividerColor(R.color.default_accent_dark);
        theme.setPrimaryCardDrawable(R.drawable.drawable_card_filled_white);
        theme.setHeaderCardDrawable(R.drawable.drawable_card_filled_white_header);
        theme.setFooterCardDrawable(R.drawable.drawable_card_filled_white_footer);
        theme.setSecondaryCardDrawable(R.drawable.drawable_background_price_tnt);
        theme.setHeaderTextColor(R.color.white);
        theme.setDividerColor(R.color.default_accent_dark);
    }

    /**
     * Confirms a promo registration, then opens the first check that is enabled, in the order
     * fingerprint, PIN, password. The confirm dialog closes after the chosen check dialog opens.
     */
    @Override
    public void onCategorySelected(String categoryCode, Category.Item item) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.item_default_dialog, null);

        TextView tvDesc = v.findViewById(R.id.tvDefaultDialogDesc);
        Button btnPos = v.findViewById(R.id.btnDefaultDialogPos);
        Button btnNeg = v.findViewById(R.id.btnDefaultDialogNeg);

        tvDesc.setText(String.format("You are about to register to %s?", item.getName()));

        builder.setView(v);
        builder.setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        int inset = 16;
        InsetDrawable drawable = new InsetDrawable(back, inset);
        dialog.getWindow().setBackgroundDrawable(drawable);

        // Read when the dialog opens, so a reload that finishes later does not change the number
        // this confirmation uses.
        String accountNo = accountDetail.getAccount().getAccountNo();

        btnPos.setOnClickListener(clickView -> {
            // Set before the check runs, so the success text can name the plan.
            registeredPlan = item.getName();
            if(SessionPrefs.isFingerprintEnabled()) {
                showFingerprintDialog(categoryCode, item.getId(), accountNo);
            } else if(SessionPrefs.isPinEnabled()) {
                showPinDialog(categoryCode, item.getId(), accountNo);
            } else {
                showPasswordDialog(categoryCode, item.getId(), accountNo);
            }

            dialog.dismiss();

        });

        btnNeg.setOnClickListener(clickView -> {
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Status 0 means success; any other value is treated as an error code and looked up in
     * ErrorMessages.
     */
    final void showLoadSuccessDialog(int status) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_layout_load_success, null);
        Button btnDone = v.findViewById(R.id.btnDone);
        TextView tvSuccess = v.findViewById(R.id.tvStartManage);
        ImageView ivEnroll = v.findViewById(R.id.ivEnrollFinish);
        TextView amount = v.findViewById(R.id.tvAmount);
        amount.setVisibility(View.GONE);

        if (status == 0) {
            tvSuccess.setText("Your account has successfully registered to " + registeredPlan);
        } else {
            tvSuccess.setText(ErrorMessages.getErrorMessage(status));
            tvSuccess.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btnDone.setText("Okay");
        }

        builder.setView(v);
        builder.setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // No inset here, unlike the other dialogs.
        dialog.getWindow().setBackgroundDrawable(back);

        btnDone.setOnClickListener(clickView -> {
            // Done reopens add-ons only if that tab has been opened at least once; otherwise it
            // just closes the dialog.
            if(addonsFragment != null)
                showAddons();

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Styling for detail screens: a fixed dark status bar and toolbar with a white title, ignoring
     * the brand theme; applyWindowTheme brings the brand colours back.
     */
    public void setTitleBar(String title) {
        int statusColor;
        // setStatusBarColor exists only from API 21, and it takes effect only when the window
        // draws system bar backgrounds.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusColor = ContextCompat.getColor(getApplicationContext(),R.color.default_accent_dark);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
        int titleColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        setToolbarTitleColor(titleColor);
        setTitleText(title);
        setToolbarBackground(ContextCompat.getColor(getApplicationContext(), R.color.default_accent_dark));
    }

    /**
     * Brand styling for tab screens: status bar in primaryDark, toolbar in primary, title cleared.
     */
    private void applyWindowTheme() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(theme.getPrimaryDarkColor());
        }

        setTitleText("");
        showDefaultToolbar();
        setToolbarBackground(theme.getPrimaryColor());
    }

    @Override
    public void onBackPressed() {

        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        } else{
            // Marks a deliberate exit, so onPause does not record a pause.
            exiting = true;
            finish();
        }
        // popBackStack is queued, not run at once, so this count is still the value from before
        // the pop. Example: with one stacked detail screen the count is 1, the pop is queued and
        // this branch restores the tab styling; with a count of 0 the activity finishes instead.
        if(fragmentManager.getBackStackEntryCount() == 1) {
            applyWindowTheme();
            setBottomNavVisibility(View.VISIBLE);
            scrollAppBar();
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Pull-to-refresh is allowed only while this flag is true; showDashboard turns it on for the
        // dashboard and openFragment turns it off.
        swipeRefresh.setEnabled(enabled);
    }

    @Override
    public void openFragment(Fragment fragment, String tag) {
        transaction = fragmentManager.beginTransaction();
        if(tag.equals("dashboard") || tag.equals("addons") || tag.equals("paybills") || tag.equals("pasaload") || tag.equals("pasadata") || tag.equals("eload") || tag.equals("gifting")) {
            transaction.replace(R.id.flDashboardContainer, fragment);
            if(fragmentManager.getBackStackEntryCount() > 0){
                // popBackStack is asynchronous, so the count stays fixed during this loop and one
                // pop is queued per stacked entry, which empties the stack.
                for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
            }

            applyWindowTheme();
            setBottomNavVisibility(View.VISIBLE);
            scrollAppBar();

        } else {
            // add keeps the tab fragment underneath, so popping brings it back without building it
            // again.
            transaction.add(R.id.flDashboardContainer, fragment);
            transaction.addToBackStack(tag);
            showBackNavigation();
            setBottomNavVisibility(View.GONE);
            expandToolbar();
        }

        // commitAllowingStateLoss lets the commit run even after state is saved, for example from
        // a late network callback, at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss();
        // Refresh is turned off for every screen here; showDashboard turns it back on after this
        // returns.
        setRefreshEnabled(false);
    }

    @Override
    public void onViewDetailsClick() {
        setTitleBar("Account Details");
        // Built from the current accountDetail, so it shows whatever the last reload stored.
        accountDetailsFragment = AccountDetailsFragment.newInstance(accountDetail);
        openFragment(accountDetailsFragment, "accountDetails");
    }

    @Override
    public void onBreakdownClick() {
        setTitleBar("Account Balance");
        // Nothing opens when the details carry no postpaid section, though the title has already
        // changed.
        Postpaid p = accountDetail.getPostpaid();
        if (p != null) {
            accountBalanceFragment = AccountBalanceFragment.newInstance(p.getPreviousBalance(), p.getCurrentBalance(), p.getTotalAmountDue(), p.getUnbilledBalance(), p.getDueDate());
            openFragment(accountBalanceFragment, "accountBalance");
        }
    }

    @Override
    public void onEStatementClick() {
        // Three brand codes open the statement screen at once as enrolled; all others ask the
        // server first and pass on its isEnrolled result.
        if(accountDetail.getAccount().getBrandCode().equals("signature") ||
            accountDetail.getAccount().getBrandCode().equals("wired_postpaid") || accountDetail.getAccount().getBrandCode().equals("wireless_postpaid")) {

            estatementFragment = EStatementFragment.newInstance(accountDetail, user, true);
            openFragment(estatementFragment, "estatement");
        } else {

            showProgress(null, getString(R.string.lbl_generic_wait));
            NLA.checkStatement(false, accountDetail.getAccount().getAccountNo(), accountDetail.getAccount().getAccountInternalId(),
                    new SSO.ResponseCallback<CheckStatementInfo>() {
                        @Override
                        public void onSuccess(CheckStatementInfo response) {
                            hideProgressDialog();
                            setTitleBar("Enroll/UnEnroll to eStatement");
                            estatementFragment = EStatementFragment.newInstance(accountDetail, user, response.isEnrolled());
                            openFragment(estatementFragment, "estatement");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A failed check shows a toast and opens nothing.
                            App.showToast("Unable to view eStatements at the moment. Try again later.");
                            hideProgressDialog();
                        }
                    });
        }
    }

    @Override
    public void onUserLoaded(User user) {
    }

    @Override
    public void onManageAccountClick() {
        setTitleBar("Account Management");
        manageAccountFragment = AccountManagementFragment.newInstance(accountDetail, user, theme);
        openFragment(manageAccountFragment, "manageAccount");
    }

    @Override
    public void showTitle(String title) {
        setTitleText(title);
    }

    /**
     * Simulates a tap so the bottom bar's selected state and its handler stay in step. Brands
     * whose menu lost the eload tab open pasadata directly.
     */
    @Override
    public void openLoadTab() {
        View eloadTab = bottomNav.findViewById(R.id.navigation_eload);
        if (eloadTab != null) {
            eloadTab.performClick();
        } else {
            showPasadata();
        }
    }

    @Override
    public void showPasaload() {
        pasaloadFragment = PasaloadFragment.newInstance("ListPasaload",accountDetail, theme);
        openFragment(pasaloadFragment, "pasaload");
    }

    @Override
    public void showHelpSupport() {
        setTitleBar("Help & Support");
        openFragment(createHelpSupportFragment(), "fragmentHelpAndSupport");
    }

    @Override
    public void showPaybills() {
        payBillsFragment = PayBillsFragment.newInstance(accountDetail, theme);
        openFragment(payBillsFragment, "paybills");
    }

    @Override
    public void openPaybillsTab() {
        bottomNav.findViewById(R.id.navigation_paybills).performClick();
    }

    @Override
    public void showEload() {
        eloadFragment = ELoadFragment.newInstance(accountDetail, theme);
        openFragment(eloadFragment, "eload");
    }

    @Override
    public void onLoadingFinished() {
        hideProgressDialog();
    }

    @Override
    public void onSubmitError() {
        hideProgressDialog();
    }

    @Override
    public void showPasadata() {
        pasaDataFragment = PasadataFragment.newInstance(accountDetail, theme);
        openFragment(pasaDataFragment, "pasadata");
    }

    @Override
    public void onGiftClick() {
        // Reuses the pasaload fragment with a different list key, under the gifting tag so that it
        // counts as a tab.
        giftingFragment = PasaloadFragment.newInstance("ListPromoGift", accountDetail, theme);
        openFragment(giftingFragment, "gifting");
    }

    @Override
    public void showAddons() {
        addonsFragment = AddOnsFragment.newInstance(accountDetail, theme);
        openFragment(addonsFragment, "addons");
    }

    @Override
    public void showDashboard() {
        dashboardFragment = DashboardFragment.newInstance(accountDetail, theme);
        openFragment(dashboardFragment, "dashboard");
        // Called after openFragment has disabled refresh, so the dashboard is the only screen left
        // refreshable.
        setRefreshEnabled(true);
    }

    @Override
    public void navigateBack() {
        // Shares the onBackPressed logic, so back requests from fragments also finish the activity
        // when the stack is empty.
        onBackPressed();
    }

    @Override
    public void showProfile() {
        setTitleBar("Edit Profile");
        openFragment(createProfileFragment(), "fragmentProfile");
    }

    @Override
    public void showSettings(AccountInfo accountInfo, User user) {
        // Settings uses a white-on-black toolbar rather than the dark accent that setTitleBar
        // applies.
        setToolbarTitleColor(ContextCompat.getColor(this, R.color.white));
        setTitleText("Settings");
        setToolbarBackground(ContextCompat.getColor(this, R.color.black));

        openFragment(createSettingsFragment(accountInfo, user), "fragmentSettings");
        showBackNavigation();
    }

    @Override
    public void onCredentialsSubmitted(String username, String password) {

        // Only the wait dialog is shown here; onLoadingFinished and onSubmitError are the methods
        // in this class that hide it.
        showProgress(null, getString(R.string.lbl_generic_wait));
    }
}
