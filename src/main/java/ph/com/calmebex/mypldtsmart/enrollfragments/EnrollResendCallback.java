/*
 * Ends a pin resend started from the enroll screen: both outcomes close the verify fragment's
 * progress dialog, and a failure also shows the returned message as a short toast.
 */
package ph.com.calmebex.mypldtsmart.enrollfragments;

import android.widget.Toast;

class EnrollResendCallback implements EnterMinFragment.ResultCallback{
    final VerifyCodeFragment verifyFragment;

    EnrollResendCallback(VerifyCodeFragment verifyFragment) {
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
