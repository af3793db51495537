/*
 * Fetches the database's writable connection on each call and creates its own table the first time
 * this instance touches it. Reads rebuild Purchase2 objects from the rows, oldest first. Writes
 * insert, delete or update by purchase token and then read the whole table again to publish it.
 * loadAll, getItems and queryPurchaseHistory are other names for getAll, as updateFlags is for
 * setFlags.
 */
package app.launcher;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SupportSQLiteDatabase;

import dralalio.launcher.savesystem.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored purchases of the pro upgrade, a table of the launcher's database keyed by purchase
 * token. Every write publishes the new list to observeStatus().
 */
public final class PurchaseDao {
    private static final String TABLE = "pro_purchases";

    public final Database database;
    private final MutableLiveData<List<Purchase2>> status = new MutableLiveData<>();
    /**
     * Guarded by the lock on db(). The flag belongs to one instance, so a second DAO runs CREATE
     * TABLE IF NOT EXISTS again, which leaves an existing table as it is.
     */
    private boolean created;

    public PurchaseDao(Database database) {
        this.database = database;
    }

    private synchronized SupportSQLiteDatabase db() {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        if (!created) {
            // Columns map one to one onto Purchase2 fields, except order_token, which holds the
            // field token.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (purchase_token TEXT NOT NULL PRIMARY KEY, "
                    + "sku TEXT NOT NULL, time INTEGER NOT NULL, order_token TEXT, jwt TEXT, "
                    + "flags INTEGER NOT NULL, acknowledged_at INTEGER)");
            created = true;
        }
        return db;
    }

    public List<Purchase2> getAll() {
        List<Purchase2> purchases = new ArrayList<>();
        // The column order here fixes the indexes 0 to 6 read below.
        Cursor cursor = db().query("SELECT purchase_token, sku, time, order_token, jwt, flags, acknowledged_at FROM "
                + TABLE + " ORDER BY time");
        try {
            while (cursor.moveToNext()) {
                Purchase2 purchase = new Purchase2(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5));
                // Replaces the value the constructor derived from flag 2, so a stored null stays
                // null even when flag 2 is set.
                purchase.acknowledgedAt = cursor.isNull(6) ? null : cursor.getLong(6);
                purchases.add(purchase);
            }
        } finally {
            cursor.close();
        }
        return purchases;
    }

    public List<Purchase2> loadAll() {
        return getAll();
    }

    public List<Purchase2> getItems() {
        return getAll();
    }

    public List<Purchase2> queryPurchaseHistory() {
        return getAll();
    }

    /** The stored purchases, published again after every write. */
    public LiveData<List<Purchase2>> observeStatus() {
        return status;
    }

    private void changed() {
        // getAll runs on the calling thread. postValue delivers on the main thread, and of several
        // posts made before delivery only the last list arrives.
        status.postValue(getAll());
    }

    private static ContentValues valuesOf(Purchase2 purchase) {
        ContentValues values = new ContentValues();
        values.put("purchase_token", purchase.purchaseToken);
        values.put("sku", purchase.sku);
        values.put("time", purchase.time);
        values.put("order_token", purchase.token);
        values.put("jwt", purchase.jwt);
        values.put("flags", purchase.flags);
        // A null acknowledgedAt is stored as SQL NULL.
        values.put("acknowledged_at", purchase.acknowledgedAt);
        return values;
    }

    public void insertAll(List<Purchase2> purchases) {
        SupportSQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Purchase2 purchase : purchases) {
                // A row with the same purchase token is replaced whole. The transaction makes the
                // batch land all or not at all, and an exception skips the publish.
                db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, valuesOf(purchase));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    public void deleteAll(List<Purchase2> purchases) {
        SupportSQLiteDatabase db = db();
        for (Purchase2 purchase : purchases) {
            // Each delete runs on its own, outside a transaction; an empty list still publishes.
            db.delete(TABLE, "purchase_token = ?", new Object[]{purchase.purchaseToken});
        }
        changed();
    }

    private void updateColumn(String purchaseToken, ContentValues values) {
        // An unknown token updates no row but still publishes the list.
        db().update(TABLE, SQLiteDatabase.CONFLICT_NONE, values, "purchase_token = ?", new Object[]{purchaseToken});
        changed();
    }

    public void updateJwt(String purchaseToken, String jwt) {
        ContentValues values = new ContentValues();
        values.put("jwt", jwt);
        updateColumn(purchaseToken, values);
    }

    public void setFlags(String purchaseToken, int flags) {
        ContentValues values = new ContentValues();
        values.put("flags", flags);
        updateColumn(purchaseToken, values);
    }

    public void updateFlags(String purchaseToken, int flags) {
        // Writes the whole flags value; update(token, bits) clears chosen bits instead.
        setFlags(purchaseToken, flags);
    }

    public void updateSku(String purchaseToken, String sku) {
        ContentValues values = new ContentValues();
        values.put("sku", sku);
        updateColumn(purchaseToken, values);
    }

    public void updateToken(String purchaseToken, String orderToken) {
        ContentValues values = new ContentValues();
        values.put("order_token", orderToken);
        updateColumn(purchaseToken, values);
    }

    public void updateTime(String purchaseToken, long time) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        updateColumn(purchaseToken, values);
    }

    public void updateAcknowledged(String purchaseToken, Long acknowledgedAt) {
        ContentValues values = new ContentValues();
        values.put("acknowledged_at", acknowledgedAt);
        updateColumn(purchaseToken, values);
    }

    /**
     * Clears the given flag bits of one purchase, or of every purchase when purchaseToken is null,
     * so that a following refresh checks them again.
     */
    public void update(String purchaseToken, int clearFlags) {
        for (Purchase2 purchase : getAll()) {
            if (purchaseToken != null && !purchaseToken.equals(purchase.purchaseToken)) {
                continue;
            }
            // Example: flags 0x31 with clearFlags 0x30 store 0x01. A row with none of those bits
            // is left untouched.
            if ((purchase.flags & clearFlags) != 0) {
                ContentValues values = new ContentValues();
                values.put("flags", purchase.flags & ~clearFlags);
                db().update(TABLE, SQLiteDatabase.CONFLICT_NONE, values, "purchase_token = ?",
                        new Object[]{purchase.purchaseToken});
            }
        }
        // Publishes once, even when no row changed.
        changed();
    }
}
