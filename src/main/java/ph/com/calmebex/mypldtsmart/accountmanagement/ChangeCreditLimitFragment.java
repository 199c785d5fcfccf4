/*
 * Lets the user pick a new credit limit on a seek bar and a reason from a spinner, then submits
 * both with NLA.modifyCredit for the account in the details passed through newInstance. When the
 * account has postpaid data, its current limit is shown for reference. The chosen limit is kept in
 * selectedLimit, which the seek bar listener updates along with its label. A progress dialog is
 * shown while the request runs, and showSuccessDialog displays the returned ticket. The host must
 * implement DashboardListener.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;

public class ChangeCreditLimitFragment extends BaseFragment {

    private Button limitValueButton;
    private SeekBar creditLimitSeekBar;
    private Spinner reasonSpinner;
    private TextView creditLimitLabel;
    private DashboardListener listener;
    private AccountDetailInfo accountDetails;
    Button requestButton;
    /**
     * The limit that will be sent; it starts at 1000 and changes only through the seek bar
     * listener.
     */
    double selectedLimit;

    public ChangeCreditLimitFragment() {
        // Required empty public constructor
    }

    public static ChangeCreditLimitFragment newInstance(AccountDetailInfo accountDetails) {
        ChangeCreditLimitFragment fragment = new ChangeCreditLimitFragment();
        Bundle args = new Bundle();
        args.putParcelable("account_details_info", accountDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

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
        // This calls getArguments() again instead of checking bundle; both must return the same bundle for
        // the null check to protect the getParcelable call.
        if (getArguments() != null) {
            accountDetails = bundle.getParcelable("account_details_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_credit_limit, container, false);
        limitValueButton = view.findViewById(R.id.btnLimitValue);
        creditLimitSeekBar = view.findViewById(R.id.sbDCLimit);
        reasonSpinner = view.findViewById(R.id.sReasons);
        creditLimitLabel = view.findViewById(R.id.tvCcLimitValue);
        requestButton = view.findViewById(R.id.btnRequest);
        listener.showTitle("Change credit limit");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without postpaid data the current-limit label keeps its text from the layout.
        if (accountDetails.getPostpaid() != null) {
            creditLimitLabel.setText(String.format("P%s", CurrencyFormatter.formatCurrencyWithoutSymbol(accountDetails.getPostpaid().getCreditLimit())));
        }
        // With a maximum of 490 steps of 100 on a base of 1000, the range is 1000 to 50000. For
        // example, progress 25 gives 1000 + 2500 = 3500.
        creditLimitSeekBar.setMax(490);
        // onProgressChanged fires only on a change, so the label and selectedLimit are set by hand
        // to the base value for progress 0.
        limitValueButton.setText(String.format("P%s", CurrencyFormatter.formatCurrencyWithoutSymbol(1000.00)));
        selectedLimit = 1000;
        creditLimitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int baseLimit = 1000;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress * 100 is computed as an int and then widened to double; at the maximum
                // of 490 it is 49000, well within range.
                double limitValue = progress * 100;
                double seekBarValue = baseLimit + limitValue;
                String newValue = CurrencyFormatter.formatCurrencyWithoutSymbol(seekBarValue);
                limitValueButton.setText(String.format("P%s", newValue));
                selectedLimit = baseLimit + limitValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Reasons come from a string array resource, and the selected item's text is what the
        // request sends as the reason.
        String[] reasons = getResources().getStringArray(R.array.reasons);
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner_default, reasons);
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(reasonAdapter);
        requestButton.setOnClickListener(v -> {
        showProgressDialog(null, getString(R.string.lbl_generic_wait));
            // Sends the account number and internal id from the details, the selected limit and
            // the reason text.
            NLA.modifyCredit(false,
                    accountDetails.getAccount().getAccountNo(),
                    accountDetails.getAccount().getAccountInternalId(),
                    selectedLimit,
                    reasonSpinner.getSelectedItem().toString(),
                    new CreditLimitChangeCallback(this));
        });
    }

    /**
     * Restores the shared title and drops the host reference.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener.showTitle("Account Management");
        listener = null;
    }

    /**
     * OK only dismisses the dialog and leaves this fragment on screen. The dialog cannot be
     * cancelled, so that button is its only way out.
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
        InsetDrawable inset = new InsetDrawable(back, 16);
        succeess.getWindow().setBackgroundDrawable(inset);
        okBtn.setOnClickListener(v -> succeess.dismiss());
        succeess.show();
    }
}
