package app.launcher;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public class SystemJobInfoConverter {
    public static final String TAG = WorkLogger.tagFor("SystemJobInfoConverter");

    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context) {
        // The application context lives as long as the process, so no Activity is held here.
        context = context.getApplicationContext();
        componentName = new ComponentName(context, SystemJobService.class);
    }
}
