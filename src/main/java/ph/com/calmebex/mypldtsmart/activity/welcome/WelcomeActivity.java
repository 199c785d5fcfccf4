/*
 * Landing screen offering register, sign in and a walkthrough tour; each button calls
 * SessionPrefs.setSwitchActivity(true) before starting its activity. On creation it may show two
 * one-button dialogs built from the same default dialog layout. The first is a message shown when
 * SessionPrefs reports a first run, and the second is a session-expired notice shown when
 * SessionPrefs.getVCode() is non-zero. Both are non-cancelable. The message clears the first-run
 * flag only when acknowledged, while the expired notice resets the code as it is built.
 */
package ph.com.calmebex.mypldtsmart.activity.welcome;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.activity.BaseActivity;
import ph.com.calmebex.mypldtsmart.activity.login.LoginActivity;
import ph.com.calmebex.mypldtsmart.activity.register.RegisterActivity;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

public class WelcomeActivity extends BaseActivity {

    // Class Properties
    private Button registerButton;
    private Button signInButton;
    private Button tourButton;

    AlertDialog dialog;

    public void showSessionExpiredDialog() {
        // The code is reset to 0 as soon as the notice is built, not when the user acknowledges
        // it.
        SessionPrefs.setCode(0);
        final AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.item_default_dialog, null);

        final Button btnDefaultDialogPos = view.findViewById(R.id.btnDefaultDialogPos);
        final Button btnDefaultDialogNeg = view.findViewById(R.id.btnDefaultDialogNeg);
        final TextView tvDefaultDialogDesc = view.findViewById(R.id.tvDefaultDialogDesc);

        tvDefaultDialogDesc.setText(R.string.label_expired_session);

        builder.setView(view);
        // Not cancelable, so back presses and outside taps do nothing and the positive button is
        // the only way to close it.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        // A transparent background inset by 16 pixels leaves the custom layout as the visible
        // surface, with a margin from the window edges.
        alertDialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));

        btnDefaultDialogPos.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // Hiding the negative button leaves the dialog with a single action.
        btnDefaultDialogNeg.setVisibility(View.GONE);

        alertDialog.show();
    }

    public void showMessageDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.item_default_dialog, null);

        final Button btnDefaultDialogPos = view.findViewById(R.id.btnDefaultDialogPos);
        final Button btnDefaultDialogNeg = view.findViewById(R.id.btnDefaultDialogNeg);
        final TextView tvDefaultDialogDesc = view.findViewById(R.id.tvDefaultDialogDesc);

        tvDefaultDialogDesc.setText(getString(R.string.label_show_message));

        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));

        btnDefaultDialogPos.setOnClickListener(v -> {
            // The first-run flag is cleared only on acknowledgement, so leaving the screen before
            // tapping keeps it set.
            SessionPrefs.setFirst(false);
            alertDialog.dismiss();
        });

        btnDefaultDialogNeg.setVisibility(View.GONE);

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Class Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        registerButton = findViewById(R.id.btnRegister);
        signInButton = findViewById(R.id.btnSignin);
        tourButton = findViewById(R.id.btnTour);

        registerButton.setOnClickListener(view -> {
            // Each navigation sets the switch-activity flag before starting the next screen.
            SessionPrefs.setSwitchActivity(true);
            startActivity(new Intent(this, RegisterActivity.class));
        });

        signInButton.setOnClickListener(view -> {
            SessionPrefs.setSwitchActivity(true);
            startActivity(new Intent(this, LoginActivity.class));
        });

        tourButton.setOnClickListener(view -> {
            SessionPrefs.setSwitchActivity(true);
            startActivity(new Intent(this, GetStartedActivity.class));
        });

        // The two checks are independent, so a first run with a non-zero code builds the message
        // dialog first and the expired notice after it.
        if (SessionPrefs.isFirst()) {
            showMessageDialog();
        }

        if (SessionPrefs.getVCode() != 0) {
            showSessionExpiredDialog();
        }

        Log.d("test", "PreferenceUtils.getPrefForceLogout() " + SessionPrefs.isForceLogout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog held in this field, if one is set, when the screen pauses.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
