/*
 * Represents each built-in launcher action as a menu item chosen by an integer type code. The
 * constructor resolves the label and icon for the code through the Factory companion and then
 * stores the code. onAction dispatches on the same code: it focuses search, shows the calendar,
 * starts an intent, switches work-profile quiet mode, opens settings or the pro screen, shows a
 * popup, or posts a restart request through the controller's live state. Intent launches never
 * throw out of onAction, because each failure becomes a toast or an error dialog instead.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.scope.Scope;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.util.SwitchCaseException;

import java.lang.ref.WeakReference;
import java.util.Objects;

/** A system action (search, assistant, calendar, ...) as a menu item; {@link #type} says which. */
public final class SystemAction extends DrawableMenuItem {
	/**
	 * This is the only Factory instance. The constructor calls it in the super(...) argument list,
	 * where instance methods cannot run yet.
	 */
	public static final Factory Companion = new Factory(null);
    public final boolean toggleable;
    /**
     * Holds the code given to the constructor. onAction dispatches on it and getActionId returns
     * it, and it is final, so it never changes.
     */
    public final int type;

    /**
     * A stateless singleton that takes one argument. It is published through the controller's live
     * state to request that the activity restart.
     */
    public static final class ClearReferenceAction extends Lambda implements Function1 {
        /**
         * The object keeps no state, so one shared instance serves every restart request that
         * onAction posts.
         */
        public static final ClearReferenceAction INSTANCE = new ClearReferenceAction();

        public ClearReferenceAction() {
            super(1);
        }

        @Override
        public Object invoke(Object t) {
            // The argument must be a WeakReference to a LauncherActivity. Any other type fails the
            // cast with a ClassCastException.
            LauncherActivity activity = (LauncherActivity) ((WeakReference) t).get();
            // A cleared reference means the activity is already gone. In that case nothing is
            // restarted, but Unit is still returned.
            if (activity != null) {
                LauncherActivity launcherActivity = activity;
                // The local strong reference keeps the activity alive only for this call.
                ActivityHelper.restart(launcherActivity);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * A stateless singleton that takes four arguments and is passed to the superclass as the click
     * listener. Its result is always Unit.
     */
    public static final class ClickHandler extends Lambda implements Function4 {
        public static final ClickHandler INSTANCE = new ClickHandler();

        public ClickHandler() {
            super(4);
        }

        @Override
        public Object invoke(Object object, Object object2, Object object3, Object object4) {
            // The casts fix the argument types. A caller that passes anything else gets a
            // ClassCastException before Unit is returned.
            DrawableMenuItem item = (DrawableMenuItem) object;
            View itemView = (View) object2;
            OptionItem clickInfo = (OptionItem) object3;
            Bundle extras = (Bundle) object4;
            return Unit.INSTANCE;
        }
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {}

        /**
         * Codes 4 and 6 share one icon but have different labels in labelOf. A new type code must
         * be added here, in labelOf and in onAction.
         */
        private int iconOf(int i) {
            Factory companion = Companion;
            Objects.requireNonNull(companion);
            // Example: code 17 gives ic_switch_off_24dp here and turn_on_work_apps in labelOf.
            // This matches onAction 17, which turns quiet mode off.
            switch (i) {
                case 1:
                    return R.drawable.ic_search_24dp;
                case 2:
                    return R.drawable.ic_calendar_24dp;
                case 3:
                    return R.drawable.ic_microphone;
                case 4:
                case 6:
                    return R.drawable.ic_google;
                case 24:
                    return R.drawable.ic_history_rounded_24;
                case 90:
                    return R.drawable.ic_coin;
                case 100:
                    return R.drawable.ic_replay_24dp;
                case 20:
                    return R.drawable.ic_niagara_outlined_with_spark;
                case 21:
                    return R.drawable.ic_settings_24dp;
                case 16:
                    return R.drawable.ic_switch_on_24dp;
                case 17:
                    return R.drawable.ic_switch_off_24dp;
                case 18:
                    return R.drawable.ic_sun_24dp;
                // A code without a case, such as 5 or 19, throws here with the code attached.
                default:
                    throw new SwitchCaseException(i);
            }
        }

        /**
         * The label is read from the item context's resources when the item is constructed, so it
         * follows the locale that is active at that moment.
         */
        private String labelOf(ItemContext itemContext, int i) {
            Factory companion = Companion;
            // The label comes from the resources of the item context's Android context.
            android.content.Context context = itemContext.context;
            Objects.requireNonNull(companion);
            int labelRes;
            // Example: labelOf(ctx, 100) picks recreate_activity, which matches onAction 100,
            // where the restart is requested.
            switch (i) {
                case 1:
                    labelRes = R.string.pref_category_search;
                    break;
                case 2:
                    labelRes = R.string.calendar_dialog_title;
                    break;
                case 3:
                    labelRes = R.string.voice_assistant;
                    break;
                case 4:
                    labelRes = R.string.pref_google_button;
                    break;
                case 6:
                    labelRes = R.string.google_news_feed;
                    break;
                case 24:
                    labelRes = R.string.recently_installed_apps_popup_title;
                    break;
                case 90:
                    labelRes = R.string.coin_flip;
                    break;
                case 100:
                    labelRes = R.string.recreate_activity;
                    break;
                case 20:
                    labelRes = R.string.purchase_pro_title;
                    break;
                case 21:
                    labelRes = R.string.pref_title;
                    break;
                case 16:
                    labelRes = R.string.turn_off_work_apps;
                    break;
                case 17:
                    labelRes = R.string.turn_on_work_apps;
                    break;
                case 18:
                    labelRes = R.string.toggle_leisure_feed;
                    break;
                default:
                    throw new SwitchCaseException(i);
            }
            // labelRes is assigned on every branch that does not throw, so the string is always looked
            // up.
            return context.getResources().getString(labelRes);
        }
    }

    public SystemAction(IconContext context, int i) {
        // The label and the icon are both resolved from the same type code before the object
        // exists. Both lookups must cover exactly the same codes; an unknown code throws
        // SwitchCaseException during construction, so no item is created.
        super(context, 0, Companion.labelOf(context, i), Companion.iconOf(i), null, ClickHandler.INSTANCE, i, true, i == 24, 18);
        this.type = i;
        // Type 24 is the only type that is not toggleable, so it is also the only type that cannot
        // be pinned. The same check on type 24 is passed to the superclass.
        this.toggleable = i != 24;
    }

    @Override
    public boolean isPinnable() {
        return this.toggleable;
    }

    @Override
    public void onAction(HomeScreen homeScreen, View view, OptionItem clickInfo, Bundle bundle) {
        // Every case ends in a return or a throw, so no case falls through into the next.
        switch (this.type) {
            case 1:
                // The search shortcut focuses the toolbar's search field (SearchToolbar follows
                // the focus requests).
                SearchHosts.getToolbarState(homeScreen).getFocusRequests().setValue(true);
                return;
            case 2:
                homeScreen.calendarDialog.show();
                return;
            case 3: {
                // The voice-command action is implicit, so whichever installed app handles it is
                // opened. The configureIntent call, the source bounds and the options steps below
                // are the same for every launch in this method.
                Intent intent3 = new Intent("android.intent.action.VOICE_COMMAND");
                Context context = this.context;
                ResultMessages.configureIntent(intent3, false, 1);
                // Source bounds are set only when there is a view. With a null view they are
                // cleared by passing null.
                intent3.setSourceBounds(view != null ? ViewBounds.getBounds(view) : null);
                Animations animations = Animations.INSTANCE;
                Bundle options = animations.makeOptions(view);
                // makeOptions can return null, for example when there is no view. The default
                // options from the context are used in that case.
                if (options == null) {
                    options = animations.makeDefaultOptions(context);
                }
                Bundle options2 = options;
                // Neither failure escapes the method. A missing handler shows the "app not
                // available" toast, and any other exception is shown in an error dialog with the
                // exception attached.
                try {
                    context.startActivity(intent3, options2);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toasts.show(context, R.string.error_app_not_available, context, 0);
                    return;
                } catch (Exception e) {
                    ErrorDialogs.show(context, R.string.error_unknown, context, 0, e, null);
                    return;
                }
            }
            case 4: {
                Context context2 = this.context;
                // The package is set explicitly, so only that app can receive the action. If it is
                // not installed, the launch ends in ActivityNotFoundException.
                Intent intent = new Intent("com.google.android.googlequicksearchbox.TEXT_ASSIST").setPackage("com.google.android.googlequicksearchbox");
                ResultMessages.configureIntent(intent, false, 1);
                intent.setSourceBounds(view != null ? ViewBounds.getBounds(view) : null);
                Animations animations2 = Animations.INSTANCE;
                Bundle options3 = animations2.makeOptions(view);
                if (options3 == null) {
                    options3 = animations2.makeDefaultOptions(context2);
                }
                Bundle options4 = options3;
                try {
                    context2.startActivity(intent, options4);
                    return;
                } catch (ActivityNotFoundException unused2) {
                    Toasts.show(context2, R.string.error_app_not_available, context2, 0);
                    return;
                } catch (Exception e2) {
                    ErrorDialogs.show(context2, R.string.error_unknown, context2, 0, e2, null);
                    return;
                }
            }
            case 6: {
                Context context2 = this.context;
                // Uses an explicit component with MAIN and LAUNCHER so the named activity opens
                // directly.
                ComponentName componentName = new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity");
                Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(componentName);
                ResultMessages.configureIntent(intent, false, 1);
                intent.setSourceBounds(view != null ? ViewBounds.getBounds(view) : null);
                Animations animations2 = Animations.INSTANCE;
                Bundle options3 = animations2.makeOptions(view);
                if (options3 == null) {
                    options3 = animations2.makeDefaultOptions(context2);
                }
                Bundle options4 = options3;
                // started is set on every path through the try block, so the fallback below is
                // reached only after a failure has already been shown to the user.
                boolean started;
                try {
                    context2.startActivity(intent, options4);
                    started = true;
                } catch (ActivityNotFoundException unused2) {
                    Toasts.show(context2, R.string.error_app_not_available, context2, 0);
                    started = false;
                } catch (Exception e2) {
                    ErrorDialogs.show(context2, R.string.error_unknown, context2, 0, e2, null);
                    started = false;
                }
                if (started) {
                    return;
                }
                // Open the store listing when the app itself could not be started.
                Intent intent2 = new Intent("android.intent.action.VIEW");
                // Runs only when the first launch failed, either because no activity matched or
                // because another error was reported. If the store listing cannot open either, the
                // user sees a second message after the first one.
                intent2.setData(new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", "com.google.android.googlequicksearchbox").build());
                // The referrer extra carries an android-app URI built from this launcher's own
                // package name, so the opened screen can see where the request came from.
                intent2.putExtra("android.intent.extra.REFERRER", new Uri.Builder().scheme("android-app").authority(context2.getPackageName()).build());
                ResultMessages.configureIntent(intent2, false, 1);
                intent2.setSourceBounds(view != null ? ViewBounds.getBounds(view) : null);
                // The options are built again from the same view for this second launch. They fall
                // back to the context's defaults when makeOptions returns null.
                Bundle options5 = animations2.makeOptions(view);
                if (options5 == null) {
                    options5 = animations2.makeDefaultOptions(context2);
                }
                try {
                    context2.startActivity(intent2, options5);
                    return;
                } catch (ActivityNotFoundException unused3) {
                    Toasts.show(context2, R.string.error_app_not_available, context2, 0);
                    return;
                } catch (Exception e3) {
                    ErrorDialogs.show(context2, R.string.error_unknown, context2, 0, e3, null);
                    return;
                }
            }
            // Type 16 turns quiet mode on (work apps off) and type 17 turns it off, as their labels
            // in labelOf say.
            case 16:
                homeScreen.userCache.setQuietModeForAll(true);
                return;
            case 17:
                homeScreen.userCache.setQuietModeForAll(false);
                return;
            case 18: {
                Scope scope = (Object) this instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) this).getScope() : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope();
                Objects.requireNonNull((AppPreferences) scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null));
                throw new IllegalArgumentException("Failed requirement.");
            }
            case 20: {
                // Opens the pro screen from the clicked view, which may be null.
                homeScreen.getUpgrade().openProScreenAsync(view);
                return;
            }
            case 21:
                // Opens the settings screen with the home screen's context and passes the clicked
                // view on as it is.
                SettingsActivity.Companion.showScreen(homeScreen.context, view);
                return;
            case 24:
                // The fallback toast is shown only when view is null. If a view is present,
                // handleClick runs and its boolean result is boxed, which is never null. This
                // means the early return is taken whether the handler returns true or false.
                if ((view != null ? Boolean.valueOf(homeScreen.popupController.showPopup(this, clickInfo, view)) : null) != null) {
                    return;
                }
                // This line is reached only with a null view, and the toast uses the generic error
                // text.
                Context context3 = this.context;
                Toasts.show(context3, R.string.error_unknown, context3, 0);
                return;
            case 90:
                return;
            case 100:
                HomeActivityController screenController = homeScreen.activityController;
                LiveState liveState = screenController.cacheHolder;
                // The pending flag is set before the value is published, so an observer that
                // reacts to the new value already sees the pending flag as true.
                liveState.pending.set(true);
                // The posted action takes a WeakReference to the activity. If the activity has
                // already been collected, the restart is skipped instead of keeping a dead
                // activity alive.
                liveState.setValue(ClearReferenceAction.INSTANCE);
                return;
            // Unreachable for any instance created by the constructor, because the constructor
            // already rejects unknown type codes.
            default:
                throw new SwitchCaseException(this.type);
        }
    }

    /** The action's type under the name the home feed uses. */
    public final int getActionId() {
        // Returns the constructor's code unchanged, for example 21 for the settings action.
        return this.type;
    }
}
