/*
 * Shows or hides the on-screen keyboard through the system InputMethodManager, either for a given
 * view's window or for whichever view has focus in an activity.
 */
package ph.com.calmebex.mypldtsmart.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    public static void hideKeyboard(View view, Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view matters only for its window token; flags 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh view stands in so getWindowToken is never called on null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardFromActivity(Activity activity) {

        // Unlike the overload above, a null activity returns quietly instead of throwing.
        if (activity == null) {
            return;
        }

        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(final EditText editText, Context context) {
        // requestFocus is refused for a view that is not focusable, so both focus flags are set
        // first; showSoftInput then targets the now-focused field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
