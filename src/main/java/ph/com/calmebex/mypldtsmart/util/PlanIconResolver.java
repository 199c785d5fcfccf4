/*
 * Picks the icon drawable for an account plan type string.
 */
package ph.com.calmebex.mypldtsmart.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ph.com.calmebex.mypldtsmart.R;

public class PlanIconResolver {

    /**
     * Returns null for a null or empty type and a fallback preview icon for any other unlisted
     * value, so null means no type at all rather than an unknown one.
     */
    public static Drawable getPlanDrawable(String planType, Context context) {
        Drawable image = null;
        if (planType != null && planType.length() > 0) {
            // Matching ignores case: "WIFI_Prepaid" lowercases to "wifi_prepaid" and gets
            // ic_wifi_prepaid; toLowerCase uses the default locale.
            switch (planType.toLowerCase()) {
                case "smart_prepaid":
                    image = context.getResources().getDrawable(R.drawable.ic_smart_prepaid);
                    break;
                // Labels stacked without a break share one icon, so a new type that reuses an
                // existing icon needs only one more label.
                case "smart_postpaid":
                case "smart_corporate":
                    image = context.getResources().getDrawable(R.drawable.ic_smart_red);
                    break;
                case "sun_prepaid":
                case "sunbro_prepaid":
                    image = context.getResources().getDrawable(R.drawable.ic_sun_prepaid);
                    break;
                case "sun_postpaid":
                case "sunbro_postpaid":
                    image = context.getResources().getDrawable(R.drawable.ic_sun_yellow);
                    break;
                case "bro_prepaid":
                    image = context.getResources().getDrawable(R.drawable.ic_bro_prepaid_black);
                    break;
                case "bro_postpaid":
                    image = context.getResources().getDrawable(R.drawable.ic_bro_postpaid_blue);
                    break;
                case "wifi_postpaid":
                    image = context.getResources().getDrawable(R.drawable.ic_wifi_postpaid);
                    break;
                case "wifi_prepaid":
                    image = context.getResources().getDrawable(R.drawable.ic_wifi_prepaid);
                    break;
                // Four types share this icon through fall-through.
                case "wired_postpaid":
                case "bro_wimax":
                case "bro_canopy":
                case "wireless_postpaid":
                    image = context.getResources().getDrawable(R.drawable.ic_pldt);
                    break;
                case "tnt_prepaid":
                    image = context.getResources().getDrawable(R.drawable.ic_tnt);
                    break;
                case "signature":
                    image = context.getResources().getDrawable(R.drawable.ic_smart_signature);
                    break;
                case "infinity":
                    image = context.getResources().getDrawable(R.drawable.ic_infinity);
                    break;
                // Any non-empty unlisted string lands here, including a listed type with stray
                // spaces, such as " wifi_prepaid".
                default:
                    image = context.getResources().getDrawable(R.drawable.ic_home_preview);
                    break;
            }
        }
        // Still null here only when the type was null or empty.
        return image;
    }
}
