/*
 * Shows the reconnection request screen for an account: the overdue balance, a date-paid field
 * filled from a date picker, and a payment method drop-down. The account details travel through
 * the fragment arguments: newInstance stores them, onCreate reads them back, and onCreateView
 * reads the postpaid total due from them, so they must be present before the view is built. A
 * DashboardListener host, bound in onAttach, receives this screen's title when the view is created
 * and the "Account Management" title again on detach.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;

public class RequestReconnectionFragment extends Fragment {

    private ImageView calendarIcon;
    private TextView overdueBalanceText;
    private EditText datePaidInput;
    private Spinner paymentMethodsSpinner;

    private DashboardListener host;
    private AccountDetailInfo accountDetails;

    public static RequestReconnectionFragment newInstance(AccountDetailInfo accountDetails) {
        RequestReconnectionFragment fragment = new RequestReconnectionFragment();
        Bundle args = new Bundle();
        // Read back in onCreate under the same key; the two strings must stay in step.
        args.putParcelable("account_details_info", accountDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Follows the same date flow as the birth date picker: it is preset to today, and the chosen
     * zero-based month indexes R.array.months. A month index of 11 selects the twelfth entry, so
     * day 30 writes that entry followed by " 30, " and the chosen year.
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

                    datePaidInput.setText(String.format("%s %s, %s", monthName, dayOfMonth,selectedYear));
                }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a DashboardListener host, because onCreateView and onDetach use host without
        // checking it.
        if(context instanceof DashboardListener){
            host = (DashboardListener) context;
        }else{
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // When no arguments are set, accountDetails stays null, yet onCreateView dereferences it,
        // so this fragment has to be created through newInstance.
        if(args != null){
            accountDetails = args.getParcelable("account_details_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_request_reconnection, container, false);

        calendarIcon = view.findViewById(R.id.ivCalendar);
        overdueBalanceText = view.findViewById(R.id.tvOverdueBalanceAmount);
        datePaidInput = view.findViewById(R.id.etDatePaid);
        paymentMethodsSpinner = view.findViewById(R.id.sPaymentMethods);

        calendarIcon.setOnClickListener(v -> showDatePicker());

        // Accounts without postpaid data show a zero balance formatted the same way, so the label
        // always reads "P" followed by the formatted amount.
        if(accountDetails.getPostpaid() != null){
            overdueBalanceText.setText(String.format("P%s", CurrencyFormatter.formatCurrencyWithoutSymbol(accountDetails.getPostpaid().getTotalAmountDue())));
        }else{
            overdueBalanceText.setText(String.format("P%s", CurrencyFormatter.formatCurrencyWithoutSymbol(0D)));
        }

        String[] paymentMethodsArray = getResources().getStringArray(R.array.payment_methods);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_default , paymentMethodsArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethodsSpinner.setAdapter(adapter);

        host.showTitle("Request for reconnection");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host.showTitle("Account Management");
        host = null;
    }
}
