/*
 * Collects first name, last name and birth date for either the registration or the
 * account-enrollment flow, validates them locally in next(), and then checks them with the server
 * before moving on. next() normalises the mobile number from whichever host field is set, copies
 * the names and a converted birth date back onto that host, and calls validateRegistration(). That
 * method posts the profile through SSO. On success it either advances the registration pager or,
 * for enrollment, chains a second SSO call that picks between the PIN step and the result page.
 * The birth date field can only be filled through the date picker, whose listener keeps the chosen
 * day in calendar.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.register.EnrollAccountActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.api.SSO;
import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;
import ph.com.calmebex.mypldtsmart.model.ProfileInfo;
import ph.com.calmebex.mypldtsmart.model.ServerInfo;
import ph.com.calmebex.mypldtsmart.util.ErrorMessages;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class EnterNameFragment extends ListenerFragment {

    private CardView cardView;

    /* Views */
    private EditText firstNameInput, lastNameInput, birthDateInput;
    private ImageButton datePickerButton;

    /* Data */
    private String firstName, lastName, birthDate, subType, mobileNumber;
    String username;
    /**
     * Server-side date string built in next() from the picked date and sent as the profile birth
     * date; it stays null until next() passes validation.
     */
    String birthDateJson = null;

    /* Date */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ROOT);

    /**
     * Holds the last picked day and seeds the picker's starting date; back() clears only the text,
     * so this value survives it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Runs when the user confirms a day: it stores the day, re-enables the two controls that were
     * disabled when the picker opened, and writes the formatted text that next() later parses.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, month, dayOfMonth) -> {
        calendar.set(year, month, dayOfMonth);

        birthDateInput.setEnabled(true);
        datePickerButton.setEnabled(true);
        birthDateInput.setText(dateFormat.format(calendar.getTime()));
    };

    /**
     * Clears any required-date error, then opens a picker that starts on the last picked day.
     */
    private void showDatePicker() {
        birthDateInput.setError(null);
        /* Create new instance of Date Picker Dialog */
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener,
                /* Set initial Date */
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // prevents setting of current date
        long today = Calendar.getInstance().getTime().getTime();
        // 24*60*60*1000 is 86,400,000 ms, so the latest selectable day is yesterday; for example,
        // when opened on the 10th, the 9th is the last enabled day.
        long maxDate = today - (24 * 60 * 60 * 1000);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        // Closing the picker without a date gives the tapped control back as well.
        datePickerDialog.setOnCancelListener(dialog -> {
            birthDateInput.setEnabled(true);
            datePickerButton.setEnabled(true);
        });
        datePickerDialog.show();
    }

    /**
     * Builds the profile from the fields next() filled in and sends it with the username and
     * mobile number for server validation; no local checks run here, so it relies on next() having
     * passed first.
     */
    private void validateRegistration() {
        ProfileInfo info = new ProfileInfo();
        info.setFirstName(firstName);
        info.setLastName(lastName);
        info.setBirthDate(birthDateJson);

        // A verified number from a host replaces the number normalised in next(); when both hosts
        // are set, the register host is checked last, so its number wins.
        if (enrollAccountActivity != null)
            if (enrollAccountActivity.verifiedMobileNumber != null)
                mobileNumber = enrollAccountActivity.verifiedMobileNumber;

        if (registerActivity != null)
            if (registerActivity.verifiedMobileNumber != null)
                mobileNumber = registerActivity.verifiedMobileNumber;

        showProgressDialog(null, getString(R.string.lbl_generic_wait));
        // Only the registration flow marks the session as coming from outside, and it does so
        // before the call.
        if (registerActivity != null) SessionPrefs.setFromOutside(true);

        SSO.getValidateRegistrationData(false, username, mobileNumber, info, new SSO.ResponseCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo serverInfo) {

                dismissProgressDialog();

                /* For registration */
                if (registerActivity != null) {
                    // go to next page
                    if (listener != null) listener.next();
                }

                /* Account Enrollment */
                if (enrollAccountActivity != null) {
                    // Enrollment sends the host's raw mobileNumber, not the normalised or verified
                    // number used for validation.
                    mobileNumber = enrollAccountActivity.mobileNumber;
                    // A "pldt" selection enrolls by account with subType only; any other selection
                    // enrolls the mobile with the host's options.
                    if (enrollAccountActivity.selectedItems.contains("pldt")) {
                        SSO.enrollAccount(false, mobileNumber, subType, new SSO.ResponseCallback<ServerInfo>() {
                            @Override
                            public void onSuccess(ServerInfo info) {
                                dismissProgressDialog();
                                // A non-empty PIN hash is kept on the host for the next page;
                                // without one, the pager jumps straight to the
                                // EnrollResultFragment page, looked up by class name.
                                if (info.getPinHash() != null && info.getPinHash().length() > 0) {
                                    enrollAccountActivity.pinHash = info.getPinHash();
                                    if (listener != null) listener.next();
                                } else {
                                    enrollAccountActivity.pager.setCurrentItem(
                                            enrollAccountActivity.pagerAdapter.getFragmentPosition(EnrollResultFragment.class.getName()));
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                dismissProgressDialog();
                                App.showToast(ErrorMessages.getErrorMessage(code));
                            }
                        });

                    } else {
                        // Uses the same outcome handling as the account branch: a PIN hash
                        // advances, and no hash jumps to the result page.
                        SSO.enrollMobile(false, mobileNumber, enrollAccountActivity.options, subType, new SSO.ResponseCallback<ServerInfo>() {
                            @Override
                            public void onSuccess(ServerInfo info) {
                                dismissProgressDialog();
                                if (info.getPinHash() != null && info.getPinHash().length() > 0) {
                                    enrollAccountActivity.pinHash = info.getPinHash();
                                    if (listener != null) listener.next();
                                } else {
                                    enrollAccountActivity.pager.setCurrentItem(
                                            enrollAccountActivity.pagerAdapter.getFragmentPosition(EnrollResultFragment.class.getName()));
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                dismissProgressDialog();
                                App.showToast(ErrorMessages.getErrorMessage(code));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

                dismissProgressDialog();
                // Codes 1136 and 1138 get the blocking dialog, with wording chosen by code; every
                // other code becomes a toast of its mapped message.
                if (code == 1136 || code == 1138) { // these codes show the enrollment error dialog

                    showEnrollmentError(code);

                } else {

                    App.showToast(ErrorMessages.getErrorMessage(code));
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog whose subtitle is the placeholder text for 1136 and the v2
     * text for any other code; only the Okay button closes it.
     */
    public void showEnrollmentError(int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater dialogLayoutInflater = LayoutInflater.from(getContext());
        View dialogView = dialogLayoutInflater.inflate(R.layout.dialog_enrollment_error, null);

        if (code == 1136) {
            ((TextView) dialogView.findViewById(R.id.tvLabelRegistrationSub))
                    .setText(getText(R.string.label_unlink_error_placeholder));
        } else {
            ((TextView) dialogView.findViewById(R.id.tvLabelRegistrationSub))
                    .setText(getText(R.string.label_unlink_error_placeholder_v2));
        }

        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        Drawable transparent = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background inset by 16 px on every side lets the layout's own shape
        // show, with a margin around it.
        Drawable inset = new InsetDrawable(transparent, 16);
        alertDialog.getWindow().setBackgroundDrawable(inset);

        dialogView.findViewById(R.id.btnOkay).setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_name, container, false);

        cardView = view.findViewById(R.id.cvEnterName);

        firstNameInput = view.findViewById(R.id.etFirstName);
        lastNameInput = view.findViewById(R.id.etLastName);
        cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);
        birthDateInput = view.findViewById(R.id.etBirthDate);

        datePickerButton = view.findViewById(R.id.btnImageDatePicker);
        datePickerButton.setOnClickListener(v -> {
            showDatePicker();
            // Disabled until the picker closes, so repeated taps do not stack pickers.
            datePickerButton.setEnabled(false);
        });

        // Tapping the text field also opens the picker and disables the field until the dialog is
        // set or cancelled; the keyboard is hidden because the field takes no typing.
        birthDateInput.setOnClickListener(v -> {
            showDatePicker();
            birthDateInput.setEnabled(false);
            KeyboardUtils.hideKeyboard(getActivity());

        });
        // TYPE_NULL blocks the soft keyboard and typing, so the picker is the only way to fill the
        // date.
        birthDateInput.setInputType(InputType.TYPE_NULL);

        return view;
    }

    /**
     * Normalises the mobile number, validates the three fields, saves them on the host and starts
     * server validation; each error marks its own field and stops the step.
     */
    @Override
    public void next() {

        mobileNumber = "";

        if (registerActivity != null) {
            mobileNumber = registerActivity.mobileNumber;
            // Expects a non-empty number. A leading 0 is dropped and a leading 63 is cut to the
            // next ten characters, so 09171234567 and 639171234567 both become 9171234567; the 63
            // branch needs at least twelve characters.
            if (mobileNumber.charAt(0) == '0') mobileNumber = mobileNumber.substring(1);
            else if (mobileNumber.startsWith("63")) mobileNumber = mobileNumber.substring(2, 12);
            username = registerActivity.username;
            subType = registerActivity.subType;
        }
        // The enrollment host is read second, so its values replace the register host's when both
        // are set.
        if (enrollAccountActivity != null) {
            mobileNumber = enrollAccountActivity.mobileNumber;
            if (mobileNumber.charAt(0) == '0') mobileNumber = mobileNumber.substring(1);
            else if (mobileNumber.startsWith("63")) mobileNumber = mobileNumber.substring(2, 12);
            username = enrollAccountActivity.username;
            subType = enrollAccountActivity.subType;
        }

        firstName = firstNameInput.getText().toString().trim();
        lastName = lastNameInput.getText().toString().trim();
        birthDate = birthDateInput.getText().toString();

        int errorCount = 0;

        // Each name must be non-empty after trimming and may hold letters, spaces, hyphens,
        // apostrophes and the Latin-1 letters Ç to Ñ, with at most one period (optionally followed
        // by a hyphen); "Ma. Luisa" passes, but "J.R.R." fails at its second period.
        if (firstName.length() == 0) {
            firstNameInput.setError(getString(R.string.err_fn_required));
            errorCount++;
        } else if (!firstName.matches("^[a-zA-Z \\-'\u00c7-\u00d1]*\\.?-?[a-zA-Z \\-'\u00c7-\u00d1]*$")) {
            firstNameInput.setError(getString(R.string.err_fn_invalid));
            errorCount++;
        }

        if (lastName.length() == 0) {
            lastNameInput.setError(getString(R.string.err_ln_required));
            errorCount++;
        } else if (!lastName.matches("^[a-zA-Z \\-'\u00c7-\u00d1]*\\.?-?[a-zA-Z \\-'\u00c7-\u00d1]*$")) {
            lastNameInput.setError(getString(R.string.err_ln_invalid));
            errorCount++;
        }

        // The birth date is not trimmed and is checked only for presence, since the picker is its
        // only source; focus moves there so the error shows.
        if (birthDate.length() == 0) {
            birthDateInput.requestFocus();
            birthDateInput.setError(getString(R.string.err_birthdate_required));
            errorCount++;
        }

        if (errorCount == 0) {

            // format date into json format
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ROOT);
            long birthDateTime = 0;
            try {
                // The three-letter month pattern also parses the full month name written by
                // dateFormat; if parsing fails, birthDateTime stays 0 and the flow still
                // continues.
                birthDateTime = sdf.parse(birthDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Wraps the epoch milliseconds as /Date(millis+0800)/ between two label_backslash
            // resources, so millis 631152000000 gives /Date(631152000000+0800)/ between them.
            birthDateJson = getString(R.string.label_backslash) + "/Date(" + birthDateTime + "+0800)" + getString(R.string.label_backslash) + "/";

            if (registerActivity != null) {
                registerActivity.firstName = firstName;
                registerActivity.lastName = lastName;
                registerActivity.birthDate = birthDateJson;
            }
            if (enrollAccountActivity != null) {
                enrollAccountActivity.firstName = firstName;
                enrollAccountActivity.lastName = lastName;
                enrollAccountActivity.birthDate = birthDateJson;
            }


            // Focus is cleared and the keyboard hidden before the network call shows its progress
            // dialog.
            firstNameInput.clearFocus();
            lastNameInput.clearFocus();
            birthDateInput.clearFocus();
            KeyboardUtils.hideKeyboardFromActivity(getActivity());

            // validate details with the API
            validateRegistration();
        }
    }

    /**
     * Lets the base class go back first, then hides the keyboard under either host and empties all
     * three fields, so a return visit shows a blank form.
     */
    @Override
    public void back() {

        super.back();

        if (getActivity() instanceof RegisterActivity)
            KeyboardUtils.hideKeyboard(getActivity());
        if (getActivity() instanceof EnrollAccountActivity)
            KeyboardUtils.hideKeyboard(getActivity());


        firstNameInput.clearFocus();
        lastNameInput.clearFocus();

        firstNameInput.setText("");
        lastNameInput.setText("");
        birthDateInput.setText("");
    }
}
