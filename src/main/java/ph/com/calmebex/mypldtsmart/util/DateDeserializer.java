package ph.com.calmebex.mypldtsmart.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server's dates, written as "/Date(1577836800000+0800)/": milliseconds since the epoch
 * (UTC) and an optional zone offset, which does not change the instant.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    // Class Constants
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON null, or no element at all, gives a null Date instead of an error.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Undoes backslash-escaped slashes, so "\/Date(1577836800000)\/" is read like
        // "/Date(1577836800000)/".
        String value = json.getAsString().replace("\\/", "/");
        Matcher matcher = JSON_DATE.matcher(value);
        if (matcher.find()) {
            // Only the millisecond group sets the instant. The offset group is matched and then
            // ignored.
            return new Date(Long.parseLong(matcher.group(1)));
        }
        // Falls back to a bare millisecond count such as "1577836800000".
        try {
            return new Date(Long.parseLong(value));
        } catch (NumberFormatException e) {
            throw new JsonParseException("Unreadable date: " + value, e);
        }
    }
}
