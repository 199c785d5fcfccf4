/*
 * Shows an account's previous, current, total and unbilled balances, each as "P " followed by the
 * formatted amount, plus a due-date message only while something is owed. The factory packs all
 * five values into the arguments bundle, onCreate copies them into fields, and onCreateView binds
 * them to the inflated layout. The fields are only filled when the fragment is created through
 * newInstance.
 */
package ph.com.calmebex.mypldtsmart.accountlist;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;

public class AccountBalanceFragment extends Fragment {

    private double previousBalance,
            currentBalance,
            totalBalance,
            unbilledBalance;
    private String dueDate;

    /**
     * Use this factory rather than the constructor, because the keys written here are the ones
     * onCreate reads, and the arguments bundle is kept when the fragment is recreated.
     */
    public static AccountBalanceFragment newInstance(double previousBalance, double currentBalance, double totalBalance, double unbilledBalance, String dueDate) {
        AccountBalanceFragment fragment = new AccountBalanceFragment();
        Bundle args = new Bundle();
        args.putDouble("argPreviousBalance", previousBalance);
        args.putDouble("argCurrentBalance", currentBalance);
        args.putDouble("argTotalBalance", totalBalance);
        args.putDouble("argUnbilledBalance", unbilledBalance);
        args.putString("argDueDate", dueDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: 0.0 for each balance and null for the
        // due date. Every amount then shows as zero and the due message is hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.previousBalance = bundle.getDouble("argPreviousBalance");
            this.currentBalance = bundle.getDouble("argCurrentBalance");
            this.totalBalance = bundle.getDouble("argTotalBalance");
            this.unbilledBalance = bundle.getDouble("argUnbilledBalance");
            this.dueDate = bundle.getString("argDueDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_balance, container, false);
        TextView tvPreviousBalance = view.findViewById(R.id.tvPreviousBalance);
        TextView tvCurrentBalance = view.findViewById(R.id.tvCurrentBalance);
        TextView tvTotalBalance = view.findViewById(R.id.tvTotalBalance);
        TextView tvUnbilledBalance = view.findViewById(R.id.tvUnbilledBalance);
        TextView tvLabelPaymentDue = view.findViewById(R.id.tvLabelPaymentDue);

        // The "P " prefix is added here because the formatter is called in its form without a
        // symbol.
        tvPreviousBalance.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(previousBalance));
        tvCurrentBalance.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(currentBalance));
        tvTotalBalance.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(totalBalance));
        tvUnbilledBalance.setText("P " + CurrencyFormatter.formatCurrencyWithoutSymbol(unbilledBalance));

        // Only a strictly positive total shows the due message, whose HTML from DateUtil is
        // rendered by Html.fromHtml. A total of 0, or a credit such as -150.00, hides the label
        // with GONE so it takes no space.
        if (totalBalance > 0) {
            tvLabelPaymentDue.setText(Html.fromHtml(DateUtil.formatDuePaymentMessage(dueDate)));
        } else {
            tvLabelPaymentDue.setVisibility(View.GONE);
        }
        return view;
    }
}
