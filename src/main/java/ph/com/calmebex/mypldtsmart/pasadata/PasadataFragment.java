/*
 * Lets the user choose one of the account's data balances and send an amount of it to another
 * mobile number. onCreate reads the account and theme from the arguments, onCreateView binds the
 * views and an empty adapter, and onViewCreated fills the header, fetches the balances and applies
 * the theme. When the adapter reports an amount and request type, the number is checked, a confirm
 * dialog runs transferData, and the reply leads either to a PIN dialog or straight to a success
 * dialog. The pin hash lives on the host activity and is shared by transferData, verifyTransferPin
 * and resendPin, so the PIN step must follow a transfer.
 */
package ph.com.calmebex.mypldtsmart.pasadata;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.cases.pasadata.PasadataAdapter;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Addon;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Inclusion;
import ph.com.calmebex.mypldtsmart.model.PasadataInfo;
import ph.com.calmebex.mypldtsmart.model.PasadataModel;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.CryptoUtil;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

public class PasadataFragment extends BaseFragment {

    /**
     * Bundle keys used by newInstance to write the arguments and by onCreate to read them back;
     * both sides must use the same key.
     */
    private static final String ARG_ACCOUNT_DETAIL = "account_details_info";
    private static final String ARG_DEFAULT_THEME = "argDefaultTheme";

    private TextView brandName, accountName, noDataText, headerTitle;
    private PasadataAdapter adapter;
    private List<PasadataModel> pasadataModels = new ArrayList<>();
    private AccountDetailInfo accountDetails;
    private RecyclerView filterList;
    private ImageView brandLogo, phonebookIcon;
    private EditText mobileNumberInput;

    /**
     * Holds the shared pinHash and lockSuppressed fields that the transfer, PIN and contact-pick
     * flows read and write.
     */
    private DashboardActivity hostActivity;
    private DefaultTheme theme;

    /**
     * Puts both objects in the arguments bundle instead of fields, so Android can restore them
     * when it recreates the fragment.
     */
    public static PasadataFragment newInstance(AccountDetailInfo accountDetails, DefaultTheme theme) {
        PasadataFragment fragment = new PasadataFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT_DETAIL, accountDetails);
        args.putParcelable(ARG_DEFAULT_THEME, theme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs accountDetails from onCreate and the header views from onCreateView, so it can only
     * run from onViewCreated onwards.
     */
    private void bindHeader() {
        headerTitle.setText("Pasadata");

        brandLogo.setImageDrawable(PlanIconResolver.getPlanDrawable(accountDetails.getAccount()
                        .getBrandCode(),
                getContext()));
        Account account = accountDetails.getAccount();
        // An empty alias counts as no alias: account "12345" with alias "Home" shows "12345
        // (Home)", and with alias "" it shows just "12345".
        String name =
                (account.getAlias() != null && account.getAlias().length() != 0)
                        ? String.format("%s (%s)", account.getAccountNo(), account.getAlias())
                        : account.getAccountNo();
        accountName.setText(name);
        brandName.setText(account.getBrandName());
    }

    /**
     * Fetches the account's balances, keeps those that can be transferred, and registers the
     * handler that starts a transfer. Runs on first view creation and again after each valid
     * phonebook pick.
     */
    private void loadAddons() {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // A new list is built on each call and handed to the adapter, so each fetch replaces the
        // shown items instead of adding to them.
        ArrayList<PasadataModel> list = new ArrayList<>();
        SSO.accountAddons(false, accountDetails.getAccount().getAccountNo(), new SSO.ResponseCallback<PasadataInfo>() {
            @Override
            public void onSuccess(final PasadataInfo response) {

                // Enters this branch only if at least one of the two lists has entries; otherwise
                // the adapter gets an empty list and the empty message shows.
                if ((response.getAddons() != null && !response.getAddons().isEmpty())
                        || (response.getInclusions() != null && !response.getInclusions().isEmpty())) {
                    if (response.getAddons() != null) {
                        for (Addon a : response.getAddons()) {
                            // The cut-off is inclusive: a balance of 50 is listed, 49.9 is not,
                            // and anything not marked for transfer is dropped whatever its
                            // balance.
                            if (a.isAllowPasaData() && (a.getBalance() >= 50)) {
                                list.add(new PasadataModel(a.getEndDate(), a.getName(),
                                        a.getBalance(), a.isAllowPasaData(), a.getWalletID(),
                                        a.getUnit()));
                            }
                        }
                    }

                    if (response.getInclusions() != null) {
                        for (Inclusion i : response.getInclusions()) {
                            if (i.isAllowPasaData() && (i.getBalance() >= 50)) {
                                list.add(new PasadataModel(i.getEndDate(), i.getName(),
                                        i.getBalance(), i.isAllowPasaData(), i.getWalletID(),
                                        i.getUnit()));
                            }
                        }
                    }
                    // The whole response can still be filtered down to nothing, which shows the
                    // empty message. INVISIBLE keeps the view's space in the layout, unlike GONE.
                    noDataText.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                    adapter.setItems(list);
                } else {
                    adapter.setItems(new ArrayList<>());
                    noDataText.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(int errorCode, String message) {
                // The adapter is not cleared here, so items from an earlier successful fetch stay
                // on screen under the empty message.
                noDataText.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        });

        // Set up on every call, right after the request starts. It reads the number field when the
        // adapter calls back, not when the balances were fetched.
        adapter.setListener((amount, requestType) -> {
            String mobileNum = mobileNumberInput.getText().toString();
            String accountNum = accountDetails.getAccount().getAccountNo();

            // The entered number and the account number pass through the same normalization before
            // comparing, so one number written in two formats still matches.
            String normalizedMobile = CryptoUtil.normalizePhoneNumber(mobileNum);
            String normalizedAccountNum = CryptoUtil.normalizePhoneNumber(accountNum);

            // Transferring to the account's own number is not allowed
            if (normalizedMobile.equals(normalizedAccountNum)) {
                App.showToast("Transaction is not allowed. Please try a different number");
            } else {
                // The validity check runs on the raw field text, while the own-number check above
                // used the normalized form.
                if (CryptoUtil.isValidPlainNumber(mobileNum)) {
                    showConfirmDialog(amount, requestType, mobileNum);
                } else {
                    App.showToast("Input a valid number");
                }
            }
        });

    }

    /**
     * Asks for the code sent to the account's own number. The data label and recipient are only
     * passed through to the success dialog.
     */
    private void showPinDialog(String data, String recipient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.fragment_layout_load_pin, null);

        TextView tvCancel = dialogLayout.findViewById(R.id.tvCancel);
        TextView tvOTPVerifyDesc = dialogLayout.findViewById(R.id.tvOTPVerifyDesc);
        Button btnProceed = dialogLayout.findViewById(R.id.btnProceed);
        Button btnResendCode = dialogLayout.findViewById(R.id.btnResendCode);
        PinEntryEditText pin = dialogLayout.findViewById(R.id.etVerifyPin);
        String acctNo = accountDetails.getAccount().getAccountNo();
        tvOTPVerifyDesc.setText(String.format("Please enter the verification code we sent to %s", acctNo));

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnProceed.setOnClickListener((view) -> {

            // Exactly four characters are needed. Fewer or more only shows a toast and keeps the
            // dialog open, so the user can correct the PIN.
            if (pin.getText().length() == 4) {
                verifyTransferPin(alertDialog, data, pin.getText().toString(), recipient);
                KeyboardUtils.hideKeyboard(getActivity());
            } else {
                App.showToast("PIN not valid!");
            }
        });

        // resendPin dismisses this progress dialog in both its success and error callbacks.
        btnResendCode.setOnClickListener((view) -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            resendPin();
        });

        // Cancel only closes the dialog. It makes no server call, and the pin hash on the host
        // activity stays as it was.
        tvCancel.setOnClickListener((view) -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Final step of both transfer paths. textAmount is shown as given, for example "100.0 MB" from
     * transferData.
     */
    private void showSuccessDialog(String textAmount, String mobNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogLayout = inflater.inflate(R.layout.fragment_layout_load_success, null);

        Button btnCloseSuccess = dialogLayout.findViewById(R.id.btnDone);
        TextView done = dialogLayout.findViewById(R.id.tvStartManage);
        TextView tvAmount = dialogLayout.findViewById(R.id.tvAmount);
        tvAmount.setText(textAmount);

        done.setText(String.format("You have successfully transferred data to %s", mobNumber));

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnCloseSuccess.setOnClickListener((view) -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Needs theme from the arguments and the header fields bound in onCreateView. The remaining
     * views are looked up by id on each call.
     */
    private void applyTheme(View view) {
        headerTitle.setTextColor(theme.getHeaderTextColor());
        brandName.setTextColor(theme.getHeaderTextColor());
        accountName.setTextColor(theme.getHeaderTextColor());
        ((TextView) view.findViewById(R.id.textView4)).setTextColor(theme.getHeaderTextColor());

        view.findViewById(R.id.clContainerSearchNumber).setBackground(theme.getPrimaryCardDrawable());
        ((ImageView) view.findViewById(R.id.ivPhonebook)).setColorFilter(theme.getPrimaryTextColor());
        ((TextView) view.findViewById(R.id.etMobileNumber)).setTextColor(theme.getPrimaryTextColor());
        ((TextView) view.findViewById(R.id.etMobileNumber)).setHintTextColor(theme.getSecondaryTextColor());

        view.findViewById(R.id.clContainerSearch).setBackground(theme.getPrimaryCardDrawable());
        ((EditText) view.findViewById(R.id.etPasadataPromoSearch)).setTextColor(theme.getPrimaryTextColor());
        ((EditText) view.findViewById(R.id.etPasadataPromoSearch)).setHintTextColor(theme.getSecondaryTextColor());
        ((ImageView) view.findViewById(R.id.ivPasadataSearch)).setColorFilter(theme.getPrimaryTextColor());
    }

    /**
     * Last check before any server call. Yes shows progress and calls transferData, and No closes
     * the dialog with no request.
     */
    private void showConfirmDialog(double amount, int requestType, String mobileNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View dialogLayout = inflater.inflate(R.layout.item_default_dialog, null);

        TextView tvDesc = dialogLayout.findViewById(R.id.tvDefaultDialogDesc);

        Button btnPrimary = dialogLayout.findViewById(R.id.btnDefaultDialogPos);
        Button btnNegative = dialogLayout.findViewById(R.id.btnDefaultDialogNeg);

        String mobile = mobileNumberInput.getText().toString();
        // The cast cuts off the fraction, so 100.7 shows as "Transfer 100MB to …". The number is
        // re-read from the field, while the transfer itself uses the mobileNum argument.
        tvDesc.setText(String.format("Transfer %sMB to %s?", (int) amount, mobile));

        builder.setView(dialogLayout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        ColorDrawable b = new ColorDrawable(Color.TRANSPARENT);
        // Keeps a 16-pixel transparent margin on each side between the dialog content and the
        // window edge.
        InsetDrawable inset = new InsetDrawable(b, 16);
        alertDialog.getWindow().setBackgroundDrawable(inset);

        // The progress dialog opened here is closed by transferData in both its callbacks, so it
        // never stays up after a reply.
        btnPrimary.setOnClickListener(v -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            transferData(amount, requestType, mobileNum);
            alertDialog.dismiss();
        });

        btnNegative.setOnClickListener(v -> {
            dismissProgressDialog();
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Sends the entered PIN with the pin hash that transferData or resendPin stored. Only on
     * success does it swap the PIN dialog for the success dialog.
     */
    private void verifyTransferPin(AlertDialog alertDialog, String data, String pin, String mobileNum) {
        // The string "VerifyTransferData" and the stored pin hash tie this PIN check to
        // the transfer started in transferData.
        NLA.verifyPasaloadGift(false, "VerifyTransferData", pin, hostActivity.pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo info) {
                dismissProgressDialog();

                // The success dialog opens first and then the PIN dialog is closed, so no screen
                // gap shows between the two.
                showSuccessDialog(data, mobileNum);
                alertDialog.dismiss();
            }

            @Override
            public void onError(int resourceId, String message) {
                dismissProgressDialog();
                // On error the PIN dialog stays open, so the user can retry or ask for a new code.
                App.showToast(ErrorMessages.getErrorMessage(resourceId));
            }
        });
    }

    /**
     * Starts the transfer from this account to mobileNum. The reply decides whether a PIN step
     * follows.
     */
    private void transferData(double amount, int requestType, String mobileNum) {
        NLA.transferData(false, amount, accountDetails.getAccount().getAccountNo(), mobileNum, requestType, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo info) {
                dismissProgressDialog();

                if (info.getPinHash() != null) {
                    // The hash is stored before the dialog choice, so verifyTransferPin and
                    // resendPin both read the current value from the host activity.
                    hostActivity.pinHash = info.getPinHash();
                }

                // A returned pin hash means the transfer must be confirmed with a PIN
                if (info.getPinHash() != null) {
                    // The label comes from concatenating a double, so an amount of 100 shows as
                    // "100.0 MB" here, though the confirm text said "100MB".
                    showPinDialog(amount + " MB", mobileNum);
                } else {
                    showSuccessDialog(amount + " MB", mobileNum);
                }
            }

            @Override
            public void onError(int resourceId, String message) {
                dismissProgressDialog();
                App.showToast(ErrorMessages.getErrorMessage(resourceId));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the flag set by the phonebook click before anything else runs, whatever the
        // request code or result.
        hostActivity.lockSuppressed = false;
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 1000 is the request code passed to startActivityForResult in the phonebook click
            // handler.
            case 1000:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null,
                            null, null);
                    // Only the first row of the picked contact data is read, and the cursor is
                    // closed before the text is changed.
                    c.moveToFirst();
                    int numberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String number = c.getString(numberColumn);
                    c.close();
                    // Strips dashes, whitespace, parentheses and plus signs, so "+1 (23) 45-67"
                    // becomes "1234567" before normalization.
                    number = number.replaceAll("[\\-\\s()+]+","");
                    mobileNumberInput.setText(CryptoUtil.normalizePhoneNumber(number));
                    // The normalized number must pass the validity check and have at least ten
                    // characters before the balances are fetched again; otherwise only a toast is
                    // shown.
                    if (CryptoUtil.isValidPlainNumber(mobileNumberInput.getText().toString()) && mobileNumberInput.getText().toString().length() >= 10) {
                        loadAddons();
                    } else {
                        Toast.makeText(App.instance, getString(R.string.err_invalid_num), Toast.LENGTH_SHORT).show();
                    }
                    mobileNumberInput.clearFocus();
                    break;
                }
        }
    }

    /**
     * Asks for a new code using the current pin hash. A returned hash replaces the stored one, so
     * a later verifyTransferPin sends the newer value.
     */
    public void resendPin() {
        SSO.resendPin(false, hostActivity.pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(final ServerInfo response) {
                dismissProgressDialog();

                if (response.getPinHash() != null) {
                    hostActivity.pinHash = response.getPinHash();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Runs before the view exists, so the account, theme and host are set before onCreateView and
     * onViewCreated use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountDetails = getArguments().getParcelable(ARG_ACCOUNT_DETAIL);
            theme = getArguments().getParcelable(ARG_DEFAULT_THEME);
        }
        // hostActivity stays null when the host is not a DashboardActivity, yet the
        // phonebook click, the PIN flow and onActivityResult all use it.
        if (getActivity() instanceof DashboardActivity) {
            hostActivity = (DashboardActivity) getActivity();
        }
    }

    /**
     * Only binds views and sets up the list. Data loading waits for onViewCreated, so the header
     * and fetch run against views that already exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pasadata, container, false);
        brandName = view.findViewById(R.id.tvDashboardBrandName);
        accountName = view.findViewById(R.id.tvDashboardAccountName);
        headerTitle = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogo = view.findViewById(R.id.ivDashboardBrandLogo);
        noDataText = view.findViewById(R.id.tvPasadataNoData);
        mobileNumberInput = view.findViewById(R.id.etMobileNumber);
        phonebookIcon = view.findViewById(R.id.ivPhonebook);

        // Starts empty so the list can be attached at once. loadAddons fills it when the response
        // arrives.
        adapter = new PasadataAdapter(new ArrayList<>());
        adapter.setTheme(theme);
        filterList = view.findViewById(R.id.rvPasadataFilter);
        filterList.setLayoutManager(new LinearLayoutManager(getContext()));
        filterList.setAdapter(adapter);
        return view;
    }

    /**
     * bindHeader runs before loadAddons, and the transfer handler is only registered inside
     * loadAddons, so items can act only after that first call.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindHeader();
        loadAddons();
        phonebookIcon.setOnClickListener((v) -> {
            // Set while the contact picker is open. onActivityResult clears it as soon as control
            // comes back.
            hostActivity.lockSuppressed = true;
            // Let the user pick a phone number from the contacts
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 1000);
        });

        applyTheme(view);
    }
}
