/*
 * Formats an amount with the default locale's currency pattern but an empty currency symbol, so
 * grouping and decimals follow that locale; a null amount gives an empty string.
 */
package ph.com.calmebex.mypldtsmart.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class CurrencyFormatter {

    public static String formatCurrencyWithoutSymbol(Double amount) {
        if (amount == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        DecimalFormat decimalFormat = (DecimalFormat) format;
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        // getDecimalFormatSymbols hands back a copy, so the emptied symbol only takes effect once
        // the copy is set back here.
        decimalFormat.setDecimalFormatSymbols(symbols);
        return format.format(amount);
    }
}
