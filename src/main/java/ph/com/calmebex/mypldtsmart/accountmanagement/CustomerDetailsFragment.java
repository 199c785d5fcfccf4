/*
 * Shows a form for other customer details: a birth date field filled from a date picker and a
 * civil status drop-down filled from a string array. The fragment needs a host that implements
 * DashboardListener, bound in onAttach. onCreateView sends the host this screen's title, and
 * onDetach sends "Account Management" and then drops the reference. The date picker writes into
 * the birth date field, so it can run only after onCreateView has bound that field, which holds
 * because only the calendar icon's click listener opens it.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;

public class CustomerDetailsFragment extends Fragment {
    private EditText birthDate;
    private ImageView calendarIcon;
    private Spinner civilStatusSpinner;

    private DashboardListener host;

    public static CustomerDetailsFragment newInstance() {
        CustomerDetailsFragment fragment = new CustomerDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a date picker preset to today and, on confirm, writes the chosen date as month name,
     * day and year. DatePickerDialog gives a zero-based month, so R.array.months needs at least
     * twelve entries in calendar order. For example, month index 2 with day 5 writes the third
     * entry followed by " 5, " and the chosen year.
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                (picker, selectedYear, monthOfYear, dayOfMonth) -> {

                    String[] months = getResources().getStringArray(R.array.months);
                    String monthName = months[monthOfYear];

                    birthDate.setText(String.format("%s %s, %s", monthName, dayOfMonth,selectedYear));
                }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the hosting context is not a DashboardListener, since onCreateView and
        // onDetach call host without a null check.
        if(context instanceof DashboardListener){
            host = (DashboardListener) context;
        }else{
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);

        birthDate = view.findViewById(R.id.etBirthDate);
        calendarIcon = view.findViewById(R.id.ivCalender);
        civilStatusSpinner = view.findViewById(R.id.spCivilStatus);

        calendarIcon.setOnClickListener(v -> showDatePicker());

        String[] civilStatusArray = getResources().getStringArray(R.array.civil_status);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default , civilStatusArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        civilStatusSpinner.setAdapter(adapter);

        // Sets the host's message line for this screen; onDetach puts back the parent's message.
        host.showTitle("Update other customer details");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.showTitle("Account Management");
        host = null;
    }
}
