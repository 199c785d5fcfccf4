package ph.com.calmebex.mypldtsmart.model;

/**
 * Social-login details sent with a social login; nothing in the app fills it yet, so it is sent
 * as it is.
 */
public class SocialMedia {

    /**
     * With no fields, Gson writes this as an empty JSON object.
     */
    public SocialMedia() {
    }
}
