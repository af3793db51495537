package dralalio.launcher.savesystem;

import app.launcher.AbstractDecoder;
import app.launcher.AbstractEncoder;
import app.launcher.ActionSink;
import androidx.room.RoomDatabase;
import app.launcher.ConfigStore;
import app.launcher.FeedDao;
import app.launcher.ProfileDao;
import app.launcher.RecordDao;
import app.launcher.SettingsDao;
import app.launcher.SharedDefaultDao;
import app.launcher.TimeHelper;
import app.launcher.UsageDao;

/**
 * Database class that exposes available data access objects
 */
public abstract class Database extends RoomDatabase {
    /**
     * Each accessor is abstract, and the concrete database supplies the instance. Callers reach
     * every data access object and helper through this single type.
     */
    public abstract ProfileDao profileDao();
    public abstract UsageDao usageDao();
    public abstract RecordDao recordDao();
    public abstract FeedDao feedDao();
    public abstract SettingsDao settingsDao();
    public abstract SharedDefaultDao sharedDefault();
    public abstract TimeHelper timeHelper();
    public abstract AbstractDecoder decoder();
    public abstract AbstractEncoder encoder();
    public abstract ActionSink actionSink();
    public abstract ConfigStore configStore();
}
