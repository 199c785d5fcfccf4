/*
 * Finishes a pin resend started from the registration screen: either result closes the verify
 * fragment's progress dialog, and an error also shows the returned message as a short toast.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.widget.Toast;

class RegisterResendCallback implements EnterMinFragment.ResultCallback {
    final VerifyCodeFragment verifyFragment;

    RegisterResendCallback(VerifyCodeFragment verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    @Override
    public void onComplete() {
        verifyFragment.dismissProgressDialog();
    }

    @Override
    public void onError(int code, String message) {
        verifyFragment.dismissProgressDialog();
        Toast.makeText(verifyFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
