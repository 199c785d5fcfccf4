/*
 * Presents a customer-details form (name, birth date, civil status and spouse) for the account
 * passed in the arguments, inside a DashboardListener host. The birth date cannot be typed: every
 * way into that field opens a date picker, which writes a formatted date back. While shown, the
 * fragment sets the host title and turns refresh off. When it detaches it restores the "Account
 * Details" title, but it does not turn refresh back on itself.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.Postpaid;

public class CustomerDetailsFragment extends Fragment implements View.OnClickListener {

    private AccountDetailInfo accountInfo;
    private EditText birthDateInput;
    private Spinner civilStatusSpinner;
    private ImageView calendarIcon;
    private Button proceedButton;

    private DashboardListener listener;

    public static CustomerDetailsFragment newInstance(AccountDetailInfo info) {
        CustomerDetailsFragment fragment = new CustomerDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_details_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the picker on today's date. The picker's month is 0-based and is used directly as an
     * index into R.array.months, so that array must list the months from index 0. For example,
     * picking day 5 of month index 2 in 1990 writes months[2] + " 5, 1990".
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                (view, selectedYear, monthOfYear, dayOfMonth) -> birthDateInput.setText(String.format("%s %s, %s", getResources().getStringArray(R.array.months)[monthOfYear], dayOfMonth, selectedYear)), year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a DashboardListener makes attachment fail with an empty-message
        // RuntimeException.
        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Without arguments, accountInfo stays null and the getPostpaid call in onViewCreated
        // throws.
        if (b != null) {
            accountInfo = b.getParcelable("account_details_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        EditText etName = view.findViewById(R.id.etName);
        birthDateInput = view.findViewById(R.id.etBirthDate);
        EditText etSpouseName = view.findViewById(R.id.etSpouseName);
        calendarIcon = view.findViewById(R.id.ivCalender);
        civilStatusSpinner = view.findViewById(R.id.spCivilStatus);
        proceedButton = view.findViewById(R.id.btnProceed);
        proceedButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent screen's title before dropping the listener; no call on the listener
        // may follow.
        listener.showTitle("Account Details");
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Postpaid p = accountInfo.getPostpaid();
        listener.showTitle("Customer details");
        // Refresh is turned off while this form is shown, and this class does not turn it back on.
        listener.setRefreshEnabled(false);

        String[] cs = getResources().getStringArray(R.array.civil_status);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default, cs);
        // The spinner's choices come from R.array.civil_status, and the open list uses the system
        // dropdown item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        civilStatusSpinner.setAdapter(adapter);

        // Removing the key listener stops the keyboard from editing the text, so the picker is the
        // only source of the date.
        birthDateInput.setKeyListener(null);

        birthDateInput.setOnClickListener(v -> showDatePicker());
        // The focus listener catches the first tap, which in touch mode gives the field focus
        // instead of producing a click. The click listener handles later taps.
        birthDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });
        calendarIcon.setOnClickListener(v -> showDatePicker());
    }

    @Override
    public void onClick(View view) {
    }
}
