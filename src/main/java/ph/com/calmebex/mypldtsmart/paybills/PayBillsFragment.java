/*
 * Shows a payment summary for one account and sends the user to an external bill-payment web page.
 * newInstance stores the account details and theme as arguments, and onCreate reads them back.
 * onCreateView caches the views, and onViewCreated fills in the balance, total and due date. It
 * then sets up the pay button and binds the header and theme colours. The pay button picks a URL
 * from the brand name and account fields. It either opens that URL at once or first asks the user
 * to confirm in a dialog.
 */
package ph.com.calmebex.mypldtsmart.paybills;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.AccountNumberEncoder;
import ph.com.calmebex.mypldtsmart.util.CurrencyFormatter;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.util.PlanIconResolver;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.model.Account;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.model.DefaultTheme;

/**
 * The view fields are set in onCreateView. accountInfo and theme are set in onCreate. Both must
 * have run before onViewCreated reads them.
 */
public class PayBillsFragment extends BaseFragment {
    private TextView headerTitle;
    private TextView brandName,accountName;
    private ImageView brandLogo;
    private AccountDetailInfo accountInfo;
    private TextView currentBalance,totalAmount,dueDate;
    private Button payNowButton;
    private DefaultTheme theme;


    /**
     * Creates a new {@code PayBillsFragment} with the supplied account data and theme.
     *
     * @param accountDetails selected account details
     * @param theme active default theme
     * @return payment fragment instance
     */
    public static PayBillsFragment newInstance(AccountDetailInfo accountDetails,
                                               DefaultTheme theme) {
        // The bundle keys used here must match the keys onCreate reads. Otherwise accountInfo and
        // theme stay null.
        PayBillsFragment fragment = new PayBillsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account_details_info", accountDetails);
        bundle.putParcelable("argDefaultTheme", theme);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds header and account labels shown above the payment summary.
     */
    private void bindHeaderAndAccount() {
        // Uses the account's brand code to pick the logo.
        headerTitle.setText("Pay Bills");
        brandLogo.setImageDrawable(
                PlanIconResolver.getPlanDrawable(accountInfo.getAccount().getBrandCode(), getContext()));
        Account account = accountInfo.getAccount();
        // An alias that is null or empty shows only the account number. Otherwise account
        // "2123456" with alias "Home" shows as "2123456 (Home)".
        String displayAccountName =
                (account.getAlias() == null || account.getAlias().length() == 0)
                        ? account.getAccountNo()
                        : String.format("%s (%s)", account.getAccountNo(), account.getAlias());
        accountName.setText(displayAccountName);
        brandName.setText(account.getBrandName());
    }

    /**
     * Applies colors and background drawables for the payment layout.
     */
    private void applyTheme(View view) {
        // The header name and account labels share the header text colour. Labels without cached
        // fields are found by id and get the header, secondary or primary colour.
        headerTitle.setTextColor(theme.getHeaderTextColor());
        brandName.setTextColor(theme.getHeaderTextColor());
        accountName.setTextColor(theme.getHeaderTextColor());

        ((TextView) view.findViewById(R.id.textView6)).setTextColor(theme.getHeaderTextColor());
        ((TextView) view.findViewById(R.id.textView7)).setTextColor(theme.getSecondaryTextColor());
        ((TextView) view.findViewById(R.id.textView)).setTextColor(theme.getPrimaryTextColor());
        currentBalance.setTextColor(theme.getPrimaryTextColor());
        ((TextView) view.findViewById(R.id.textView10)).setTextColor(theme.getSecondaryTextColor());
        ((TextView) view.findViewById(R.id.textView14)).setTextColor(theme.getPrimaryTextColor());
        totalAmount.setTextColor(theme.getPrimaryTextColor());
        ((TextView) view.findViewById(R.id.textView12)).setTextColor(theme.getSecondaryTextColor());
        dueDate.setTextColor(theme.getPrimaryTextColor());
        // The button, card container and divider take their drawables and colour from the same
        // theme object, so a theme switch restyles them together.
        payNowButton.setBackground(theme.getPrimaryButtonDrawable());
        view.findViewById(R.id.paybillsContainer).setBackground(theme.getPrimaryCardDrawable());
        view.findViewById(R.id.view3).setBackgroundColor(theme.getDividerColor());
    }

    /**
     * Clears the dashboard lock flag when request code 0 returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 clears lockSuppressed on the host activity reference. Other codes
        // leave it unchanged, and so do the result code and data.
        if (requestCode == 0) {
            dashboardActivity.lockSuppressed = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both accountInfo and theme keep their default null values.
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountInfo = arguments.getParcelable("account_details_info");
            theme = arguments.getParcelable("argDefaultTheme");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. The fragment framework adds
        // the returned root itself.
        View view = inflater.inflate(R.layout.fragment_paybills, container, false);

        brandName = view.findViewById(R.id.tvDashboardBrandName);
        accountName = view.findViewById(R.id.tvDashboardAccountName);
        headerTitle = view.findViewById(R.id.tvDashboardHeaderTitle);
        brandLogo = view.findViewById(R.id.ivDashboardBrandLogo);
        currentBalance = view.findViewById(R.id.tvPaybillsCurrentBalance);
        totalAmount = view.findViewById(R.id.tvPaybillsTotalAmount);
        dueDate = view.findViewById(R.id.tvPaybillsDueDate);
        payNowButton = view.findViewById(R.id.btnPaybillsNow);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no details, or no postpaid data, all three amounts show "-" instead of formatted
        // values.
        if (accountInfo == null || accountInfo.getPostpaid() == null) {
            currentBalance.setText("-");
            totalAmount.setText("-");
            dueDate.setText("-");
        } else {
            // The amounts are formatted without a currency symbol. The due date uses the long date
            // format.
            currentBalance.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(accountInfo.getPostpaid().getCurrentBalance()));
            totalAmount.setText(CurrencyFormatter.formatCurrencyWithoutSymbol(accountInfo.getPostpaid().getTotalAmountDue()));
            dueDate.setText(DateUtil.formatLongDate(accountInfo.getPostpaid().getDueDate()));
        }

        // The lowercase brand name is computed once, when the view is created. The click listener
        // then reuses it. The category code, by contrast, is read fresh on each click.
        String brandNameLower=accountInfo.getAccount().getBrandName().toLowerCase();

        payNowButton.setOnClickListener(v -> {

            String selectedCategory = accountInfo.getAccount().getCategoryCode().toLowerCase();
            String url;
            // The brand checks run in order, so a name containing both substrings takes the first
            // branch. In that branch the account number gets a leading "0" before encoding, so
            // "2123456" is encoded as "02123456".
            if (brandNameLower.contains("pldt")){
                url = "https://www.landline.example/PayEx/PayEx.aspx?ACCTNO=" + AccountNumberEncoder.encodeAccountNumber("0" + accountInfo.getAccount().getAccountNo());
            } else if (brandNameLower.contains("sun")) {
                // For the other brands, a nonzero internal id selects the site root. Zero selects
                // the bills-payment or authentication page.
                if (accountInfo.getAccount().getAccountInternalId() != 0) {
                    url = "https://my.wireless.example";
                } else {
                    url = "https://my.wireless.example/MyAccount/Home/BillsPayment";
                }
            }else {
                if (accountInfo.getAccount().getAccountInternalId() != 0) {
                    url = "https://my.mobile.example";
                } else {
                    url = "https://my.mobile.example/paybills/authenticationform.aspx";
                }
            }


            // A category code equal to the same literal the first brand test looks for opens the
            // browser at once. Any other category asks for confirmation first.
            if (selectedCategory.equals("pldt")) {
                // The session flag is set to true before the external view starts. It is set on
                // both paths that leave the app.
                SessionPrefs.setSwitchActivity(true);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);


            }else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The dialog layout is inflated with a null parent because AlertDialog hosts it
                // through setView.
                View dialogView = inflater.inflate(R.layout.item_default_dialog, null);

                // Set the data for the custom dialog
                TextView tvDesc = dialogView.findViewById(R.id.tvDefaultDialogDesc);
                Button btnYes = dialogView.findViewById(R.id.btnDefaultDialogPos);
                Button btnNo = dialogView.findViewById(R.id.btnDefaultDialogNeg);


                // The message comes from the host DashboardActivity, which sets it per brand.
                tvDesc.setText(dashboardActivity.redirectMessage);


                alertDialogBuilder.setView(dialogView);
                // The dialog cannot be cancelled, so it closes only through the Yes or No buttons.
                alertDialogBuilder.setCancelable(false);

                // Create the dialog
                final AlertDialog dialog = alertDialogBuilder.create();

                // Set the margin for the dialog
                int margin = 16;
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                // The transparent background is inset by 16 pixels on every side. This leaves a
                // gap between the dialog layout and the window edge.
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, margin);
                dialog.getWindow().setBackgroundDrawable(insetDrawable);

                // The url variable is captured here. It is assigned exactly once in the branches
                // above, which keeps it effectively final for this lambda.
                btnYes.setOnClickListener(ww -> {
                    SessionPrefs.setSwitchActivity(true);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    // The dialog is dismissed after startActivity on Yes. No dismisses it without
                    // opening anything.
                    dialog.dismiss();
                });

                btnNo.setOnClickListener(w -> {
                    dialog.dismiss();
                });

                dialog.show();
            }
        });

        // These run after the listener is attached. They rely on the views cached in onCreateView
        // and on accountInfo and theme from onCreate.
        bindHeaderAndAccount();
        applyTheme(view);
    }

}
