/*
 * Click listener that steps a date picker back one position. It takes a number from the picker,
 * subtracts one, and if the result is still zero or more, gives the adapter's entry at that index
 * to the picker.
 */
package app.launcher;

import android.view.View;

import com.google.android.material.datepicker.PYG7vNRzrzOZ8Sec5KwT;
import com.google.android.material.datepicker.VWB76mieqMkcP6L6k;

public class DatePickerClickListener implements View.OnClickListener {
    public final PYG7vNRzrzOZ8Sec5KwT picker;
    public final VWB76mieqMkcP6L6k adapter;

    public DatePickerClickListener(PYG7vNRzrzOZ8Sec5KwT picker,
                                   VWB76mieqMkcP6L6k adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int previousPosition =
                picker.ycAo7fwzyKQ5y95Odn3().NqyvmlTtHYVYnt0Pr81G1()
                        - 1;
        // When the picker reports 0, the index would be -1, so the click does nothing instead of
        // asking the adapter for a negative position.
        if (previousPosition >= 0) {
            picker.f2HbNzh6tfYaUbo7SZ51PRa(
                    adapter.zf2nhPMeztKkTPiBw1Qy2NjBcFq3G(
                            previousPosition));
        }
    }
}
