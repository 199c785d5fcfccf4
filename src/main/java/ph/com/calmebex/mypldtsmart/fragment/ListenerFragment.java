/*
 * Forwards next and back to the host when the host implements RegisterNavigator, so subclasses can
 * step through a registration flow without knowing the activity.
 */
package ph.com.calmebex.mypldtsmart.fragment;

import android.content.Context;

import ph.com.calmebex.mypldtsmart.activity.register.RegisterNavigator;

public class ListenerFragment extends BaseFragment implements RegisterNavigator {

    protected RegisterNavigator listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a RegisterNavigator only logs the cast failure. The listener then
        // stays null, so next and back do nothing.
        try {
            listener = (RegisterNavigator) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void next() {
        if (listener != null) {
            listener.next();
        }
    }

    @Override
    public void back() {
        if (listener != null) {
            listener.back();
        }
    }
}
