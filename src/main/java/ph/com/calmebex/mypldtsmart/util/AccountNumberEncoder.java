package ph.com.calmebex.mypldtsmart.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes an account number for a URL query parameter.
 */
public class AccountNumberEncoder {

    /**
     * The number's Base64 form, URL-encoded so it can be put in a query string as it is.
     */
    public static String encodeAccountNumber(String accountNumber) {
        // NO_WRAP keeps it on one line. URL-encoding then escapes "+", "/" and "=", e.g. "12"
        // gives "MTI=" and then "MTI%3D".
        String encoded = Base64.encodeToString(accountNumber.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            return URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded;
        }
    }
}
