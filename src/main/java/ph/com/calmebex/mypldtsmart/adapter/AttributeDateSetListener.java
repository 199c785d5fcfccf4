/*
 * After a date is chosen, opens a time picker and stores the combined date and time on a case
 * attribute. The adapter's shared calendar supplies the picker's starting hour and minute, shown
 * in 12-hour mode because of the false flag. When a time is set, the value DateUtil derives from
 * the epoch milliseconds becomes the attribute's entry value. The row's date field then shows the
 * formatted date-time and its error is cleared. CaseAttributesAdapter uses it for date-time rows.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.model.GetAttributes;

class AttributeDateSetListener implements DatePickerDialog.OnDateSetListener {

    final CaseAttributesAdapter.CaseAttributeViewHolder holder;
    final GetAttributes.CaseAttributes attribute;
    /**
     * Read only for its calendar, which seeds the time picker's hour and minute.
     */
    final CaseAttributesAdapter adapter;

    AttributeDateSetListener(final CaseAttributesAdapter adapter, final GetAttributes.CaseAttributes attribute, final CaseAttributesAdapter.CaseAttributeViewHolder holder) {
        this.adapter = adapter;
        this.attribute = attribute;
        this.holder = holder;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {

        TimePickerDialog timePickerDialog = new TimePickerDialog(view.getContext(), (timePicker, hourOfDay, minute) -> {
            Calendar c = Calendar.getInstance();
            // The month is zero-based, as DatePicker supplies it; seconds are set to 0 and the
            // fields are read in the device's default time zone.
            c.set(year, month, dayOfMonth, hourOfDay, minute, 0);

            long epochMillis = c.getTimeInMillis();

            String timeCaseFormat = new StringBuilder().append(timePicker.getContext().getString(R.string.label_backslash)).append("/Date(").append(epochMillis).append("+0800)").append(timePicker.getContext().getString(R.string.label_backslash)).append("/").toString();

            attribute.setEntryValue(String.valueOf(DateUtil.toEntryValue(epochMillis)));

            // The field shows DateUtil's date-time text, while the attribute keeps the separate
            // entry form built above.
            holder.dateInput.setText(String.format("%s", DateUtil.formatDateTime(epochMillis)));
            holder.dateInput.setError(null);

        }, adapter.calendar.get(Calendar.HOUR_OF_DAY), adapter.calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }
}
