/*
 * Keeps a month label button in step with a scrolling list: on each scroll it picks a position,
 * stores a value derived from it on the calendar and relabels the button, and when scrolling stops
 * it announces the label for accessibility.
 */
package app.launcher;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.PYG7vNRzrzOZ8Sec5KwT;
import com.google.android.material.datepicker.VWB76mieqMkcP6L6k;

public class MonthScrollListener extends RecyclerView.OnScrollListener {

    public final VWB76mieqMkcP6L6k adapter;
    public final PYG7vNRzrzOZ8Sec5KwT calendar;
    public final MaterialButton monthButton;

    public MonthScrollListener(PYG7vNRzrzOZ8Sec5KwT materialCalendar, VWB76mieqMkcP6L6k monthsPagerAdapter, MaterialButton materialButton) {
        this.calendar = materialCalendar;
        this.adapter = monthsPagerAdapter;
        this.monthButton = materialButton;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView's idle state, so the label is announced once per settled scroll
        // rather than on every frame.
        if (newState == 0) {
            recyclerView.announceForAccessibility(monthButton.getText());
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The sign of dx picks which position is read: negative dx uses AA0vhjAT0zRvNYHQmIOat,
        // zero or positive uses NqyvmlTtHYVYnt0Pr81G1.
        int position = dx < 0 ? calendar.ycAo7fwzyKQ5y95Odn3().AA0vhjAT0zRvNYHQmIOat() : calendar.ycAo7fwzyKQ5y95Odn3().NqyvmlTtHYVYnt0Pr81G1();
        calendar.z5oTeM1LdfjCrtkW = adapter.zf2nhPMeztKkTPiBw1Qy2NjBcFq3G(position);
        Button button = monthButton;
        VWB76mieqMkcP6L6k monthsPagerAdapter = adapter;
        button.setText(monthsPagerAdapter.h2H4FwrHiTlUQAKg3Zu9a9FwPthC.t7OaKNedTmuwK71i.L8cuqZvBUgQj(position).h2H4FwrHiTlUQAKg3Zu9a9FwPthC(monthsPagerAdapter.vza0VodUgpCI));
    }

}
