package ph.com.calmebex.mypldtsmart.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream and phone-number helpers.
 */
public class CryptoUtil {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded once at the end, so a multi-byte character split across two reads stays
            // whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isValidPlainNumber(String number) {
        return number != null && number.matches("\\d+");
    }

    /**
     * Brings a mobile number to the local form account numbers use ("09171234567"): drops every
     * non-digit, and turns a "63" country prefix or a bare ten-digit "9..." number into a leading
     * "0". Other numbers keep their digits; null gives "".
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("\\D", "");
        // "+63 917 123 4567" becomes "639171234567" (12 digits), then "09171234567"; substring(2)
        // drops the "63".
        if (digits.length() == 12 && digits.startsWith("639")) {
            return "0" + digits.substring(2);
        }
        // "9171234567" becomes "09171234567".
        if (digits.length() == 10 && digits.startsWith("9")) {
            return "0" + digits;
        }
        // "09171234567" comes back unchanged; a short "63912" keeps its digits with no prefix
        // change.
        return digits;
    }
}
