/*
 * A one-argument Kotlin function object that takes the database it is given, rewrites
 * Widget.alignment values 1 and 2 to 0 and 1 with two UPDATE statements, and returns Unit; a
 * single shared INSTANCE is created at class load.
 */
package app.launcher;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Shifts every stored widget alignment value down by one.
public final class AlignmentMigration extends Lambda implements Function1 {
   public static final AlignmentMigration INSTANCE = new AlignmentMigration();

   public AlignmentMigration() {
      super(1);
   }

   @Override
   public Object invoke(Object arg) {
      SupportSQLiteDatabase database = (SupportSQLiteDatabase)arg;
      // The 1-to-0 update must run first, because if 2-to-1 ran before it, the rows just moved
      // from 2 would be caught again and end up at 0.
      database.execSQL("UPDATE Widget SET alignment = 0 WHERE alignment = 1");
      database.execSQL("UPDATE Widget SET alignment = 1 WHERE alignment = 2");
      return Unit.INSTANCE;
   }
}
