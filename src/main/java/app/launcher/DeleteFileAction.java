/*
 * Deletes one file from a coroutine, and holds a lambda that confirms a custom font's deletion.
 * Both invoke and invokeSuspend call File.delete, ignore its boolean result, send any
 * RuntimeException to ErrorReporter rather than let it escape, and return Unit. The nested Confirm
 * lambda shows a DeleteFileConfirmation dialog through the font manager's dialog host and returns
 * true.
 */
package app.launcher;

import java.io.File;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class DeleteFileAction extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final File file;

    public DeleteFileAction(File file, Continuation<? super DeleteFileAction> continuation) {
        super(3, (Continuation) continuation);
        this.file = file;
    }

    /**
     * Deletes the file directly; only the third argument is read, as a continuation, and the first
     * two are ignored.
     */
    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Continuation continuation = (Continuation) obj3;
        File file = this.file;
        new DeleteFileAction(file, continuation);
        ResultKt.throwOnFailure(Unit.INSTANCE);
        try {
            // delete returns false rather than throwing when the file is missing, so only runtime
            // errors such as a SecurityException reach the reporter.
            file.delete();
        } catch (RuntimeException e) {
            ErrorReporter.report(e, null, 2);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine resumed with a failure, before the file is touched.
        ResultKt.throwOnFailure(obj);
        try {
            this.file.delete();
        } catch (RuntimeException e) {
            ErrorReporter.report(e, null, 2);
        }
        return Unit.INSTANCE;
    }

    /**
     * Long click on a custom font (the other DeleteFileAction of the code, moved here): asks
     * whether to delete the file.
     */
    public static final class Confirm extends Lambda implements Function1 {
        public final FontManager fontManager;
        public final File file;

        public Confirm(FontManager fontManager, File file) {
            super(1);
            this.fontManager = fontManager;
            this.file = file;
        }

        @Override
        public Object invoke(Object view) {
            DialogLauncher.show$default(this.fontManager.getDialogHost(), false,
                    null, new DeleteFileConfirmation(this.fontManager, this.file), 3, null);
            return Boolean.TRUE;
        }
    }
}
