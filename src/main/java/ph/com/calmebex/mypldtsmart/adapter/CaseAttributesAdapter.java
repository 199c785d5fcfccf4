/*
 * Binds a list of case attributes to rows that each show one of three inputs: a text field, a date
 * field with a picker button, or a spinner of allowed values. The control type and value type of
 * each attribute decide which one. Whatever the user types, picks or selects is written straight
 * into the attribute objects, so getAttributes returns the live list with the entered values.
 * Callers flag a missing value with setItemError, which rebinds that row so it shows an "is
 * required." error. The calendar, taken once at construction, gives every date picker its starting
 * date.
 */
package ph.com.calmebex.mypldtsmart.adapter;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.util.DateUtil;
import ph.com.calmebex.mypldtsmart.model.GetAttributes;

public class CaseAttributesAdapter extends RecyclerView.Adapter<CaseAttributesAdapter.CaseAttributeViewHolder> {

    private List<GetAttributes.CaseAttributes> attributes;
    ArrayList<Boolean> errorFlags = new ArrayList<>();

    /**
     * Captured once when the adapter is built and never advanced, so date pickers open on that
     * date and AttributeDateSetListener reads its hour and minute.
     */
    Calendar calendar;

    public CaseAttributesAdapter(List<GetAttributes.CaseAttributes> attributes) {
        new SimpleDateFormat("MM dd, yyyy HH:mm a", Locale.ROOT);
        new SimpleDateFormat("MM dd, yyyy", Locale.ROOT);
        new SimpleDateFormat("HH:mm", Locale.ROOT);
        new SimpleDateFormat("HH:mm a", Locale.ROOT);
        calendar = Calendar.getInstance();
        this.attributes = attributes;
    }

    /**
     * Keeps the list object given to the constructor and refills it; passing the list from
     * getAttributes leaves the adapter empty, because clear runs before addAll.
     */
    public void replaceAll(List<GetAttributes.CaseAttributes> attributes) {
        clear();
        this.attributes.addAll(attributes);
        notifyDataSetChanged();
    }

    /**
     * Sets the attribute's error flag and rebinds only that row. Only the two-argument
     * onBindViewHolder is overridden, so the payload is ignored and the full bind runs, showing or
     * dropping the required message. index must be a valid position.
     */
    public void setItemError(int index, boolean hasError) {
        errorFlags.clear();
        attributes.get(index).setHasError(hasError);
        notifyItemChanged(index, attributes);
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    public void clear() {
        attributes.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, holding the entry values the rows have written
     * into it.
     */
    public List<GetAttributes.CaseAttributes> getAttributes() {
        return attributes;
    }

    @NonNull
    @Override
    public CaseAttributeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attributes, viewGroup, false);

        return new CaseAttributeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CaseAttributeViewHolder holder, int i) {

        // Rows are recycled, so the previous attribute's watcher is removed and both inputs are
        // blanked before the bound attribute decides what to show.
        holder.inputView.removeTextChangedListener(holder.inputWatcher);
        holder.inputView.setText("");
        holder.dateInput.setText("");

        final GetAttributes.CaseAttributes attribute = attributes.get(holder.getAdapterPosition());
        final String mandatoryLabel = " *";

        // Mandatory attributes get a trailing marker, e.g. "Amount" becomes "Amount *".
        holder.titleView.setText(String.format("%s%s", attribute.getDisplayValue(), attribute.isMandatory() ? mandatoryLabel : ""));

        // && binds tighter than ||, so this reads as control type 2 with value type 1, 2 or 4;
        // these rows use the plain text field.
        if (attribute.getControlType() == 2 &&
                attribute.getValueType() == 1 ||
                attribute.getControlType() == 2 &&
                        attribute.getValueType() == 2 ||
                attribute.getControlType() == 2 &&
                        attribute.getValueType() == 4) {

            holder.inputView.setVisibility(View.VISIBLE);
            holder.inputLayout.setVisibility(View.GONE);
            holder.spinner.setVisibility(View.GONE);

            // Value types 1 and 4 get a numeric keyboard, type 2 a text one.
            if (attribute.getValueType() == 1 || attribute.getValueType() == 4) {
                holder.inputView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.inputView.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The stored value is shown again, then this row's watcher is added; every callback
            // stores the text and clears the error.
            holder.inputView.setText(attribute.getEntryValue());
            // beforeTextChanged stores the old text, but onTextChanged and afterTextChanged run
            // after it with the new text, so the attribute ends up holding what is shown.
            holder.inputWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    attribute.setEntryValue(s.toString());
                    holder.inputView.setError(null);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    attribute.setEntryValue(s.toString());
                    holder.inputView.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    attribute.setEntryValue(s.toString());
                    holder.inputView.setError(null);
                }
            };
            holder.inputView.addTextChangedListener(holder.inputWatcher);

            if (!attribute.getHasError()) return;

            // The error is drawn only when the attribute's flag is set, with the message built
            // from its display name, e.g. "Amount is required.".
            holder.inputView.setError(new StringBuilder()
                    .append(attribute.getDisplayValue())
                    .append(" is required.")
                    .toString());
        } else if (attribute.getControlType() == 2 &&
                attribute.getValueType() == 3 ||
                attribute.getControlType() == 2 &&
                        attribute.getValueType() == 5) {
            TimeZone manila = TimeZone.getTimeZone("Asia/Manila");
            long current = Calendar.getInstance().getTimeInMillis();

            holder.inputView.setVisibility(View.GONE);
            holder.inputLayout.setVisibility(View.VISIBLE);
            holder.spinner.setVisibility(View.GONE);

            // Each bind replaces the button's listener, so a tap always acts on the attribute
            // currently bound to this row.
            holder.dateButton.setOnClickListener(v -> {

                DatePickerDialog pickerDialog;

                // Value type 3 picks a date only; otherwise a time is picked after the date
                if (attribute.getValueType() == 3) {
                    // Only the date is set on c, so the stored time of day is the clock time at
                    // the moment of picking.
                    pickerDialog = new DatePickerDialog(v.getContext(), (view, year, month, dayOfMonth) -> {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);

                        long epochMillis = c.getTimeInMillis();

                        String dateCaseFormat = new StringBuilder().append(view.getContext().getString(R.string.label_backslash)).append("/Date(").append(epochMillis).append("+0800)").append(view.getContext().getString(R.string.label_backslash)).append("/").toString();

                        // The entry value is whatever DateUtil derives from the epoch
                        // milliseconds, while the field shows DateUtil's date text.
                        attribute.setEntryValue(String.valueOf(DateUtil.toEntryValue(epochMillis)));

                        holder.dateInput.setText(String.format("%s", DateUtil.formatDate(epochMillis)));
                        holder.dateInput.setError(null);
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                } else {
                    // Value type 5 goes through AttributeDateSetListener, which follows the date
                    // with a time picker.
                    pickerDialog = new DatePickerDialog(v.getContext(), new AttributeDateSetListener(this, attribute, holder), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
                // current was read when the row was bound, so no date after that instant can be
                // picked, even if the button is tapped much later.
                pickerDialog.getDatePicker().setMaxDate(current);
                pickerDialog.show();
            });

            if (!attribute.getHasError()) return;

            // Date rows with the flag set show the same required message on the date field.
            holder.dateInput.setError(new StringBuilder()
                    .append(attribute.getDisplayValue())
                    .append(" is required.")
                    .toString());

        } else if (attribute.getControlType() == 1) {

            holder.inputView.setVisibility(View.GONE);
            holder.inputLayout.setVisibility(View.GONE);
            holder.spinner.setVisibility(View.VISIBLE);

            // Without a value list the row shows the spinner but binds no entries to it.
            if (attribute.getAttributesValue() == null) return;

            List<GetAttributes.CaseAttributes.AttributeValueList> spinnerListDefault = attribute.getAttributesValue();
            List<String> spinnerListWithoutId = new ArrayList<>();

            // Sorts the attribute's own list in place by sortOrder compared as text, so 10 sorts
            // before 2.
            Collections.sort(spinnerListDefault, (lhs, rhs) -> String.valueOf(lhs.sortOrder).compareTo(String.valueOf(rhs.sortOrder)));

            for (GetAttributes.CaseAttributes.AttributeValueList attributeValueList : spinnerListDefault) {
                spinnerListWithoutId.add(attributeValueList.displayValue);
            }

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(holder.itemView.getContext(), R.layout.item_spinner_default, spinnerListWithoutId);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner.setAdapter(spinnerAdapter);
            // A rebound row shows its stored choice again instead of falling back to the first.
            holder.spinner.setSelection(Math.max(0, spinnerListWithoutId.indexOf(attribute.getEntryValue())));

            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the selected entry's display text, the same text that indexOf matches
                    // when the row is bound again.
                    attribute.setEntryValue(attribute.getAttributesValue().get(position).displayValue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    /**
     * Holds the row's views; inputWatcher is kept so the next bind can remove the previous watcher
     * before it reuses the field.
     */
    class CaseAttributeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public EditText inputView;
        public ConstraintLayout inputLayout;
        public EditText dateInput;
        public ImageButton dateButton;
        public Spinner spinner;
        public TextWatcher inputWatcher;

        public CaseAttributeViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvCaseTitle);
            inputView = itemView.findViewById(R.id.etCaseAttribute);
            spinner = itemView.findViewById(R.id.spCaseAttr);
            inputLayout = itemView.findViewById(R.id.clCaseAttributes);
            dateInput = itemView.findViewById(R.id.etAttrDate);
            dateButton = itemView.findViewById(R.id.btnAttrDate);
        }

    }
}
