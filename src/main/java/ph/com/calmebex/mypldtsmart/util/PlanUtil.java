package ph.com.calmebex.mypldtsmart.util;

/**
 * Groups the server's brand codes. Categories are "prepaid" (every prepaid mobile brand), "postpaid"
 * (the Smart postpaid mobile brands), "sun" (the Sun postpaid brands) and "pldt" (the fixed and
 * wireless landline brands); any other code, such as infinity and the wifi_* codes, is its own
 * category.
 */
public class PlanUtil {

    /**
     * Case-insensitive, so "SMART_PREPAID" gives "prepaid". Unknown codes come back lower-cased
     * ("Infinity" gives "infinity"), and null gives "".
     */
    public static String toAccountCategory(String brandCode) {
        if (brandCode == null) {
            return "";
        }
        switch (brandCode.toLowerCase()) {
            case "smart_prepaid":
            case "tnt_prepaid":
            case "bro_prepaid":
            case "sun_prepaid":
            case "sunbro_prepaid":
                return "prepaid";
            case "smart_postpaid":
            case "smart_corporate":
            case "bro_postpaid":
            case "signature":
                return "postpaid";
            case "sun_postpaid":
            case "sunbro_postpaid":
                return "sun";
            case "pldt":
            case "pldt_postpaid":
            case "wired_postpaid":
            case "wireless_postpaid":
            case "bro_wimax":
            case "bro_canopy":
                return "pldt";
            default:
                return brandCode.toLowerCase();
        }
    }

    /**
     * The brand family of a brand code: "smart", "sun", "tnt", "pldt" or "wifi"; any other code is
     * returned as it is.
     */
    public static String toBrand(String brandCode) {
        if (brandCode == null) {
            return "";
        }
        String code = brandCode.toLowerCase();
        // The order matters. The landline check must come before the "bro" prefix test, or
        // "bro_wimax" and "bro_canopy" would count as "smart".
        if (code.startsWith("wifi")) {
            return "wifi";
        } else if ("pldt".equals(toAccountCategory(code))) {
            return "pldt";
        } else if (code.startsWith("sun")) {
            return "sun";
        } else if (code.startsWith("tnt")) {
            return "tnt";
        } else if (code.startsWith("smart") || code.startsWith("bro") || code.equals("signature") || code.equals("infinity")) {
            return "smart";
        }
        return code;
    }

    public static boolean isPrepaidPlan(String brandCode) {
        // False for null, whose category is "".
        return "prepaid".equals(toAccountCategory(brandCode));
    }

    /**
     * Plans whose e-statement enrolment needs no check with the server (the Sun postpaid plans).
     */
    public static boolean isSupportedPlan(String brandCode) {
        return "sun".equals(toAccountCategory(brandCode));
    }
}
