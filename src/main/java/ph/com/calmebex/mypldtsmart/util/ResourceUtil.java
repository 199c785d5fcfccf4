package ph.com.calmebex.mypldtsmart.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource helpers.
 */
public class ResourceUtil {

    /**
     * Reads the array resource with the given name, whose items are references to further arrays,
     * and returns those arrays in order. An unknown name gives an empty list.
     */
    public static List<TypedArray> obtainTypedArrays(Context context, String arrayName) {
        List<TypedArray> arrays = new ArrayList<>();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no array resource has this name.
        int arrayId = resources.getIdentifier(arrayName, "array", context.getPackageName());
        if (arrayId == 0) {
            return arrays;
        }
        TypedArray outer = resources.obtainTypedArray(arrayId);
        for (int i = 0; i < outer.length(); i++) {
            int itemId = outer.getResourceId(i, 0);
            // Items that are not resource references read as 0 and are skipped, so the list can be
            // shorter than the outer array.
            if (itemId != 0) {
                // Each returned array is the caller's to recycle; only the outer array is recycled
                // here.
                arrays.add(resources.obtainTypedArray(itemId));
            }
        }
        outer.recycle();
        return arrays;
    }
}
