/*
 * Lets the user pick an auto-logout lock time from a spinner and stores each pick in SessionPrefs.
 * The spinner's labels come from lockout_labels and the stored numbers from lockout_value, and the
 * two arrays are read by position, so item i of one must match item i of the other. onViewCreated
 * fills the number list, selects the entry for the current lock time, then attaches the listener,
 * and onItemSelected writes the number at the chosen position back.
 */
package ph.com.calmebex.mypldtsmart.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.util.KeyboardUtils;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class AutoLogoutFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Boxed copy of lockout_value, so indexOf can look up the stored time.
	 */
	ArrayList<Integer> lockoutValues;

	private Spinner lockoutSpinner;

	private SwitchCompat logoutSwitch;

	public static AutoLogoutFragment newInstance() {

		AutoLogoutFragment fragment = new AutoLogoutFragment();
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
		return inflater.inflate(R.layout.fragment_auto_logout, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setActivityTitle(getString(R.string.label_settings));
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int[] lockoutValuesArray = getResources().getIntArray(R.array.lockout_value);
		lockoutValues = new ArrayList<>();

		for (int value : lockoutValuesArray)
			lockoutValues.add(value);

		KeyboardUtils.hideKeyboardFromActivity(getActivity());

		lockoutSpinner = view.findViewById(R.id.spAutoLogout);
		logoutSwitch = view.findViewById(R.id.switchLogout);
		RelativeLayout rlSetPreferences = view.findViewById(R.id.rlSetPreferences);

		ArrayAdapter<CharSequence> lockoutAdapter = ArrayAdapter.createFromResource(getContext(), R.array.lockout_labels,
			android.R.layout.simple_spinner_dropdown_item);

		lockoutSpinner.setAdapter(lockoutAdapter);

		// The cast makes the search key an Integer; a boxed long would never equal the Integer
		// elements, and indexOf would return -1.
		lockoutSpinner.setSelection(lockoutValues.indexOf((int) SessionPrefs.getUserLockTime()));
		lockoutSpinner.setOnItemSelectedListener(this);
		// Only the spinner is shown; the switch stays hidden.
		logoutSwitch.setVisibility(View.GONE);
		lockoutSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position maps straight into the value list, e.g. position 2 stores lockoutValues.get(2).
		SessionPrefs.setUserLockTime(lockoutValues.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
