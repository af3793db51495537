/*
 * Shows a calendar list dialog whose adapter is rebuilt whenever the shared data or the device
 * time changes. The constructor wires up the adapter and registers for both callbacks. onDismiss
 * undoes both registrations and flags the adapter for a later refresh.
 */
package app.launcher;

import android.app.Activity;
import android.view.ContextThemeWrapper;

public final class CalendarPickerDialog extends ListDialog<CalendarDialog.Data> implements DeviceInfo.TimeListener, CalendarDialog.Callback {

    public final CalendarFeedAdapter adapter;

    public CalendarPickerDialog(DialogHost host, CalendarDialog.Data dispatcher) {
        super(host, dispatcher, dralalio.launcher.R.string.calendar_dialog_title, false, 8);
        Activity activity = host.getActivity();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, dralalio.launcher.R.style.WeatherOnBackground);
        // The version check comes first, so the rationale query, which exists from API 23, runs
        // only on newer platforms.
        boolean showRationale = !dispatcher.permissionGranted && FeatureFlags.isAtLeastM && host.getActivity().shouldShowRequestPermissionRationale("android.permission.READ_CALENDAR");
        CalendarFeedAdapter calendarAdapter = new CalendarFeedAdapter(super.settings, wrapper, dispatcher, showRationale);
        this.adapter = calendarAdapter;
        super.settings.getDeviceInfo().addTimeListener(this);
        super.recyclerView.setAdapter(calendarAdapter);
        dispatcher.listener = this;
    }

    @Override // DeviceInfo.TimeListener
    public void onTimeChanged(long time) {
        // The data is refreshed before the rebuild so the new items reflect the new time.
        data.refresh();
        this.adapter.rebuildItems();
    }


    @Override
    public void onDismiss()
    {
        data.listener = null;
        super.settings.getDeviceInfo().removeTimeListener(this);
        this.adapter.hasPendingRefresh = true;
        super.onDismiss();
    }



    @Override
    public void onDataChanged() {
        this.adapter.rebuildItems();
    }
}
