package ph.com.calmebex.mypldtsmart.util;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;

/**
 * Backend addresses, read from the app's own setting (R.string.config_backend_url).
 */
public class ConfigProvider {

    /**
     * The setting with a trailing "/" added when it lacks one.
     */
    private static String getBackendUrl() {
        String url = App.context.getString(R.string.config_backend_url);
        // Only one slash is added, so a setting with or without a trailing "/" gives one slash
        // before "api/". A setting ending in "//" keeps both.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Base of the SSO and NLA services; ends in "/".
     */
    public static String getBaseUrl() {
        return getBackendUrl() + "api/";
    }

    /**
     * Base of the consent service; ends in "/".
     */
    public static String getConsentBaseUrl() {
        return getBackendUrl() + "consent/";
    }

    /**
     * The consent operation that gives an account's consent page address.
     */
    public static String getConsentUrl() {
        // No leading "/", since the consent base already ends in one.
        return getConsentBaseUrl() + "ConsentPortal/GetConsentUrl";
    }
}
