package dralalio.launcher.savesystem;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.launcher.ActionSink;
import app.launcher.ActionSink_Impl;
import app.launcher.ConfigStore;
import app.launcher.ConfigStore_Impl;
import app.launcher.DatabaseSchema;
import app.launcher.FeedDao;
import app.launcher.FeedDao_Impl;
import app.launcher.ProfileDao;
import app.launcher.RecordDao;
import app.launcher.RecordDao_Impl;
import app.launcher.SettingsDao;
import app.launcher.SharedDefaultDao;
import app.launcher.TimeHelper;
import app.launcher.TimeHelper_Impl;
import app.launcher.UsageDao;
import app.launcher.UsageDao_Impl;

/**
 * The implementation of Database that Room's annotation processor would generate: it creates the
 * tables of the current schema (DatabaseSchema), runs the migrations the builder was given and
 * hands out one instance of each data access object. Room.databaseBuilder finds it by name.
 */
public final class Database_Impl extends Database {
    private volatile ConfigStore _configStore;
    private volatile UsageDao _usageDao;
    private volatile RecordDao _recordDao;
    private volatile FeedDao _feedDao;
    private volatile TimeHelper _timeHelper;
    private volatile ActionSink _actionSink;
    private volatile ProfileDao _profileDao;
    private volatile SettingsDao _settingsDao;
    private volatile SharedDefaultDao _sharedDefaultDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(DatabaseSchema.VERSION) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        for (String statement : DatabaseSchema.CREATE_STATEMENTS) {
                            db.execSQL(statement);
                        }
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        for (String table : DatabaseSchema.TABLES) {
                            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                        }
                        if (mCallbacks != null) {
                            for (RoomDatabase.Callback callback : mCallbacks) {
                                callback.onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        if (mCallbacks != null) {
                            for (RoomDatabase.Callback callback : mCallbacks) {
                                callback.onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        if (mCallbacks != null) {
                            for (RoomDatabase.Callback callback : mCallbacks) {
                                callback.onOpen(db);
                            }
                        }
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        return DatabaseSchema.validate(db);
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }
                }, DatabaseSchema.IDENTITY_HASH, DatabaseSchema.IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), DatabaseSchema.TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : DatabaseSchema.TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public ConfigStore configStore() {
        if (_configStore == null) {
            synchronized (this) {
                if (_configStore == null) {
                    _configStore = new ConfigStore_Impl(this);
                }
            }
        }
        return _configStore;
    }

    @Override
    public UsageDao usageDao() {
        if (_usageDao == null) {
            synchronized (this) {
                if (_usageDao == null) {
                    _usageDao = new UsageDao_Impl(this);
                }
            }
        }
        return _usageDao;
    }

    @Override
    public RecordDao recordDao() {
        if (_recordDao == null) {
            synchronized (this) {
                if (_recordDao == null) {
                    _recordDao = new RecordDao_Impl(this);
                }
            }
        }
        return _recordDao;
    }

    @Override
    public FeedDao feedDao() {
        if (_feedDao == null) {
            synchronized (this) {
                if (_feedDao == null) {
                    _feedDao = new FeedDao_Impl(this);
                }
            }
        }
        return _feedDao;
    }

    @Override
    public TimeHelper timeHelper() {
        if (_timeHelper == null) {
            synchronized (this) {
                if (_timeHelper == null) {
                    _timeHelper = new TimeHelper_Impl(this);
                }
            }
        }
        return _timeHelper;
    }

    @Override
    public ActionSink actionSink() {
        if (_actionSink == null) {
            synchronized (this) {
                if (_actionSink == null) {
                    _actionSink = new ActionSink_Impl(this);
                }
            }
        }
        return _actionSink;
    }

    @Override
    public ProfileDao profileDao() {
        if (_profileDao == null) {
            synchronized (this) {
                if (_profileDao == null) {
                    _profileDao = new ProfileDao() {
                    };
                }
            }
        }
        return _profileDao;
    }

    @Override
    public SettingsDao settingsDao() {
        if (_settingsDao == null) {
            synchronized (this) {
                if (_settingsDao == null) {
                    _settingsDao = new SettingsDao() {
                    };
                }
            }
        }
        return _settingsDao;
    }

    @Override
    public SharedDefaultDao sharedDefault() {
        if (_sharedDefaultDao == null) {
            synchronized (this) {
                if (_sharedDefaultDao == null) {
                    _sharedDefaultDao = new SharedDefaultDao() {
                    };
                }
            }
        }
        return _sharedDefaultDao;
    }
}
