package ph.com.calmebex.mypldtsmart.enrollfragments;

import ph.com.calmebex.mypldtsmart.fragment.ListenerFragment;

/**
 * Birth date step of registration. RegisterActivity only tests for it, and the name step asks
 * for the birth date itself.
 */
public class EnterBirthDateFragment extends ListenerFragment {
}
