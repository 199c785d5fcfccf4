/*
 * Lets the user enter or pick a recipient mobile number, loads the offers that can be sent to it,
 * and runs a confirm, avail, optional PIN check and success dialog sequence. The mode string in
 * request selects the API function names, the header title and the prompt texts. Arguments go into
 * a Bundle in newInstance and are read in onCreate. Views are bound in onCreateView, and
 * onViewCreated wires the adapter and listeners before calling applyTheme and then updateHeader.
 * The PIN hash returned by the avail call is kept on the hosting DashboardActivity, and verifyPin
 * and resendPin read it from there.
 */
package ph.com.calmebex.mypldtsmart.pasaload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.dashboard.DashboardActivity;
import ph.com.calmebex.mypldtsmart.adapters.addons.AddOnsListener;
import ph.com.calmebex.mypldtsmart.adapters.addons.AddOnsListenerDefaults;
import ph.com.calmebex.mypldtsmart.adapters.offers.DenominationAdapter;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Category;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;
import ph.com.calmebex.mypldtsmart.model.Offer;
import ph.com.calmebex.mypldtsmart.model.OfferInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.CryptoUtil;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

/**
 * The offer adapter reports back through the AddOnsListener methods: onSelect when an offer is
 * chosen, onCountChanged with a list size, and onItemClick.
 */
public class PasaloadFragment extends BaseFragment implements AddOnsListener {

    /**
     * Read from the arguments in onCreate; the brand code and account number used by every API
     * call come from its account.
     */
    private AccountDetailInfo accountDetails;
    /**
     * Assigned in onViewCreated only when the host is a DashboardActivity; it holds the PIN hash
     * and the lockSuppressed flag shared with the host.
     */
    private DashboardActivity dashboardActivity;
    private TextView brandName;
    private TextView accountName;
    private TextView headerTitle;
    private ImageView brandLogo;
    private ImageView phonebookButton;
    private ImageView clearButton;
    private ConstraintLayout searchContainer;
    private NestedScrollView scrollView;
    private RecyclerView filterRecycler;
    private DenominationAdapter offerAdapter;
    private EditText mobileNumberInput;
    private EditText promoSearchInput;
    /**
     * Mode string; "ListPasaload" selects transfer wording and functions, any other value selects
     * gifting, and "ListPromoGift" also changes the scroll background in applyTheme.
     */
    private String request;
    /**
     * Network label set once in onCreateView from the brand code and inserted into the
     * invalid-number prompt.
     */
    private String brandLabel;
    private TextView noMatchText;
    private DefaultTheme theme;
    /**
     * The same object as accountDetails.getAccount(), cached in onCreate for the header and for
     * the own-number check in the input watcher.
     */
    private Account account;

    /**
     * Avails the selected offer for the number currently in the input field; despite its name,
     * sourceMsisdn holds that typed number. The offer is looked up by adapter position before the
     * call so the later dialogs can show its amount and name, while index goes to the API
     * unchanged.
     */
    private void sendTransfer(boolean passWithoutOtp, int position, int index) {
        String sourceMsisdn = mobileNumberInput.getText().toString();
        String func = request.equals("ListPasaload") ? "AvailPasaload" : "AvailPromoGift";
        String brand = accountDetails.getAccount().getBrandCode();
        Offer plan = offerAdapter.getItem(position);
        // The progress dialog shown by the confirm button is dismissed in both callbacks.
        NLA.availPasaloadGift(false,func, brand, index,accountDetails.getAccount().getAccountNo(), sourceMsisdn, SessionPrefs.getUser().getMsaid(), new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo object) {
                dismissProgressDialog();

                // The hash is replaced only when the response carries one, so an earlier hash
                // stays in place when it is absent.
                if (object.getPinHash() != null) {
                    dashboardActivity.pinHash = object.getPinHash();
                }
                // With passWithoutOtp false, a returned hash means a PIN is required and the PIN
                // dialog opens; with no hash the transfer is treated as done and the success
                // dialog opens. With true, nothing is shown.
                if (!passWithoutOtp) {
                    if (object.getPinHash() != null) {
                        showPinDialog(plan.getAmount(), plan.getName());
                    } else {
                        showSuccessDialog(plan.getAmount(), plan.getName());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                App.showToast(ErrorMessages.getErrorMessage(code));
            }
        });
    }

    /**
     * The three arguments are put in a Bundle so they are restored with the fragment. onCreate reads
     * them back under these same keys, so the keys must match.
     */
    public static PasaloadFragment newInstance(String request, AccountDetailInfo accountDetailInfo, DefaultTheme theme) {
        Bundle args = new Bundle();
        PasaloadFragment fragment = new PasaloadFragment();
        args.putString("extra_request", request);
        args.putParcelable("account_details_info",accountDetailInfo);
        args.putParcelable("argDefaultTheme",theme);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from the mode, the brand and the account. It needs applyTheme's views and
     * the account from onCreate, so it runs at the end of onViewCreated.
     */
    private void updateHeader() {
        headerTitle.setText(request.equals("ListPasaload") ? "Pasaload" : "Gifting");
        noMatchText.setText(request.equals("ListPasaload")
                ? String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_pasaload))
                : String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_gifting)));

        brandLogo.setImageDrawable(PlanIconResolver.getPlanDrawable(accountDetails.getAccount().getBrandCode(), getContext()));

        // A non-empty alias is added in parentheses, for example account "123" with alias "Home"
        // shows "123 (Home)"; a null or empty alias shows just "123".
        String accountLabel = account.getAlias()!=null && account.getAlias().length()!=0
                ? String.format("%s (%s)", account.getAccountNo(), account.getAlias())
                : account.getAccountNo();
        accountName.setText(accountLabel);
        brandName.setText(account.getBrandName());

        // The adapter is still empty here, so the prompt starts visible.
        setNoMatchVisibility(0);
    }

    /**
     * Fetches offers for an already normalised number, passing the mode string as the function
     * name. Callers show the progress dialog first, and both callbacks dismiss it.
     */
    private void loadOffers(String phone) {
        String brand = accountDetails.getAccount().getBrandCode();
        NLA.listPasaloadGift(false, request, brand, phone, new SSO.ResponseCallback<OfferInfo>() {
            @Override
            public void onSuccess(OfferInfo object) {
                dismissProgressDialog();
                // A null offer list is handled like an error: the list is emptied and the
                // invalid-number prompt is shown.
                if (object.getOffers() != null) {
                    offerAdapter.setItems(object.getOffers());
                    request.equals("ListPasaload");
                    // An empty but non-null list keeps the prompt visible, showing whatever text
                    // it already had; the keyboard is hidden only in this branch.
                    setNoMatchVisibility(object.getOffers().size());
                    KeyboardUtils.hideKeyboard(getActivity());
                } else {
                    setNoMatchVisibility(0);
                    offerAdapter.setItems(new ArrayList<>());
                    if (request.equals("ListPasaload"))
                        noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_pasaload)));
                    else
                        noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_gifting)));
                }
            }

            @Override
            public void onError(int code, String message) {
                // Failures are not reported as toasts here; the list is cleared and the same
                // prompt as for a bad number is shown.
                setNoMatchVisibility(0);
                offerAdapter.setItems(new ArrayList<>());
                if (request.equals("ListPasaload"))
                    noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_pasaload)));
                else
                    noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_gifting)));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Any positive size hides the message; zero or a negative size shows it.
     */
    private void setNoMatchVisibility(int size) {
        noMatchText.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a non-cancelable PIN dialog, so it closes only through Cancel or through verifyPin's
     * callbacks.
     */
    private void showPinDialog(final double amount, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View pinView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_layout_load_pin, null);
        final TextView cancel = pinView.findViewById(R.id.tvCancel);
        TextView verifyPinMessage = pinView.findViewById(R.id.tvOTPVerifyDesc);
        final Button submit = pinView.findViewById(R.id.btnProceed);
        final Button resendCodeButton = pinView.findViewById(R.id.btnResendCode);
        final PinEntryEditText etPin = pinView.findViewById(R.id.etVerifyPin);
        verifyPinMessage.setText(String.format("Please enter the verification code we sent to %s", accountDetails.getAccount().getAccountNo()));
        builder.setView(pinView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submit.setOnClickListener(view -> {
            // Only a four-character entry is submitted. The button stays disabled until
            // verifyPin's callback re-enables it, so repeated taps cannot send the same PIN twice
            // while a request is pending.
            if (etPin.getText().toString().length() == 4) {
                submit.setEnabled(false);
                verifyPin(dialog, amount, etPin.getText().toString(), name, submit);
                KeyboardUtils.hideKeyboard(getActivity());
            } else {
                App.showToast("PIN not valid!");
            }
        });
        // resendPin dismisses this progress dialog in both of its callbacks.
        resendCodeButton.setOnClickListener(view -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            resendPin();
        });
        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows the final message; the separate amount view is hidden because the message carries the
     * amount or the offer name.
     */
    private void showSuccessDialog(final double amount, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View pinView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_layout_load_success, null);
        Button button = pinView.findViewById(R.id.btnDone);
        TextView messageText = pinView.findViewById(R.id.tvStartManage);
        TextView tvAmount = pinView.findViewById(R.id.tvAmount);
        tvAmount.setVisibility(View.GONE);
        if (request.equals("ListPasaload")) {
            // The amount is cast to int, which drops any fraction, for example 15.75 is shown as
            // "P15".
            messageText.setText(String.format("P%d has been successfully transferred to %s", (int) amount, mobileNumberInput.getText().toString()));
        } else {
            messageText.setText(String.format("You have successfully gifted %s to %s", name, mobileNumberInput.getText().toString()));
        }
        builder.setView(pinView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Colours the header, the inputs and the search card from the theme passed in. It uses the
     * views bound in onCreateView, so it must run after it.
     */
    private void applyTheme(View v) {
        headerTitle.setTextColor(theme.getHeaderTextColor());
        brandName.setTextColor(theme.getHeaderTextColor());
        accountName.setTextColor(theme.getHeaderTextColor());
        TextView textView = v.findViewById(R.id.textView4);
        textView.setTextColor(theme.getHeaderTextColor());
        noMatchText.setTextColor(theme.getHeaderTextColor());
        // Only the "ListPromoGift" mode gets the primary colour on the scroll view; other modes
        // keep the layout's background.
        if(request.equals("ListPromoGift"))
            scrollView.setBackgroundColor(theme.getPrimaryColor());
        v.findViewById(R.id.clContainerSearchNumber).setBackground(theme.getPrimaryCardDrawable());
        phonebookButton.setColorFilter(theme.getPrimaryTextColor());
        mobileNumberInput.setTextColor(theme.getPrimaryTextColor());
        mobileNumberInput.setHintTextColor(theme.getSecondaryTextColor());
        searchContainer.setBackground(theme.getPrimaryCardDrawable());
        promoSearchInput.setTextColor(theme.getPrimaryTextColor());
        promoSearchInput.setHintTextColor(theme.getSecondaryTextColor());
        ImageView imageView = v.findViewById(R.id.ivPasaloadSearch);
        imageView.setColorFilter(theme.getPrimaryTextColor());
    }

    /**
     * Asks the user to confirm the chosen offer for the typed number; position and index are
     * passed unchanged to sendTransfer.
     */
    private void showConfirmDialog(final int position, final String name, final int index) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.item_default_dialog, null);
        final TextView mainTitle = dialog.findViewById(R.id.tvDefaultDialogDesc);
        final Button affirm = dialog.findViewById(R.id.btnDefaultDialogPos);
        final Button cancel = dialog.findViewById(R.id.btnDefaultDialogNeg);
        if (request.equals("ListPasaload")) {
            mainTitle.setText(String.format("Transfer %s to %s?", name, mobileNumberInput.getText().toString()));
        } else {
            mainTitle.setText(String.format("Send %s to %s as a gift?", name, mobileNumberInput.getText().toString()));
        }
        builder.setView(dialog);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Wraps the transparent background with a 16-pixel inset on every side.
        InsetDrawable inset = new InsetDrawable(transparentDrawable, 16);
        alertDialog.getWindow().setBackgroundDrawable(inset);
        // The progress dialog is shown before sendTransfer, whose callbacks dismiss it, and the
        // confirm dialog closes at once without waiting for the response.
        affirm.setOnClickListener(view -> {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            sendTransfer(false, position, index);
            alertDialog.dismiss();
        });
        cancel.setOnClickListener(view -> {
            // Also dismisses any progress dialog that is still showing before closing.
            dismissProgressDialog();
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Sends the PIN with the hash that sendTransfer or resendPin last stored. Both outcomes
     * re-enable the submit button and close the PIN dialog, so after a rejected PIN the user has
     * to select the offer again.
     */
    private void verifyPin(final AlertDialog dialog, final double amount, String pin, String name, Button pinSubmit) {
        NLA.verifyPasaloadGift(false, request.equals("ListPasaload") ? "VerifyAvailPasaload" : "VerifyPromoGift", pin, dashboardActivity.pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo object) {
                dismissProgressDialog();
                pinSubmit.setEnabled(true);
                // The success dialog is opened before the PIN dialog is dismissed.
                showSuccessDialog(amount, name);
                dialog.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                pinSubmit.setEnabled(true);
                dialog.dismiss();
                App.showToast(ErrorMessages.getErrorMessage(code));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, including cancelled picks and other request codes, so the flag
        // set by the phonebook button never stays on.
        dashboardActivity.lockSuppressed = false;
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by the phonebook button's startActivityForResult.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                c.moveToFirst();
                // Reads the phone number column of the first row of the picked contact.
                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                c.close();
                // Strips hyphens, whitespace, parentheses and plus signs, for example "+1 (555)
                // 010-2000" becomes "15550102000".
                String replacedString = number.replaceAll("[\\-\\s()+]+", "");
                // setText also fires the text watcher added in onViewCreated, which runs its own
                // checks on the new number.
                mobileNumberInput.setText(replacedString);
                // At least 10 characters are required after stripping, and the number must pass
                // isValidPlainNumber before offers are loaded.
                if(CryptoUtil.isValidPlainNumber(mobileNumberInput.getText().toString()) && mobileNumberInput.length() >= 10){
                    showProgressDialog(null, getString(R.string.lbl_generic_wait));
                    loadOffers(CryptoUtil.normalizePhoneNumber(mobileNumberInput.getText().toString()));
                }else{
                    offerAdapter.setItems(new ArrayList<>());
                    if (request.equals("ListPasaload"))
                        noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_pasaload)));
                    else
                        noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_gifting)));
                    setNoMatchVisibility(0);
                }
                mobileNumberInput.clearFocus();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (!(context instanceof DashboardListener)) {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountDetails = args.getParcelable("account_details_info");
            request = args.getString("extra_request");
            theme = args.getParcelable("argDefaultTheme");
            account = accountDetails.getAccount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pasaload, container, false);
        // Map the account's brand code to the network label shown in the hint text
        String brand = accountDetails.getAccount().getBrandCode().toLowerCase();
        // The code is lowercased first, so all checks ignore case. The branches are tested from
        // top to bottom: contains matches anywhere in the code, equals needs the whole code, and a
        // code matching no branch gets the generic label.
        if (brand.contains("smart")
                || brand.equals("infinity")
                || brand.equals("bro_prepaid")
                || brand.equals("bro_postpaid")
                || brand.equals("signature")) {
            brandLabel = "Smart mobile";
        } else if (brand.contains("tnt")) {
            brandLabel = "Talk n Text mobile";
        } else if (brand.contains("pldt") || brand.contains("wireless")
                || brand.equals("bro_wimax")
                || brand.equals("bro_canopy")
                || brand.equals("wired_postpaid")
                || brand.equals("wireless_postpaid")) {
            brandLabel = "Smart and TNT Prepaid mobile ";
        } else {
            brandLabel = "mobile";
        }

        brandName = view.findViewById(R.id.tvDashboardBrandName);
        accountName = view.findViewById(R.id.tvDashboardAccountName);
        headerTitle = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogo = view.findViewById(R.id.ivDashboardBrandLogo);
        phonebookButton = view.findViewById(R.id.ivPhonebook);
        clearButton = view.findViewById(R.id.ivPasaloadClear);
        searchContainer = view.findViewById(R.id.clContainerSearch);
        scrollView = view.findViewById(R.id.nestedScrollView);
        filterRecycler = view.findViewById(R.id.rvPasaloadFilter);
        noMatchText = view.findViewById(R.id.tvNoMatchFound);
        mobileNumberInput = view.findViewById(R.id.etMobileNumber);
        promoSearchInput = view.findViewById(R.id.etPasaloadPromoSearch);
        noMatchText.setGravity(Gravity.CENTER);
        // The promo search box is shown only outside transfer mode, so filtering by text applies
        // to gifting only.
        if (request.equals("ListPasaload"))
            searchContainer.setVisibility(View.GONE);
        return view;
    }

    /**
     * Asks for a new PIN using the current hash and stores the replacement hash if one is
     * returned. Errors only close the progress dialog and show no message.
     */
    public void resendPin() {
        SSO.resendPin(false, dashboardActivity.pinHash, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo object) {
                dismissProgressDialog();
                if (object.getPinHash() != null) {
                    dashboardActivity.pinHash = object.getPinHash();
                }
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty and is filled by loadOffers; the fragment registers as its
        // listener for selections and list counts.
        offerAdapter = new DenominationAdapter(new ArrayList<Offer>());
        offerAdapter.setTheme(theme);
        offerAdapter.setListener(this);
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        filterRecycler.setAdapter(offerAdapter);
        promoSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the loaded offers, and the message text switches to the
                // no-match label so a filter with no results shows the right text.
                offerAdapter.getFilter().filter(s.toString());
                noMatchText.setText(getString(R.string.label_no_match_found));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change is normalised first so it can be compared with the
                        // account's own number.
                        String plain = CryptoUtil.normalizePhoneNumber(s.toString());
                        // Sending to the account's own number is refused: the list is cleared and
                        // a message is shown without any server call.
                        if(plain.equals(account.getAccountNo())){
                            offerAdapter.setItems(new ArrayList<>());
                            noMatchText.setText(String.format("Transaction is not allowed.\nPlease try a different number."));
                            setNoMatchVisibility(0);
                        }else if(CryptoUtil.isValidPlainNumber(s.toString()) && s.length() >= 10 && !CryptoUtil.normalizePhoneNumber(s.toString()).equals(account.getAccountNo())){
                            showProgressDialog(null, getString(R.string.lbl_generic_wait));
                            loadOffers(CryptoUtil.normalizePhoneNumber(s.toString()));
                        }else {
                            offerAdapter.setItems(new ArrayList<>());
                            if (request.equals("ListPasaload"))
                                noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_pasaload)));
                            else
                                noMatchText.setText(String.format("Please enter a valid %s %s ", brandLabel, getString(R.string.label_valid_gifting)));
                            setNoMatchVisibility(0);
                        }
                        // The clear button is shown whenever the field has any text, whichever
                        // branch ran above.
                        if (s.length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );
        mobileNumberInput.setOnEditorActionListener((v,
                                                     actionId,
                                                     event) -> {
            // On Done the keyboard is hidden; returning false still lets the default editor action
            // run.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
            return false;
        });
        // Later code calls dashboardActivity without a null check in the phonebook click,
        // sendTransfer, verifyPin and resendPin.
        if (getActivity() instanceof DashboardActivity) {
            dashboardActivity = (DashboardActivity) getActivity();
        }
        phonebookButton.setOnClickListener(v -> {
            // lockSuppressed is set while the picker is open and is reset in onActivityResult.
            dashboardActivity.lockSuppressed = true;
            // The picker lists phone entries, so the returned URI points to a row that has a
            // NUMBER column, as onActivityResult expects.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1000);
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the watcher, which empties the list, shows the prompt
                // and hides this button.
                mobileNumberInput.setText("");
            }
        });
        // applyTheme runs before updateHeader, and both rely on the views bound in onCreateView
        // and the account read in onCreate.
        applyTheme(view);
        updateHeader();
    }

    @Override
    public void onSelect(int p, String name, int index) {
        if (accountDetails.getPrepaid() != null) {
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            SSO.accountDetails(false,accountDetails.getAccount().getAccountNo(), new SSO.ResponseCallback<AccountDetailInfo>() {
                @Override
                public void onSuccess(AccountDetailInfo object) {
                    // The offer is read from the adapter when the response arrives, using the
                    // position captured at selection time.
                    if (object.getPrepaid() != null && object.getPrepaid().getBalance() >= offerAdapter.getItem(p).getAmount()) {
                        showConfirmDialog(p, name, index);
                    } else {
                        App.showToast("Insufficient balance");
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onError(int code, String message) {
                    // A failed balance fetch only closes the progress dialog, with no message and
                    // no confirmation dialog.
                    dismissProgressDialog();
                }
            });
        } else {
            showConfirmDialog(p, name, index);
        }
    }

    @Override
    public void onCountChanged(int size) {
        setNoMatchVisibility(size);
    }

    @Override
    public void onItemClick(int pos, Category.Item item) {
        AddOnsListenerDefaults.handleItemSelect(this, pos, item);
    }
}
