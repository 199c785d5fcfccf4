package ph.com.calmebex.mypldtsmart.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field for one-time codes and PINs; length, input type and look come from the layout.
 */
public class PinEntryEditText extends AppCompatEditText {

    /**
     * Only the two-argument constructor exists, so the field is created by layout inflation.
     */
    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
