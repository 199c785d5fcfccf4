/*
 * Builds a help-ticket form whose layout and submit path depend on the account. A lowercased
 * help-ticket flag of "optima" selects a form built from server data: case types, subtypes and
 * attribute rows. Otherwise a brand check selects a fixed form driven by a concern spinner and a
 * category spinner, and every other account gets a short single-spinner form. In the fixed form
 * each spinner change runs showFieldsFor, which toggles field holders and replaces the proceed
 * button's click listener, so the last selection decides what the button validates and sends.
 * Valid input becomes a JSON array of Key/Value objects, which submitTicket sends through
 * NLA.createTicket or SSO.helpDesk depending on the same flag, and showSuccessDialog then resets
 * the form.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.webview.WebviewActivity;
import ph.com.calmebex.mypldtsmart.adapter.CaseAttributesAdapter;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.CreateTicketInfo;
import ph.com.calmebex.mypldtsmart.model.GetAttributes;
import ph.com.calmebex.mypldtsmart.model.GetCaseTypesInfo;
import ph.com.calmebex.mypldtsmart.model.HelpDesk;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.CryptoUtil;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.PlanUtil;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class HelpTicketFragment extends BaseFragment {

    /**
     * Set only from the fragment arguments written by newInstance. onCreateView reads
     * accountDetail without a null check, so the fragment has to be created through newInstance
     * before its view is built.
     */
    private AccountDetailInfo accountDetail;
    private User user;

    /**
     * Each holder wraps one input and its title and is bound only by the layout branch of
     * onCreateView that uses it, so it stays null in the other layouts. caseTypeHolder and
     * subCaseTypeHolder belong to the optima form, smartBillingHolder and smartSrNoHolder to the
     * third form, and the rest to the concern/category form.
     */
    private ConstraintLayout categoryHolder,
            featureHolder,
            landLineHolder,
            accountNoHolder,
            customerNameHolder,
            emailHolder,
            serviceNoHolder,
            inquiryHolder,
            mobileNoHolder,
            ticketNoHolder,
            dayHolder,
            remarksHolder,
            smartBillingHolder,
            smartSrNoHolder,
            caseTypeHolder,
            subCaseTypeHolder;

    /**
     * As with the holders, each spinner is bound by one layout branch only. concernTypeSpinner is
     * null outside the concern/category form, which showSuccessDialog checks before resetting it.
     */
    private Spinner  categorySpinner,
            daySpinner,
            smartConcernSpinner,
            concernTypeSpinner,
            caseTypeSpinner,
            subCaseTypeSpinner;

    /**
     * Inputs of the concern/category form. Several of them are reused across concern/category
     * pairs, with showFieldsFor changing their titles, filters and line counts. featureEdit, for
     * example, is a feature box for one pair and an address box for another.
     */
    private EditText featureEdit,
            landLineEdit,
            serviceNoEdit,
            inquiryEdit,
            mobileNoEdit,
            ticketNoEdit,
            emailEdit,
            customerNameEdit;

    /**
     * Inputs of the third form. The email and mobile boxes are prefilled when the view is built,
     * and all three are read back when proceed is pressed.
     */
    private EditText smartNameEdit,
            smartEmailEdit,
            smartMobileEdit;

    /**
     * charCountText and accountNoText are filled by code in the concern/category form.
     * featureTitleText changes with the category, so the same box can carry different labels.
     */
    private TextView charCountText,
            accountNoText,
            featureTitleText,
            messageTitleText;

    /**
     * proceedButton serves the concern/category and third forms, and optimaSubmitButton serves the
     * optima form. In the concern/category form the click listener is replaced on every
     * showFieldsFor call.
     */
    private Button proceedButton,
            optimaSubmitButton;

    /**
     * Free-text description of the optima form. It is required on submit and emptied whenever new
     * attribute rows load.
     */
    private EditText descriptionEdit;

    /**
     * Shared email of the current submit attempt. showFieldsFor prefills it from the user profile,
     * and every proceed handler overwrites it with the email box text before validating, so it
     * holds the text of the latest attempt.
     */
    private String email = "";

    /**
     * Bound by both the concern/category form and the third form, since both layouts use the same
     * view id for their remarks box.
     */
    EditText remarksEdit;

    /**
     * Category labels most recently loaded by onConcernChanged, which hands them to
     * setCategoryOptions.
     */
    private String[] options = null;

    private RecyclerView attributesRecycler;

    private CaseAttributesAdapter attributesAdapter;
    /**
     * Filled by loadCaseTypes. Spinner positions index these lists directly, so an adapter and the
     * list it was built from have to stay in the same order.
     */
    private List<GetCaseTypesInfo.CaseTypes> caseTypes;

    private List<GetCaseTypesInfo.SubCaseTypes> subCaseTypes;

    /**
     * The list passed to the attributes adapter when it is created. Later row changes go through
     * the adapter's clear and replaceAll rather than through this field.
     */
    private List<GetAttributes.CaseAttributes> caseAttributes;

    /**
     * Id of the chosen case type, sent as the concern id by the optima submit.
     */
    long selectedCaseTypeId;

    /**
     * Id of the chosen subtype, sent as the category id. It is reset to 0 for a case type without
     * subtypes and otherwise follows the subtype spinner.
     */
    long selectedSubCaseTypeId;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Lowercased in onCreateView, so later comparisons with "optima" ignore the server's casing.
     * For example, "Optima" becomes "optima" and selects the optima form.
     */
    String helpTicketFlag;

    String brandCode;

    /**
     * Packs the account and user as parcelables. The fragment reads nothing else from its
     * arguments.
     */
    public static HelpTicketFragment newInstance(AccountDetailInfo detailInfo, User user) {
        HelpTicketFragment fragment = new HelpTicketFragment();

        Bundle args = new Bundle();

        // These keys must match the ones read in onCreate.
        args.putParcelable("account_details_info", detailInfo);
        args.putParcelable("user_detail", user);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments both fields stay null, and onCreateView would then fail when it reads
        // accountDetail.
        if (getArguments() != null) {
            accountDetail = args.getParcelable("account_details_info");
            user = args.getParcelable("user_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // New lists are made on every view creation. The adapter is built on caseAttributes, so it
        // has to be created after that list.
        caseTypes = new ArrayList<>();
        subCaseTypes = new ArrayList<>();
        caseAttributes = new ArrayList<>();

        attributesAdapter = new CaseAttributesAdapter(caseAttributes);

        brandCode = accountDetail.getAccount().getBrandCode();
        // The flag is lowercased without a null check, so the account has to carry a help-ticket
        // flag for the view to be built.
        helpTicketFlag = accountDetail.getAccount().getHelpTicketFlag().toLowerCase();


            // The flag is checked first, so an optima account gets the optima form whatever its
            // brand code. Only non-optima accounts fall through to the brand checks, where
            // PlanUtil.toBrand or the raw brand code decides between the concern/category form and
            // the third form.
            if (helpTicketFlag.equals("optima")) {
                            view = inflater.inflate(R.layout.fragment_help_ticket_optima, container, false);

                            caseTypeHolder = view.findViewById(R.id.clCaseType);
                            subCaseTypeHolder = view.findViewById(R.id.clSubCaseType);

                            caseTypeSpinner = view.findViewById(R.id.spCaseType);
                            subCaseTypeSpinner = view.findViewById(R.id.spSubCaseType);

                            attributesRecycler = view.findViewById(R.id.rvAttributes);

                            optimaSubmitButton = view.findViewById(R.id.btnOptimaHelpTicket);

                            refreshLayout = view.findViewById(R.id.swlOptima);

                            descriptionEdit = view.findViewById(R.id.et_description);

                            // Pull-to-refresh reloads case types. loadCaseTypes turns the refresh
                            // indicator off at once because its progress dialog shows the wait
                            // instead.
                            refreshLayout.setOnRefreshListener(this::loadCaseTypes);

                            // The first load fills the case type spinner. Until it succeeds, the
                            // submit button stays hidden, because loadCaseTypes hides it first.
                            loadCaseTypes();
                }    else if (PlanUtil.toBrand(brandCode).equals("pldt") ||
                    brandCode.equals("wifi_postpaid") ||
                    brandCode.equals("wifi_prepaid")) {

                // Concern/category form: a concern spinner picks one of five concerns, a category
                // spinner narrows it, and showFieldsFor decides which holders show and what
                // proceed sends.
                view = inflater.inflate(R.layout.fragment_manage_pldt_help_ticket, container, false);

                concernTypeSpinner = view.findViewById(R.id.spHelpTicketConcernType);
                categorySpinner = view.findViewById(R.id.spHelpTicketCategory);
                daySpinner = view.findViewById(R.id.spHelpTicketDay);

                charCountText = view.findViewById(R.id.tvHelpTicketNoChar);
                accountNoText = view.findViewById(R.id.tvHelpTicketAcctNo);

                customerNameEdit = view.findViewById(R.id.etHelpTicketCusName);
                emailEdit = view.findViewById(R.id.tvHelpTicketEmail);

                ConstraintLayout concernTypeHolder = view.findViewById(R.id.clConcernTypeHolder);
                categoryHolder = view.findViewById(R.id.clCategoryHolder);
                featureHolder = view.findViewById(R.id.clFeatureHolder);
                landLineHolder = view.findViewById(R.id.clLandLineHolder);
                accountNoHolder = view.findViewById(R.id.clAccountNoHolder);
                customerNameHolder = view.findViewById(R.id.clCustomerNameHolder);
                emailHolder = view.findViewById(R.id.clEmailHolder);
                mobileNoHolder = view.findViewById(R.id.clMobileNoHolder);
                serviceNoHolder = view.findViewById(R.id.clServiceNoHolder);
                inquiryHolder = view.findViewById(R.id.clInquiryHolder);
                ticketNoHolder = view.findViewById(R.id.clTicketNoHolder);
                dayHolder = view.findViewById(R.id.clHelpTicketDayHolder);
                remarksHolder = view.findViewById(R.id.clRemarksHolder);

                featureTitleText = view.findViewById(R.id.tvHelpTicketFeatureTitle);
                TextView accountNoTitle = view.findViewById(R.id.tvHelpTicketAcctNoTitle);
                TextView customerNameTitle = view.findViewById(R.id.tvHelpTicketCusNameTitle);
                TextView emailTitle = view.findViewById(R.id.tvHelpTicketEmailTitle);
                TextView mobileNoTitle = view.findViewById(R.id.tvHelpTicketMobileNoTitle);
                messageTitleText = view.findViewById(R.id.tvHelpTicketMessageTitle);

                // The message title is set in code, with a trailing asterisk marking remarks as
                // required.
                String remarks = "Remarks" + "*";
                messageTitleText.setText(remarks);
                featureEdit = view.findViewById(R.id.etHelpTicketFeature);
                landLineEdit = view.findViewById(R.id.etLandLine);
                serviceNoEdit = view.findViewById(R.id.etServiceNo);
                mobileNoEdit = view.findViewById(R.id.etHelpTicketMobileNo);
                inquiryEdit = view.findViewById(R.id.etInquiryMessage);
                ticketNoEdit = view.findViewById(R.id.etTicketNo);
                remarksEdit = view.findViewById(R.id.etHelpTicketRemarks);

                proceedButton = view.findViewById(R.id.btnHelpTicketProceed);

                // Concern options come from a string array. Position 0 acts as the unselected
                // entry, and positions 1 to 5 are handled by onConcernChanged.
                String[] concernTypeOption = getResources().getStringArray(R.array.concern_type);
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, concernTypeOption);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                concernTypeSpinner.setAdapter(categoryAdapter);

                concernTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position == 0) {
                            // Picking the first entry again hides every holder, including the
                            // category holder, so nothing is left half-filled from the previous
                            // concern.
                            hideAllHolders();
                        } else {
                            // The category holder is shown before onConcernChanged, which hides it
                            // again for concern 4 because that concern has no category list.
                            categoryHolder.setVisibility(View.VISIBLE);
                            onConcernChanged(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Sets the starting state with nothing chosen: all holders hidden and the email
                // box prefilled. No proceed listener is installed for this pair.
                showFieldsFor(0, 0);
            } else {
                // Third form: one concern spinner, name, email, mobile and message. It submits
                // through SSO.helpDesk directly rather than through submitTicket.
                view = inflater.inflate(R.layout.fragment_manage_smart_help_ticket, container, false);

                smartConcernSpinner = view.findViewById(R.id.spHTSmartConcern);

                smartBillingHolder = view.findViewById(R.id.clHTSmartBilling);
                smartSrNoHolder = view.findViewById(R.id.clHTSmartSRNo);

                smartNameEdit = view.findViewById(R.id.etHTSmartName);
                smartEmailEdit = view.findViewById(R.id.etHTSmartEmail);
                smartMobileEdit = view.findViewById(R.id.etHTSmartMobileNo);
                remarksEdit = view.findViewById(R.id.etHelpTicketRemarks);

                proceedButton = view.findViewById(R.id.btnHelpTicketProceed);

                // The email comes from the user profile and the mobile box is prefilled with the
                // account number. Both stay editable before submit.
                smartEmailEdit.setText(user.getEmail());
                smartMobileEdit.setText(accountDetail.getAccount().getAccountNo());

                String[] smartConcernOption = getResources().getStringArray(R.array.smart_concern);
                ArrayAdapter<String> smartConcernAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, smartConcernOption);
                smartConcernAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                smartConcernSpinner.setAdapter(smartConcernAdapter);

                smartConcernSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // updateSmartFields counts from 1, so spinner position 2 arrives as case
                        // 3.
                        updateSmartFields(position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Validation stops at the first failing field, in the order name, email, mobile,
                // message. It focuses that field and shows a single toast, so only a fully valid
                // form reaches the request.
                proceedButton.setOnClickListener(proceedView -> {

                    String name = smartNameEdit.getText().toString();
                    email = smartEmailEdit.getText().toString();
                    String mobileNo = smartMobileEdit.getText().toString();
                    String message = remarksEdit.getText().toString();

                    // Email syntax pattern split across string literals. String.matches requires
                    // the whole input to match, so trailing text after an address fails.
                    String emailPattern = "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\" +
                            ".[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\" +
                            ".)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";

                    // matches("") is true only for an empty string, so a name or message made only
                    // of spaces passes. Mobile validity is left entirely to
                    // CryptoUtil.isValidPlainNumber.
                    if (name.matches("") ||
                            !email.matches(emailPattern) ||
                            !CryptoUtil.isValidPlainNumber(mobileNo) ||
                            message.matches("")) {

                        // Holds the toast text for whichever check fails first. The name is kept
                        // as is, although it also carries non-email messages.
                        String emailError = "";
                        if (name.matches("")) {
                            emailError = "Name is required";
                            smartNameEdit.requestFocus();

                        } else if (!email.matches(emailPattern)) {
                            emailError = "Email is not valid!";
                            smartEmailEdit.requestFocus();

                        } else if (!CryptoUtil.isValidPlainNumber(mobileNo)) {
                            emailError = "Mobile Number is not valid!";
                            smartMobileEdit.requestFocus();

                        } else if (message.matches("")) {
                            emailError = "Message is required";
                            remarksEdit.requestFocus();
                        }

                        App.showToast(emailError);

                    } else {
                        // Name, mobile and message travel as Key/Value rows. Email, the concern
                        // label and the remarks go as separate arguments, so the message text is
                        // sent twice: once as a row and once as remarks.
                        JsonArray sanitizedValues = new JsonArray();
                        ArrayList<HelpDesk> sValues = new ArrayList<>();

                        sValues.add(new HelpDesk("Full Name", name));
                        sValues.add(new HelpDesk("Mobile Number", mobileNo));
                        sValues.add(new HelpDesk("Message", message));
                        showProgressDialog(null, getString(R.string.lbl_generic_wait));
                        // Loop through sValues.
                        for (HelpDesk item : sValues) {
                            JsonObject obj = new JsonObject();
                            obj.addProperty("Key", item.getKey());
                            obj.addProperty("Value", item.getValue());
                            sanitizedValues.add(obj);
                        }

                        // The concern is the selected spinner label and the category argument is
                        // empty. Because this path bypasses submitTicket, its input boxes are not
                        // cleared before the request.
                        SSO.helpDesk(false, accountDetail.getAccount().getAccountNo(), smartConcernSpinner.getSelectedItem().toString(), email,
                                sanitizedValues, remarksEdit.getText().toString(), "",
                                new HelpTicketSubmitCallback(this, sValues));
                    }

                });

            }

            return view;
    }

    /**
     * Maps a concern position to its category list. Positions 1, 2, 3 and 5 load a string array
     * into the category spinner. Position 4 skips categories and shows its form at once through
     * showFieldsFor(4, 1). Any other position changes no holders, though the remarks counter
     * watcher below is still attached on every call.
     */
    private void onConcernChanged(int position) {
        switch (position) {
            case 1:
                categoryHolder.setVisibility(View.VISIBLE);
                options = getResources().getStringArray(R.array.after_sales_type);
                setCategoryOptions(options, position);
                break;
            case 2:
                categoryHolder.setVisibility(View.VISIBLE);
                options = getResources().getStringArray(R.array.billing_type);
                setCategoryOptions(options, position);
                break;
            case 3:
                categoryHolder.setVisibility(View.VISIBLE);
                options = getResources().getStringArray(R.array.follow_up_type);
                setCategoryOptions(options, position);
                break;
            case 4:
                categoryHolder.setVisibility(View.GONE);
                showFieldsFor(4, 1);
                break;
            case 5:
                categoryHolder.setVisibility(View.VISIBLE);
                options = getResources().getStringArray(R.array.repair_type);
                setCategoryOptions(options, position);
                break;
        }

        // Keeps the counter in step with the remarks box. For example, 42 characters shows
        // "42/250". The 250 is only the displayed figure, since no length filter is applied to
        // remarks here.
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                charCountText.setText(charSequence.length() + "/250");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills the category spinner and shows the first category's fields at once through
     * showFieldsFor(id, 1). The listener then maps spinner position p to category p + 1, so
     * position 0 is category 1. The id is the concern position captured by the listener, and each
     * new concern installs a new listener in place of the old one.
     */
    private void setCategoryOptions(String[] categoryOption, int id) {
        categorySpinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, categoryOption);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        showFieldsFor(id, 1);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                showFieldsFor(id, position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Hides every holder of the concern/category form. It runs when concern 0 is picked and when
     * the success dialog is closed. The holders are null outside that form, which is why
     * showSuccessDialog checks the concern spinner first.
     */
    public void hideAllHolders() {
        categoryHolder.setVisibility(View.GONE);
        featureHolder.setVisibility(View.GONE);
        landLineHolder.setVisibility(View.GONE);
        accountNoHolder.setVisibility(View.GONE);
        customerNameHolder.setVisibility(View.GONE);
        emailHolder.setVisibility(View.GONE);
        serviceNoHolder.setVisibility(View.GONE);
        inquiryHolder.setVisibility(View.GONE);
        mobileNoHolder.setVisibility(View.GONE);
        ticketNoHolder.setVisibility(View.GONE);
        dayHolder.setVisibility(View.GONE);
        remarksHolder.setVisibility(View.GONE);
    }

    /**
     * Shows the holders for one concern/category pair and installs a proceed listener that
     * validates and submits those fields. Category is the category spinner position plus one, or 1
     * for concern 4. Each pair has at most one matching branch, and a pair with none only
     * refreshes the email prefill. Because each branch replaces the button listener, the button
     * acts on the last pair shown. For example, concern 5 with category spinner position 1 gives
     * (5, 2), the repair form with a day spinner.
     */
    private void showFieldsFor(int concernType, int category) {
        // Both values are read now and captured by the listeners below, so the submit sends the
        // concern that was selected when this pair was shown.
        String accountNo = accountDetail.getAccount().getAccountNo();
        String selectedConcernType = concernTypeSpinner.getSelectedItem().toString();

        // Prefill the email field from the user profile
        if (user.getEmail() != null) {
            emailEdit.setText(user.getEmail());
            email = user.getEmail();

        } else {
            // With no profile email the box is cleared, but the email field keeps its previous
            // value until a proceed handler reads the box.
            emailEdit.setText("");
        }


        // Pair (0, 0) comes only from the initial call in onCreateView.
        if (concernType == 0 && category == 0) {
            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            categoryHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.GONE);
            customerNameHolder.setVisibility(View.GONE);
            emailHolder.setVisibility(View.GONE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.GONE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.GONE);
        }

        // Concern 1, category 1 shows account, name, email, mobile and remarks. Every branch reads
        // the category label now, so the label captured by the listener matches the spinner at the
        // time this pair was shown.
        if (concernType == 1 && category == 1) {
            String repairCategory = categorySpinner.getSelectedItem().toString();

            // The box was just filled from the profile, so copying it here and writing it back
            // below leaves it unchanged.
            email = emailEdit.getText().toString();

            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);

            emailEdit.setText(email);
            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            proceedButton.setOnClickListener(view -> {

                // The local inquiry holds the mobile box text, not the inquiry box.
                String customerName = customerNameEdit.getText().toString();
                String inquiry = mobileNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();

                if (customerName.matches("") ||
                        !CryptoUtil.isValidPlainNumber(inquiry) ||
                        remarks.matches("") ||
                        email.matches("")) {

                    // The first failure reported is, in order: invalid mobile, empty email, empty
                    // remarks, then empty name. The name toast appears only when the other three
                    // pass.
                    if (!CryptoUtil.isValidPlainNumber(inquiry)) {
                        mobileNoEdit.requestFocus();
                        App.showToast("Invalid Mobile Number");

                    } else if (email.matches("")) {
                        emailEdit.requestFocus();
                        App.showToast("Required");

                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                        App.showToast("Remarks is needed");

                    } else {
                        if (customerName.matches("")) {
                            customerNameEdit.requestFocus();
                            App.showToast("Name is required");
                        }
                    }

                } else {

                    // Rows carry name, mobile and remarks. submitTicket also gets the remarks
                    // separately, along with the category label captured above.
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Mobile No.", inquiry));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, remarks, sanitizedValues);
                }

            });

            // These settings stay on the mobile box after switching to other pairs, since no other
            // branch changes its filters or input type.
            mobileNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            mobileNoEdit.setText("");
            mobileNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Category 2 reuses the feature box with a "Feature Service" title, a 250-character filter
        // and up to 4 lines. Category 4 later reuses the same box as an address field.
        if (concernType == 1 && category == 2) {
            String repairCategory = categorySpinner.getSelectedItem().toString();

            featureHolder.setVisibility(View.VISIBLE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);

            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            featureTitleText.setText("Feature Service*");

            featureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            featureEdit.setText("");
            featureEdit.setMaxLines(4);
            featureEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            proceedButton.setOnClickListener(view -> {

                String customerName = customerNameEdit.getText().toString();
                String feature = featureEdit.getText().toString();
                String mobileNo = mobileNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();

                if (customerName.matches("") ||
                        feature.matches("") ||
                        !CryptoUtil.isValidPlainNumber(mobileNo) ||
                        remarks.matches("") ||
                        email.matches("")) {

                    // The first failure reported is, in order: feature, email, mobile, remarks,
                    // name.
                    if (feature.matches("")) {
                        featureEdit.requestFocus();
                        App.showToast("Required");
                    } else if (email.matches("")) {
                        emailEdit.requestFocus();
                        App.showToast("Required");
                    } else if (!CryptoUtil.isValidPlainNumber(mobileNo)) {
                        mobileNoEdit.requestFocus();
                        App.showToast("Invalid Mobile Number");
                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                        App.showToast("Required");
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                        App.showToast("Name is required");
                    }
                } else {

                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Feature Service", feature));
                    sValues.add(new HelpDesk("Mobile No.", mobileNo));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, remarks, sanitizedValues);
                }

            });
        }

        // Category 3 adds the landline box. Its rows hold landline, name and mobile only, so the
        // remarks reach the request only through submitTicket's remarks argument.
        if (concernType == 1 && category == 3) {
            String repairCategory = categorySpinner.getSelectedItem().toString();

            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.VISIBLE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);


            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            proceedButton.setOnClickListener(view -> {

                String customerName = customerNameEdit.getText().toString();
                String landLine = landLineEdit.getText().toString();
                String mobileNo = mobileNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();

                if (customerName.matches("") ||
                        landLine.matches("") ||
                        !CryptoUtil.isValidPlainNumber(mobileNo) ||
                        remarks.matches("") ||
                        email.matches("")) {

                    // The first failure reported is, in order: landline, email, mobile, remarks,
                    // name.
                    if (landLine.matches("")) {
                        landLineEdit.requestFocus();
                        App.showToast("Required");
                    } else if (email.matches("")) {
                        emailEdit.requestFocus();
                        App.showToast("Required");
                    } else if (!CryptoUtil.isValidPlainNumber(mobileNo)) {
                        mobileNoEdit.requestFocus();
                        App.showToast("Invalid Mobile Number");
                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                        App.showToast("Required");
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                        App.showToast("Name is required");
                    }
                } else {
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Landline No", landLine));
                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Mobile No", mobileNo));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, remarks, sanitizedValues);
                }

            });
        }

        // Category 4 turns the feature box into a new-address box of up to 10 lines, sent under
        // the "New Address" key.
        if (concernType == 1 && category == 4) {

            String repairCategory = categorySpinner.getSelectedItem().toString();
            featureHolder.setVisibility(View.VISIBLE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);
            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            featureTitleText.setText("New Address*");

            featureEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            featureEdit.setText("");
            featureEdit.setMaxLines(10);
            featureEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            proceedButton.setOnClickListener(view -> {

                String customerName = customerNameEdit.getText().toString();
                String newAd = featureEdit.getText().toString();
                String mobileNo = mobileNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();

                if (customerName.matches("") || newAd.matches("") ||
                        !CryptoUtil.isValidPlainNumber(mobileNo) ||
                        remarks.matches("") ||
                        email.matches("")) {

                    // The first failure reported is, in order: address, email, mobile, remarks,
                    // name. Every case here uses the same "Required" toast.
                    if (newAd.matches("")) {
                        featureEdit.requestFocus();
                        App.showToast("Required");
                    } else if (email.matches("")) {
                        emailEdit.requestFocus();
                        App.showToast("Required");
                    } else if (!CryptoUtil.isValidPlainNumber(mobileNo)) {
                        mobileNoEdit.requestFocus();
                        App.showToast("Invalid Mobile Number");
                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                        App.showToast("Required");
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                        App.showToast("Required");
                    }
                } else {
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("New Address", newAd));
                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Mobile No", mobileNo));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, remarks, sanitizedValues);
                }

            });

        }


        // This category opens the website instead of submitting a ticket
        if (concernType == 1 && category == 5) {
            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.GONE);
            customerNameHolder.setVisibility(View.GONE);
            emailHolder.setVisibility(View.GONE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.GONE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.GONE);

            // No request is made for this pair. The session switch flag is set before
            // startActivity, and the page title reuses the help-ticket title string.
            proceedButton.setOnClickListener(v -> {
                SessionPrefs.setSwitchActivity(true);

                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("title", getString(R.string.title_help_ticket));
                intent.putExtra("url", "https://support.example/");
                startActivity(intent);
            });


        }

        // Concern 2 uses one form for categories 1 to 3: name, email and remarks, with no mobile
        // box. The local newAddress holds the remarks text, which is required and sent both as a
        // row and as remarks.
        if (concernType == 2 && category == 1 || concernType == 2 && category == 2 || concernType == 2 && category == 3) {
            String repairCategory = categorySpinner.getSelectedItem().toString();
            email = emailEdit.getText().toString();
            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.GONE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);
            accountNoText.setText(accountDetail.getAccount().getAccountNo());

            proceedButton.setOnClickListener(view -> {

                String newAddress = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();
                String customerName = customerNameEdit.getText().toString();

                if (customerName.matches("") ||
                        newAddress.matches("") ||
                        email.matches("")) {
                    // A single generic toast is shown. Focus then goes to email first, then
                    // remarks, then name.
                    App.showToast("Required");
                    if (email.matches("")) {
                        emailEdit.requestFocus();
                    } else if (newAddress.matches("")) {
                        remarksEdit.requestFocus();
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                    }
                } else {

                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Remarks", newAddress));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, newAddress, sanitizedValues);
                }

            });
        }

        // Concern 3 uses one form for categories 1 to 5 and adds the service number box. That box
        // is not checked: it is sent as the request-number row even when empty, while mobile,
        // remarks, email and name are validated.
        if ((concernType == 3) && (category == 1) || concernType == 3 && category == 2 || concernType == 3 && category == 3 || concernType == 3 && category == 4 || concernType == 3 && category == 5) {
            String repairCategory = categorySpinner.getSelectedItem().toString();
            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.VISIBLE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);
            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            proceedButton.setOnClickListener(view -> {

                String mobileNo = mobileNoEdit.getText().toString();
                String srNo = serviceNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();
                String customerName = customerNameEdit.getText().toString();

                if (customerName.matches("") ||
                        !CryptoUtil.isValidPlainNumber(mobileNo) ||
                        remarks.matches("") ||
                        email.matches("")) {
                    // A single generic toast is shown. Focus order is email, mobile, remarks,
                    // name.
                    App.showToast("Required");
                    if (email.matches("")) {
                        emailEdit.requestFocus();
                    } else if (!CryptoUtil.isValidPlainNumber(mobileNo)) {
                        mobileNoEdit.requestFocus();
                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                    }
                } else {
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Mobile No", mobileNo));
                    sValues.add(new HelpDesk("Service Request/Service Order/Fault Ticket No.", srNo));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCategory, email, remarks, sanitizedValues);
                }

            });

        }

        // Concern 4 has no category, so submitTicket gets an empty category. The inquiry box takes
        // the place of the mobile box and is required along with remarks, email and name.
        if (concernType == 4 && category == 1) {

            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.GONE);
            inquiryHolder.setVisibility(View.VISIBLE);
            mobileNoHolder.setVisibility(View.GONE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.GONE);
            remarksHolder.setVisibility(View.VISIBLE);

            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            proceedButton.setOnClickListener(view -> {
                String inquiry = inquiryEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();

                email = emailEdit.getText().toString();
                String customerName = customerNameEdit.getText().toString();

                if (customerName.matches("") ||
                        inquiry.matches("") ||
                        remarks.matches("") ||
                        email.matches("")) {
                    // A single generic toast is shown. Focus order is email, inquiry, remarks,
                    // name.
                    App.showToast("Required");
                    if (email.matches("")) {
                        emailEdit.requestFocus();
                    } else if (inquiry.matches("")) {
                        inquiryEdit.requestFocus();
                    } else if (remarks.matches("")) {
                        remarksEdit.requestFocus();
                    } else if (customerName.matches("")) {
                        customerNameEdit.requestFocus();
                    }
                } else {
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Inquiry", inquiry));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, "", email, remarks, sanitizedValues);

                }

            });

        }

        // Concern 5, categories 1 and 2. The day spinner is refilled from the days array each time
        // this pair is shown, which resets its choice, and its label is sent as the preferred
        // visit day.
        if (concernType == 5 && category == 1 || concernType == 5 && category == 2) {
            String repairCatecory = categorySpinner.getSelectedItem().toString();

            featureHolder.setVisibility(View.GONE);
            landLineHolder.setVisibility(View.GONE);
            accountNoHolder.setVisibility(View.VISIBLE);
            customerNameHolder.setVisibility(View.VISIBLE);
            emailHolder.setVisibility(View.VISIBLE);
            serviceNoHolder.setVisibility(View.VISIBLE);
            inquiryHolder.setVisibility(View.GONE);
            mobileNoHolder.setVisibility(View.VISIBLE);
            ticketNoHolder.setVisibility(View.GONE);
            dayHolder.setVisibility(View.VISIBLE);
            remarksHolder.setVisibility(View.VISIBLE);
            accountNoText.setText(accountDetail.getAccount().getAccountNo());
            String[] daysOfWeek = getResources().getStringArray(R.array.days);

            ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, daysOfWeek);
            dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            daySpinner.setAdapter(dayAdapter);

            proceedButton.setOnClickListener(view -> {
                String customerName = customerNameEdit.getText().toString();
                String mainSerNumber = serviceNoEdit.getText().toString();
                String mobileNo = mobileNoEdit.getText().toString();
                String remarks = remarksEdit.getText().toString();
                email = emailEdit.getText().toString();


                if (customerName.matches("") ||
                        mainSerNumber.matches("") ||
                        !CryptoUtil.isValidPlainNumber(mobileNo) ||
                        mainSerNumber.matches("") ||
                        remarks.matches("") ||
                        email.matches("")) {

                    // The nested checks give the focus order email, service number, mobile,
                    // remarks, name. For example, with email filled, service number empty and
                    // mobile invalid, the outer else runs before any mobile check, so the service
                    // number is focused.
                    if (email.matches("")) {
                        emailEdit.requestFocus();
                        App.showToast("Required");
                    } else if (!mainSerNumber.matches("")) {
                        if(!CryptoUtil.isValidPlainNumber(mobileNo)){
                            mobileNoEdit.requestFocus();
                            App.showToast("Invalid Number");
                        } else if (!mainSerNumber.matches("")) {
                            if(remarks.matches("")) {
                                remarksEdit.requestFocus();
                                App.showToast("Required");
                            } else if(customerName.matches("")) {
                                customerNameEdit.requestFocus();
                                App.showToast("Required");
                            }
                        } else {
                            serviceNoEdit.requestFocus();
                            App.showToast("Required");
                        }
                    } else {
                        serviceNoEdit.requestFocus();
                        App.showToast("Required");
                    }
                } else {
                    JsonArray sanitizedValues = new JsonArray();
                    ArrayList<HelpDesk> sValues = new ArrayList<>();

                    // Rows hold name, service number, mobile, day label and remarks. The remarks
                    // also go separately to submitTicket.
                    sValues.add(new HelpDesk("Customer Name", customerName));
                    sValues.add(new HelpDesk("Main Service No", mainSerNumber));
                    sValues.add(new HelpDesk("Mobile No", mobileNo));
                    sValues.add(new HelpDesk("Preferred Day of the Week for Repair Visit", daySpinner.getSelectedItem().toString()));
                    sValues.add(new HelpDesk("Remarks", remarks));

                    showProgressDialog(null, getString(R.string.lbl_generic_wait));

                    // Loop through sValues.
                    for (HelpDesk item : sValues) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("Key", item.getKey());
                        obj.addProperty("Value", item.getValue());
                        sanitizedValues.add(obj);
                    }

                    submitTicket(accountNo, selectedConcernType, repairCatecory, email, remarks, sanitizedValues);
                }

            });

        }


    }

    /**
     * Sends a validated ticket according to the help-ticket flag, not according to the form that
     * called it. With "optima", the concern and category strings are parsed as longs, so they have
     * to be decimal ids such as "12"; an empty string throws NumberFormatException. Otherwise the
     * strings go unchanged to SSO.helpDesk, which is how the concern/category form sends its
     * spinner labels.
     */
    private void submitTicket(String accountNo, String concernId, String categoryId, String email, String remarks, JsonArray sanitizedValues) {

        if (helpTicketFlag.equals("optima")) {
            // The optima submit shows no dialog before calling here, so this is its only progress
            // dialog. The fixed forms show theirs before building rows.
            showProgressDialog(null, getString(R.string.lbl_generic_wait));

            NLA.createTicket(
                    false,
                    accountDetail.getAccount().getAccountInternalId(),
                    sanitizedValues,
                    Long.parseLong(concernId),
                    Long.parseLong(categoryId),
                    remarks,
                    new SSO.ResponseCallback<CreateTicketInfo>() {
                        @Override
                        public void onSuccess(CreateTicketInfo event) {
                            dismissProgressDialog();
                            // The ticket reference from the response becomes the reference number
                            // in the success dialog.
                            showSuccessDialog(event.createTicketModel.processExternalId);
                        }

                        @Override
                        public void onError(int errorCode, String errorResponse) {
                            dismissProgressDialog();
                            App.showToast(ErrorMessages.getErrorMessage(errorCode));
                        }
                    });

        } else {
            // The form boxes are emptied before the request, since their values already sit in
            // sanitizedValues and the arguments. The name, email and mobile boxes are left as
            // typed.
            remarksEdit.setText("");
            featureEdit.setText("");
            landLineEdit.setText("");
            serviceNoEdit.setText("");
            inquiryEdit.setText("");
            ticketNoEdit.setText("");

            SSO.helpDesk(false,
                    accountNo,
                    concernId,
                    email,
                    sanitizedValues,
                    remarks,
                    categoryId,
                    new SSO.ResponseCallback<ServerInfo>() {
                        @Override
                        public void onSuccess(ServerInfo event) {
                            // An empty string is passed because the non-optima dialog hides the
                            // reference lines.
                            showSuccessDialog("");
                            dismissProgressDialog();

                        }

                        @Override
                        public void onError(int errorCode, String errorResponse) {
                            App.showToast(ErrorMessages.getErrorMessage(errorCode));
                            dismissProgressDialog();
                        }
                    });

        }


    }

    private void clearAttributes() {
        attributesAdapter.clear();
    }

    /**
     * Fetches the attribute rows for a case type and subtype pair and swaps them into the adapter.
     * The description box is emptied as well, so changing the subtype discards typed text. On
     * error only a toast is shown and the adapter is left as it was.
     */
    private void loadAttributes(long processTypeId, long subProcessId) {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        NLA.attributes(false, processTypeId, subProcessId, new SSO.ResponseCallback<GetAttributes>() {

            @Override
            public void onSuccess(GetAttributes event) {
                dismissProgressDialog();
                List<GetAttributes.CaseAttributes> caseAttributes = event.getAttributesList();
                descriptionEdit.setText("");
                attributesAdapter.clear();
                attributesAdapter.replaceAll(caseAttributes);
            }

            @Override
            public void onError(int errorCode, String errorResponse) {
                dismissProgressDialog();
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
            }
        });
    }

    /**
     * Binds the case type spinner to caseTypes by position and wires the subtype spinner, the
     * attribute list and the submit button. It runs after every successful loadCaseTypes, so each
     * reload installs fresh adapters and listeners.
     */
    private void setupOptimaSpinners() {
        List<String> casetypeNames = new ArrayList<>();
        List<String> subCaseTypeNames = new ArrayList<>();

        // Names are added in list order, so spinner position i matches caseTypes.get(i), which the
        // listener below relies on.
        for (GetCaseTypesInfo.CaseTypes casetype : caseTypes) {
                casetypeNames.add(casetype.customerDisplayValue);
        }

        for (GetCaseTypesInfo.SubCaseTypes subcaseType : subCaseTypes) {
                subCaseTypeNames.add(subcaseType.customerDisplayValue);
        }

        ArrayAdapter<String> caseTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, casetypeNames);
        caseTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        caseTypeSpinner.setAdapter(caseTypeAdapter);

        attributesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        attributesRecycler.setAdapter(attributesAdapter);
        attributesRecycler.setNestedScrollingEnabled(false);

        caseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int spPosition, long id) {
                selectedCaseTypeId = caseTypes.get(spPosition).getProcessTypeId();
                // A case type without subtypes sends no subtype, not the previous case type's one.
                selectedSubCaseTypeId = 0;
                // The name list and selectedSubCaseTypes are filled in step, so subtype spinner
                // position i matches selectedSubCaseTypes.get(i). For example, subtype parents
                // [10, 20, 10] with case type 10 give two entries: the first and the third
                // subtype.
                subCaseTypeNames.clear();
                List<GetCaseTypesInfo.SubCaseTypes> selectedSubCaseTypes = new ArrayList<>();
                // Rows of the previous case type are dropped before any subtype of the new one is
                // chosen.
                clearAttributes();

                for (GetCaseTypesInfo.SubCaseTypes subCaseType : subCaseTypes) {
                    if (subCaseType.parentProcessTypeId == selectedCaseTypeId) {
                            subCaseTypeNames.add(subCaseType.customerDisplayValue);
                            selectedSubCaseTypes.add(subCaseType);

                            // Until the subtype spinner reports a selection, the id is the last
                            // matching subtype in list order; in the example above, the third one.
                            selectedSubCaseTypeId = subCaseType.processTypeId;
                    }
                }

                // With no subtypes, the subtype spinner loses its adapter and listener, so no
                // listener can load attributes for an earlier case type, and the attribute list is
                // hidden.
                if (subCaseTypeNames.isEmpty()) {
                    setViewHidden(subCaseTypeHolder, true);
                    subCaseTypeSpinner.setAdapter(null);
                    subCaseTypeSpinner.setOnItemSelectedListener(null);
                    setViewHidden(attributesRecycler, true);

                } else {
                    setViewHidden(subCaseTypeHolder, false);
                    ArrayAdapter<String> _caseTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, subCaseTypeNames);
                    _caseTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subCaseTypeSpinner.setAdapter(_caseTypeAdapter);
                    // Each reported subtype selection replaces the chosen subtype id and loads the
                    // attribute rows for the new pair.
                    subCaseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int spPosition, long id) {
                            Log.i("HelpTicketFragment", "spSubCaseType onItemSelected called");
                            if (!selectedSubCaseTypes.isEmpty()) {
                                selectedSubCaseTypeId = selectedSubCaseTypes.get(spPosition).getProcessTypeId();
                                loadAttributes(selectedCaseTypeId, selectedSubCaseTypeId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    setViewHidden(attributesRecycler, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Checks the description and every mandatory attribute, marks failing rows through
        // setItemError, and sends only when nothing failed. Each row is sent keyed by its
        // characteristic id, with a null entry sent as an empty value.
        optimaSubmitButton.setOnClickListener(v -> {
            String description = descriptionEdit.getText().toString();

            JsonArray sanitizedValues = new JsonArray();
            boolean hasErrors = false;

            // An empty description blocks the submit without marking a row or showing a message.
            if (description.matches("")) {
                hasErrors = true;
            }

            if (caseAttributes != null) {
                List<GetAttributes.CaseAttributes> attributesList = new ArrayList<>();
                attributesList = attributesAdapter.getAttributes();

                for (int ctr = 0; ctr < attributesList.size(); ctr++) {
                    if (attributesList.get(ctr).isMandatory()) {
                        // A mandatory entry fails when it is null or empty. Entries of value type
                        // 4 are also tested against a pattern.
                        if (attributesList.get(ctr).getEntryValue() == null || attributesList.get(ctr).getEntryValue().isEmpty() ||
                                attributesList.get(ctr).getEntryValue().equals("") || attributesList.get(ctr).getEntryValue().matches("^$") || ((attributesList.get(ctr).getValueType() == 4) &&
                                attributesList.get(ctr).getEntryValue().matches("/(?=.*\\d)^\\$?(([1-9]\\d{0,2}(,\\d{3})*)|0)?(\\.\\d{1,2})?$/"))) {

                            hasErrors = true;
                            attributesAdapter.setItemError(ctr, true);
                        }
                    } else {
                        // Optional rows have their error mark cleared on every submit.
                        attributesAdapter.setItemError(ctr, false);
                    }
                }

                for (GetAttributes.CaseAttributes entries : attributesList) {
                    JsonObject object = new JsonObject();
                    object.addProperty("Key", entries.getCharacteristicId());
                    object.addProperty("Value", entries.getEntryValue() == null ? "" : entries.getEntryValue());
                    sanitizedValues.add(object);
                }
            }

            // The ids go as decimal strings, which submitTicket parses back to longs. The email
            // argument is empty, and the optima request uses the internal account id rather than
            // the account number passed here.
            if (!hasErrors) {
                submitTicket(
                        accountDetail.getAccount().getAccountNo(),
                        "" + selectedCaseTypeId,
                        "" + selectedSubCaseTypeId,
                        "",
                        description,
                        sanitizedValues);
            }
        });
    }

    /**
     * Loads case types and subtypes for the internal account id and rebuilds the optima spinners.
     * The subtype holder and submit button are hidden while loading, and shown again only on
     * success.
     */
    private void loadCaseTypes() {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        refreshLayout.setRefreshing(false);
        setViewHidden(subCaseTypeHolder, true);
        setViewHidden(optimaSubmitButton, true);
        NLA.caseTypes(false, accountDetail.getAccount().getAccountInternalId(), new SSO.ResponseCallback<GetCaseTypesInfo>() {

            @Override
            public void onSuccess(GetCaseTypesInfo event) {
                dismissProgressDialog();

                // The lists are cleared, then replaced by the response lists when those are
                // present. A null list from the response leaves the cleared list in place, so the
                // spinners come up empty rather than showing old entries.
                caseTypes.clear();
                subCaseTypes.clear();

                if (event.getCaseTypesList() != null) {
                    caseTypes = event.getCaseTypesList();
                }

                if (event.getSubCaseTypesList() != null) {
                    subCaseTypes = event.getSubCaseTypesList();
                }

                setViewHidden(caseTypeHolder, false);
                // The case type listener hides this holder again for a case type that has no
                // subtypes.
                setViewHidden(subCaseTypeHolder, false);
                setViewHidden(optimaSubmitButton, false);

                setupOptimaSpinners();
            }

            @Override
            public void onError(int errorCode, String errorResponse) {

                dismissProgressDialog();
                App.showToast(ErrorMessages.getErrorMessage(errorCode));
                // Only error code 1 hides the form. Other errors leave visible whatever the last
                // successful load showed.
                if (errorCode == 1) {
                    setViewHidden(caseTypeHolder, true);
                    setViewHidden(subCaseTypeHolder, true);
                    setViewHidden(optimaSubmitButton, true);
                }

            }
        });
    }

    /**
     * Shows a non-cancelable confirmation. The optima variant shows the reference number passed
     * in, and the other variant shows a follow-up note instead.
     */
    final void showSuccessDialog(String successFlag) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_manage_account_success, null);

        final TextView titleLabel = view.findViewById(R.id.tvTitleLabel);
        final TextView ticketNoLabel = view.findViewById(R.id.tvTicketNoLabel);
        final TextView noteLabel = view.findViewById(R.id.tvNoteLabel);
        final TextView ticketNo = view.findViewById(R.id.tvTicketNo);
        final Button continueButton = view.findViewById(R.id.btnCnfCancel);

        // The name is kept as is; it is true for the optima flag, which switches the dialog to the
        // reference-number layout.
        boolean isKapPlDt = helpTicketFlag.equals("optima");


        titleLabel.setText("You have successfully submitted a ticket");

        if (!isKapPlDt) {
            ticketNoLabel.setVisibility(View.GONE);
            ticketNo.setVisibility(View.GONE);
            noteLabel.setText("A representative will get back to you within 24 hours");
        } else {
            ticketNoLabel.setTextSize(16);
            String reference = "Reference Number: " + successFlag;
            ticketNoLabel.setText(reference);
            ticketNo.setVisibility(View.GONE);
            noteLabel.setVisibility(View.GONE);
            continueButton.setText("Okay");
        }

        builder.setView(view);
        // Not cancelable, so the continue button is the only way to close the dialog, and its
        // reset always runs.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        final ColorDrawable inset = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset by 16 pixels on each side of the dialog window.
        InsetDrawable insetDrawable = new InsetDrawable(inset, 16);

        dialog.getWindow().setBackgroundDrawable(insetDrawable);

        continueButton.setOnClickListener(v -> {
            String _helpTicketFlag = helpTicketFlag.toLowerCase();
            // Non-optima: the concern spinner returns to position 0 and all holders are hidden.
            // concernTypeSpinner is null in the third form, which only closes the dialog. Optima:
            // case types are reloaded, so the spinners are rebuilt.
            if (!_helpTicketFlag.equals("optima")) {
                if (concernTypeSpinner != null) {
                    concernTypeSpinner.setSelection(0);
                    hideAllHolders();
                }
            } else {
                loadCaseTypes();
            }

            dialog.dismiss();

        });


        dialog.show();
    }

    /**
     * The argument is spinner position plus one. Case 3 shows the billing holder and case 8 shows
     * the request-number holder; any other value hides both. For example, spinner position 7
     * arrives as 8.
     */
    private void updateSmartFields(int position) {
        switch (position) {
            case 3:
                smartBillingHolder.setVisibility(View.VISIBLE);
                smartSrNoHolder.setVisibility(View.GONE);
                break;
            case 8:
                smartBillingHolder.setVisibility(View.GONE);
                smartSrNoHolder.setVisibility(View.VISIBLE);
                break;
            default:
                smartBillingHolder.setVisibility(View.GONE);
                smartSrNoHolder.setVisibility(View.GONE);
                break;
        }
    }
}
