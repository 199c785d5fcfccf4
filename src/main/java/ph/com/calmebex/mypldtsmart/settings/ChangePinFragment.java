/*
 * Manages the optional 4-digit local PIN: a switch turns it on or off, and a settings row lets the
 * user set a new one. Setting a PIN takes two dialogs. showSetPinDialog collects four digits and,
 * after a short delay, opens showConfirmPinDialog with them; the PIN is saved and enabled only if
 * the second entry matches. SessionPrefs holds the enabled flag and the PIN, and the switch and
 * row are brought in line with them whenever a dialog saves or is cancelled.
 */
package ph.com.calmebex.mypldtsmart.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;
import ph.com.calmebex.mypldtsmart.view.PinEntryEditText;

public class ChangePinFragment extends BaseFragment {
	private SwitchCompat pinSwitch;
	private RelativeLayout pinSettingsLayout;
	/**
	 * Runs the 200 ms delayed steps after the fourth digit, so that digit shows before the dialog
	 * changes.
	 */
	final Handler handler = new Handler();

	public static ChangePinFragment newInstance() {

		ChangePinFragment fragment = new ChangePinFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
		setActivityTitle("Change PIN");
		pinSwitch = view.findViewById(R.id.scEnablePin);
		pinSettingsLayout = view.findViewById(R.id.clChangePIN);

		// The switch is hidden unless the login type is exactly "password"; INVISIBLE keeps its
		// space in the layout.
		if (!SessionPrefs.getLoginType().equals("password")) {
			pinSwitch.setVisibility(View.INVISIBLE);
		}

		// The change-PIN row is hidden only when PIN is off and none is stored; a stored but
		// disabled PIN keeps it visible.
		if (!SessionPrefs.isPinEnabled() && SessionPrefs.getLocalPin() == null) {
			pinSettingsLayout.setVisibility(View.GONE);
		}

		// Set before the listener is attached, so restoring the saved state opens no dialog.
		pinSwitch.setChecked(SessionPrefs.isPinEnabled());

		pinSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
			if (checked) {
				// With no stored PIN the user must create one first. The switch stays checked
				// while the dialogs are open, and Cancel resets it.
				if (SessionPrefs.getLocalPin() == null) {
					showSetPinDialog();
				} else {
					SessionPrefs.setPinEnabled(true);
					pinSwitch.setChecked(true);
					pinSettingsLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Turning the switch off only clears the enabled flag and keeps the stored PIN, so
				// turning it on again skips the dialogs.
				SessionPrefs.setPinEnabled(false);
			}
		});

		pinSettingsLayout.setOnClickListener(v -> {
			showSetPinDialog();
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setActivityTitle(getString(R.string.label_settings));
	}

	private void showConfirmPinDialog(String pin) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_auth_pin, null);

		final TextView cancelButton = view.findViewById(R.id.btnEnterLocalPin);
		final TextView confirmPin = view.findViewById(R.id.btnConfirmPin);
		final PinEntryEditText pinEntry = view.findViewById(R.id.etPinEntry);

		final TextView labelTitle = view.findViewById(R.id.tvLabelTitleEnterCode);

		labelTitle.setText("Please re-enter your 4-digit pin.");

		cancelButton.setText("Cancel");

		builder.setView(view);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
		InsetDrawable inset = new InsetDrawable(back, 16);
		dialog.getWindow().setBackgroundDrawable(inset);

		pinEntry.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Check the PIN automatically once all four digits are entered
				if (s.length() == 4) {
					handler.postDelayed(() -> {
						String newPin = pinEntry.getText().toString();

						// Example: a first entry of 1234 and a second of 1234 saves and enables
						// the PIN; a second of 1243 clears the field for another try while the
						// dialog stays open.
						if (newPin.equals(pin)) {
							App.showToast("PIN successfully updated!");
							pinSwitch.setChecked(true);
							SessionPrefs.setPinEnabled(true);
							SessionPrefs.setLocalPin(pinEntry.getText().toString());
							pinSettingsLayout.setVisibility(View.VISIBLE);
							dialog.dismiss();
						} else {
							pinEntry.setText("");
							App.showToast("PIN mismatch!");
						}
					}, 200);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The button is hidden; matching runs through the text watcher above.
		confirmPin.setVisibility(View.GONE);
		confirmPin.setOnClickListener(v -> {
			String newPin = pinEntry.getText().toString();

			if (newPin.equals(pin)) {
				App.showToast("PIN successfully updated!");
				pinSwitch.setChecked(true);
				SessionPrefs.setPinEnabled(true);
				SessionPrefs.setLocalPin(pinEntry.getText().toString());
				pinSettingsLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			} else
				App.showToast("PIN mismatch!");
		});

		cancelButton.setOnClickListener(v -> {
			// With no PIN stored, cancelling turns the switch back off, which runs its listener
			// and clears the enabled flag.
			if (SessionPrefs.getLocalPin() == null)
				pinSwitch.setChecked(false);
			dialog.dismiss();
		});
		dialog.show();
	}

	private void showSetPinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_auth_pin, null);

		final TextView cancelButton = view.findViewById(R.id.btnEnterLocalPin);
		final TextView confirmPin = view.findViewById(R.id.btnConfirmPin);
		final PinEntryEditText pinEntry = view.findViewById(R.id.etPinEntry);

		final TextView labelTitle = view.findViewById(R.id.tvLabelTitleEnterCode);

		// The title depends on whether a PIN already exists; both paths lead to the same confirm
		// step.
		if (SessionPrefs.getLocalPin() == null) {
			labelTitle.setText("Please enter your 4-digit pin.");
		} else {
			labelTitle.setText("Please enter your new 4-digit pin.");
		}

		cancelButton.setText("Cancel");

		builder.setView(view);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
		InsetDrawable inset = new InsetDrawable(back, 16);
		dialog.getWindow().setBackgroundDrawable(inset);

		pinEntry.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Move on to the confirmation dialog once all four digits are entered
				if (s.length() == 4) {
					// The confirm dialog opens before this one closes and gets the four digits as
					// the PIN to match.
					handler.postDelayed(() -> {
						showConfirmPinDialog(pinEntry.getText().toString());
						dialog.dismiss();
					}, 200);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		confirmPin.setVisibility(View.GONE);

		cancelButton.setOnClickListener(v -> {
			// Same switch reset as in the confirm dialog.
			if (SessionPrefs.getLocalPin() == null)
				pinSwitch.setChecked(false);
			dialog.dismiss();
		});
		dialog.show();
	}
}
