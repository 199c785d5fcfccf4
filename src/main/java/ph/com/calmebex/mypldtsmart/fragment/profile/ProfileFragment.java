package ph.com.calmebex.mypldtsmart.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.model.User;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

/**
 * The drawer's "Edit Profile" screen: shows the signed-in user's name, e-mail, mobile number and
 * birth date.
 */
public class ProfileFragment extends Fragment {

    // Class Properties
    private User user;

    /**
     * The user may be null; onCreate then falls back to the session user.
     */
    public static ProfileFragment newInstance(User user) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("argUser", user);
        fragment.setArguments(args);
        return fragment;
    }

    // Class Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("argUser");
        }
        // The overview's drawer hands over its user field, which is empty until a user is loaded
        // there: the signed-in user of the session is shown then.
        if (user == null) {
            user = SessionPrefs.getUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        TextView tvName = view.findViewById(R.id.tvProfileName);
        TextView tvEmail = view.findViewById(R.id.tvProfileEmail);
        TextView tvPhone = view.findViewById(R.id.tvProfilePhone);
        TextView tvBirthDate = view.findViewById(R.id.tvProfileBirthDate);

        // With no user in the session either, the views keep their layout text.
        if (user != null) {
            // A missing part leaves a space that trim removes: "Ana" and null give "Ana"; both
            // null give "".
            tvName.setText(String.format("%s %s", nonNull(user.getFirstName()), nonNull(user.getLastName())).trim());
            tvEmail.setText(nonNull(user.getEmail()));
            tvPhone.setText(nonNull(user.getPhone()));
            tvBirthDate.setText(nonNull(user.getBirthdate()));
        }
        return view;
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
