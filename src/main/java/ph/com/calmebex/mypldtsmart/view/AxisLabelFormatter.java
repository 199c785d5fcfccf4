/*
 * Maps chart axis values to text by truncating each value to an int and using it as an index into
 * the label list; an index outside the list gives an empty string.
 */
package ph.com.calmebex.mypldtsmart.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class AxisLabelFormatter extends ValueFormatter {

    private List<String> labels;

    public AxisLabelFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {

        int key = (int) value;

        return key >= 0 && key < labels.size() ? labels.get((int) value) : "";
    }
}
