/*
 * Collects a new billing address in a form and submits it with NLA.changeBillingAddress, using the
 * account number and internal id from the account details passed through newInstance. Barangay,
 * town or city, zip code and country must be filled before anything is sent; blank optional fields
 * are sent as "N/A". A progress dialog is shown while the request runs, and AddressChangeCallback
 * dismisses it and, on success, calls showSuccessDialog with the ticket id. The host activity must
 * implement DashboardListener, which supplies the title and the back navigation.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;

public class ChangeAddressFragment extends BaseFragment {

    private EditText floorNoInput;
    private EditText houseNoInput;
    private EditText roomNoInput;
    private EditText buildingInput;
    private EditText streetInput;
    private EditText subdivisionInput;
    private EditText barangayInput;
    private EditText townCityInput;
    private EditText provinceRegionInput;
    private EditText countryInput;
    private EditText zipcodeInput;
    private EditText landlineInput;
    private EditText contactPhoneInput;
    private Button requestButton;
    private DashboardListener listener;
    /**
     * Read from the arguments in onCreate; the request takes the account number and internal id
     * from it.
     */
    private AccountDetailInfo accountDetails;

    public ChangeAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Only the account details are passed; the account number is read from them later rather than
     * passed separately.
     */
    public static ChangeAddressFragment newInstance(AccountDetailInfo accountDetails) {
        ChangeAddressFragment fragment = new ChangeAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_details_info", accountDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement DashboardListener throws.
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountDetails = bundle.getParcelable("account_details_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_address, container, false);
        floorNoInput = view.findViewById(R.id.etFloorNo);
        houseNoInput = view.findViewById(R.id.etHouseNo);
        roomNoInput = view.findViewById(R.id.etRoomNo);
        buildingInput = view.findViewById(R.id.etBuilding);
        streetInput = view.findViewById(R.id.etStreet);
        subdivisionInput = view.findViewById(R.id.etSubdivision);
        barangayInput = view.findViewById(R.id.etBarangay);
        townCityInput = view.findViewById(R.id.etTownCity);
        provinceRegionInput = view.findViewById(R.id.etProvinceRegion);
        countryInput = view.findViewById(R.id.etCountry);
        zipcodeInput = view.findViewById(R.id.etZipcode);
        landlineInput = view.findViewById(R.id.etLandline);
        contactPhoneInput = view.findViewById(R.id.etContactPhone);
        // Replaces the dashboard title; onDetach sets it back.
        listener.showTitle("Change billing address");
        requestButton = view.findViewById(R.id.btnRequest);
        requestButton.setOnClickListener(onClickView -> {
            // All four required fields must be non-empty. Whitespace-only text counts as filled,
            // because isEmpty is checked without trimming.
            if (!townCityInput.getText().toString().isEmpty() &&
                    !barangayInput.getText().toString().isEmpty() &&
                    !zipcodeInput.getText().toString().isEmpty() &&
                    !countryInput.getText().toString().isEmpty()) {
                String accountNo = accountDetails.getAccount().getAccountNo();
                long internalId = accountDetails.getAccount().getAccountInternalId();
                // Blank optional fields become "N/A". The required fields use the same fallback,
                // but in this branch they are already known to be non-empty, so it never applies
                // to them.
                String floorNo = floorNoInput.getText().toString().isEmpty() ? "N/A" : floorNoInput.getText().toString();
                String houseNo = houseNoInput.getText().toString().isEmpty() ? "N/A" : houseNoInput.getText().toString();
                String roomNo = roomNoInput.getText().toString().isEmpty() ? "N/A" : roomNoInput.getText().toString();
                String building = buildingInput.getText().toString().isEmpty() ? "N/A" : buildingInput.getText().toString();
                String street = streetInput.getText().toString().isEmpty() ? "N/A" : streetInput.getText().toString();
                String subdivision = subdivisionInput.getText().toString().isEmpty() ? "N/A" : subdivisionInput.getText().toString();
                String barangay = barangayInput.getText().toString().isEmpty() ? "N/A" : barangayInput.getText().toString();
                String town = townCityInput.getText().toString().isEmpty() ? "N/A" : townCityInput.getText().toString();
                String province = provinceRegionInput.getText().toString().isEmpty() ? "N/A" : provinceRegionInput.getText().toString();
                String country = countryInput.getText().toString().isEmpty() ? "N/A" : countryInput.getText().toString();
                // The zip code is sent as an int, so "1600" becomes 1600; text that is not a plain
                // integer makes parseInt throw NumberFormatException.
                int zipcode = zipcodeInput.getText().toString().isEmpty() ? 0 : Integer.parseInt(zipcodeInput.getText().toString());
                String landline = landlineInput.getText().toString().isEmpty() ? "N/A" : landlineInput.getText().toString();
                String contact = contactPhoneInput.getText().toString().isEmpty() ? "N/A" : contactPhoneInput.getText().toString();
                showProgressDialog(null, getString(R.string.label_generic_please_wait));
                // The arguments are positional and mostly Strings, so swapping two of them would
                // still compile. Keep this order in step with the parameters of
                // changeBillingAddress.
                NLA
                        .changeBillingAddress(false,
                                accountNo,
                                internalId,
                                barangay,
                                building,
                                town,
                                contact,
                                country,
                                floorNo,
                                houseNo,
                                landline,
                                province,
                                roomNo,
                                street,
                                subdivision,
                                zipcode,
                                new AddressChangeCallback(this));
            } else {
                // Reports only the first missing field, checked in the order barangay, city, zip
                // code, country. For example, with barangay and country both blank, focus goes to
                // barangay and one toast is shown.
                if (barangayInput.getText().toString().isEmpty()) {
                    barangayInput.requestFocus();
                    App.showToast("Barangay is required");
                } else if (townCityInput.getText().toString().isEmpty()) {
                    townCityInput.requestFocus();
                    App.showToast("City is required");
                } else if (zipcodeInput.getText().toString().isEmpty()) {
                    zipcodeInput.requestFocus();
                    App.showToast("Zip code is invalid");
                } else if (countryInput.getText().toString().isEmpty()) {
                    countryInput.requestFocus();
                    App.showToast("Country is required");
                }
            }
        });
        return view;
    }

    /**
     * Restores the title and drops the host reference; listener is null from here on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener.showTitle("Account Management");
        listener = null;
    }

    /**
     * Called by AddressChangeCallback on success. The dialog cannot be cancelled, so its OK
     * button, which navigates back and then dismisses it, is the only way out.
     */
    final void showSuccessDialog(String ticket) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View view = factory.inflate(R.layout.dialog_manage_account_success, null);
        TextView ticketNo = view.findViewById(R.id.tvTicketNo);
        Button okBtn = view.findViewById(R.id.btnCnfCancel);
        ticketNo.setText(ticket);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog succeess = builder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset by 16 pixels, so the custom layout appears with a
        // margin around it.
        InsetDrawable inset = new InsetDrawable(back, 16);
        succeess.getWindow().setBackgroundDrawable(inset);
        okBtn.setOnClickListener(v -> {
            listener.navigateBack();
            succeess.dismiss();
        });
        succeess.show();
    }
}
