package ph.com.calmebex.mypldtsmart.util;

/**
 * Static string helpers. Null input is handled, not rejected.
 */
public class StringUtils {
    /**
     * Checks if the value is null or empty.
     *
     * @param value the string to check
     * @return <code>true</code> for <code>null</code> or empty values.
     */
    public static boolean isNullOrEmpty(String value) {
        return (value == null) || (value.length() == 0);
    }

    /**
     * Title-cases the first letter of each whitespace-separated word and lower-cases the rest.
     */
    public static String capitalizeWords(String s) {
        // Null passes straight through as null, so callers need no check of their own.
        if (s == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder(s);
        final int n = builder.length();
        // Starts true so the first non-whitespace character is title-cased, even after leading
        // whitespace.
        boolean upperCase = true;
        for (int i = 0; i < n; ++i) {
            final char ch = builder.charAt(i);
            final boolean space = Character.isWhitespace(ch);
            // A run of whitespace keeps the flag set, so only the first non-space character after
            // it changes. Example: "  hELLO wORLD" becomes "  Hello World".
            if (upperCase) {
                if (!space) {
                    builder.setCharAt(i, Character.toTitleCase(ch));
                    upperCase = false;
                }
            } else if (space) {
                upperCase = true;
            } else {
                // Every later character in a word is lower-cased, so existing inner capitals are
                // lost.
                builder.setCharAt(i, Character.toLowerCase(ch));
            }
        }
        return builder.toString();
    }

}
