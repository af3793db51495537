/*
 * Builds the community section of the preference tree as one nested screen whose entries open
 * external pages, share the app, rate it, send mail, show credits or open a press page.
 * buildScreen fills a child builder with these entries, builds it, attaches the result to the
 * parent builder and returns it. Each entry's click listener resolves strings through the host
 * context, starts an activity or helper, and logs a named analytics event. Two entries depend on
 * remote config values read once while the screen is built, and the first five entries get colored
 * chip icons from createIconDrawable.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;

import de.Maxr1998.modernpreferences.PreferencesAdapter;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class CommunityPreferenceScreen extends PreferenceScreenBase {
    public CommunityPreferenceScreen(HomeScreen host) {
        // Hands the host and a fixed key string to the base class; buildScreen later reads
        // this.key for the child screen.
        super(host, "KEY_SCREEN_COMMUNITY");
    }

    /**
     * Entries are created and added one after another; the rate and mail entries are skipped when
     * their config flag is Boolean.FALSE, so the built screen has eight to ten entries.
     */
    @Override
    public PreferenceScreen buildScreen(ScreenContext state, PreferenceScreen.Builder builder) {
        // The child builder reuses the parent builder's context, so the child's resources resolve
        // the same way as the parent's.
        PreferenceScreen.Builder push = new PreferenceScreen.Builder(builder.context, this.key);
        push.titleRes = R.string.pref_category_community;
        push.iconRes = R.drawable.ic_group_24dp;
        push.collapseIcon = false;
        // The first five entries share one layout: a title and summary given as resource ids, plus
        // a chip icon tinted with a brand color resource.
        PreferenceItem preferenceItem = new PreferenceItem("KEY_DISCORD");
        preferenceItem.titleRes = R.string.pref_discord;
        preferenceItem.summaryRes = R.string.pref_discord_summary_new;
        preferenceItem.icon = createIconDrawable(R.drawable.ic_logo_discord_foreground_svg, R.color.discord);
        preferenceItem.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                // The tapped row is used twice: as the intent's source view and as the origin for
                // the launch animation options.
                View view = holder.itemView;
                Context context = CommunityPreferenceScreen.this.host;
                String string = context.getString(R.string.discord_link);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
                IntentHelper.setSourceView(intent, false, 1, view);
                Animations animations = Animations.DEFAULT;
                Bundle viewOptions = animations.makeOptionsFromView(view);
                // makeOptionsFromView may return null, and startActivity then falls back to the
                // default options built from the context.
                Bundle options = viewOptions == null ? animations.makeDefaultOptions(context) : viewOptions;
                // ActivityNotFoundException has to be caught before the broader Exception; the
                // reverse order makes the second catch unreachable, which Java rejects at compile
                // time.
                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    // No app can handle the VIEW intent for this address, so the user sees a short
                    // "not available" message instead of a crash.
                    Toasts.showToast(context, R.string.error_app_not_available, context, 0);
                } catch (Exception e) {
                    ErrorToasts.showError(context, R.string.error_unknown, context, 0, e, null);
                }
                // This runs after the try block and both catches, so the event is logged whether
                // the launch succeeded, found no app or failed.
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_discord", null, 2);
                // Every listener in this screen returns false, whatever happened while it ran.
                return false;
            }
        };
        push.addItem(preferenceItem);
        PreferenceItem preferenceItem2 = new PreferenceItem("KEY_TWITTER");
        preferenceItem2.titleRes = R.string.pref_twitter;
        preferenceItem2.summaryRes = R.string.pref_twitter_summary;
        preferenceItem2.icon = createIconDrawable(R.drawable.ic_logo_twitter_foreground, R.color.twitter);
        // Same launch sequence as the first entry: VIEW intent, source view, animation options,
        // two catch branches, then logging.
        preferenceItem2.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                View view = holder.itemView;
                Context context = CommunityPreferenceScreen.this.host;
                String string = context.getString(R.string.twitter_link);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
                IntentHelper.setSourceView(intent, false, 1, view);
                Animations animations = Animations.DEFAULT;
                Bundle viewOptions = animations.makeOptionsFromView(view);
                Bundle options = viewOptions == null ? animations.makeDefaultOptions(context) : viewOptions;
                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    Toasts.showToast(context, R.string.error_app_not_available, context, 0);
                } catch (Exception e) {
                    ErrorToasts.showError(context, R.string.error_unknown, context, 0, e, null);
                }
                // Each entry logs its own event name, so the names must stay distinct for the
                // events to be told apart.
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_twitter", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem2);
        PreferenceItem preferenceItem3 = new PreferenceItem("KEY_MEDIUM");
        preferenceItem3.titleRes = R.string.pref_medium;
        preferenceItem3.summaryRes = R.string.pref_medium_summary;
        preferenceItem3.icon = createIconDrawable(R.drawable.ic_logo_medium_foreground, R.color.medium);
        preferenceItem3.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                // Unlike the entries around it, this one hands only the context and address string
                // to Coroutines.openLink, with no source view, no animation options and no local
                // try/catch.
                Context context = CommunityPreferenceScreen.this.host;
                Coroutines.openLink(context, context.getString(R.string.medium_link));
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_medium", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem3);
        PreferenceItem preferenceItem4 = new PreferenceItem("KEY_TELEGRAM");
        preferenceItem4.titleRes = R.string.pref_telegram_group;
        preferenceItem4.summaryRes = R.string.pref_telegram_group_summary;
        preferenceItem4.icon = createIconDrawable(R.drawable.ic_logo_telegram_foreground, R.color.telegram);
        // Same launch sequence and error handling as the first entry, reading its address from a
        // string resource.
        preferenceItem4.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                View view = holder.itemView;
                Context context = CommunityPreferenceScreen.this.host;
                String string = context.getString(R.string.telegram_discussion_group_link);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
                IntentHelper.setSourceView(intent, false, 1, view);
                Animations animations = Animations.DEFAULT;
                Bundle viewOptions = animations.makeOptionsFromView(view);
                Bundle options = viewOptions == null ? animations.makeDefaultOptions(context) : viewOptions;
                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    Toasts.showToast(context, R.string.error_app_not_available, context, 0);
                } catch (Exception e) {
                    ErrorToasts.showError(context, R.string.error_unknown, context, 0, e, null);
                }
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_telegram", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem4);
        PreferenceItem preferenceItem5 = new PreferenceItem("KEY_REDDIT");
        preferenceItem5.titleRes = R.string.pref_reddit;
        preferenceItem5.summaryRes = R.string.pref_reddit_summary;
        preferenceItem5.icon = createIconDrawable(R.drawable.ic_logo_reddit_foreground_svg, R.color.reddit);
        // Same launch sequence as the first entry; only the address resource and the event name
        // differ.
        preferenceItem5.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                View view = holder.itemView;
                Context context = CommunityPreferenceScreen.this.host;
                String string = context.getString(R.string.reddit_link);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
                IntentHelper.setSourceView(intent, false, 1, view);
                Animations animations = Animations.DEFAULT;
                Bundle viewOptions = animations.makeOptionsFromView(view);
                Bundle options = viewOptions == null ? animations.makeDefaultOptions(context) : viewOptions;
                try {
                    context.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    Toasts.showToast(context, R.string.error_app_not_available, context, 0);
                } catch (Exception e) {
                    ErrorToasts.showError(context, R.string.error_unknown, context, 0, e, null);
                }
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_reddit", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem5);
        PreferenceItem preferenceItem6 = new PreferenceItem("KEY_SHARE_APP");
        // From here on, entries set an already resolved title string and a plain icon resource
        // instead of titleRes, summaryRes and a chip icon.
        preferenceItem6.title = this.host.getString(R.string.pref_share);
        preferenceItem6.iconRes = R.drawable.ic_share_24dp;
        preferenceItem6.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                Context context = CommunityPreferenceScreen.this.host;
                String string = context.getString(R.string.app_name_untranslated);
                // ACTION_SEND with type text/plain lets any app that accepts plain text be offered
                // in the chooser.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", string);
                // The body is the concatenation_newline format string filled with two arguments:
                // the untranslated app name and the store link resource.
                intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.concatenation_newline, string, context.getString(R.string.play_store_link)));
                try {
                    // The chooser intent gets NEW_TASK, CLEAR_TASK and TASK_ON_HOME OR'd into one
                    // flag value before it starts with the default animation options.
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.pref_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME), Animations.DEFAULT.makeDefaultOptions(context));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    ErrorReporter.report(e, null, 2);
                }
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_share", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem6);
        // Rate and contact entries are hidden only when their flag is explicitly false.
        Object bool = homeScreen.remoteConfig.getValue("show_rate_button");
        // Intrinsics.areEqual is null-safe, so a missing value compares as unequal and the entry
        // stays visible. For example, null or Boolean.TRUE shows it, and so does the String
        // "false", since it is not equal to Boolean.FALSE.
        Boolean disabled = Boolean.FALSE;
        if (!Intrinsics.areEqual(bool, disabled)) {
            PreferenceItem preferenceItem7 = new PreferenceItem("KEY_RATE");
            preferenceItem7.title = this.host.getString(R.string.pref_rate);
            preferenceItem7.iconRes = R.drawable.ic_star;
            preferenceItem7.clickListener = new PreferenceItem.OnClickListener() {
                @Override
                public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                    View view = holder.itemView;
                    // canHandle receives the tapped row; a false result only adds a toast, and the
                    // event below is logged in both cases.
                    if (!CommunityPreferenceScreen.this.homeScreen.storeChecker.canHandle(view)) {
                        Context context = CommunityPreferenceScreen.this.host;
                        Toasts.showToast(context, R.string.error_app_not_available, context, 0);
                    }
                    AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_rate", null, 2);
                    return false;
                }
            };
            push.addItem(preferenceItem7);
        }
        // Same test as the rate entry, reusing the Boolean.FALSE constant and reading the config
        // value again instead of a stored copy.
        if (!Intrinsics.areEqual(homeScreen.remoteConfig.getValue("show_contact_via_mail_button"), disabled)) {
            PreferenceItem preferenceItem8 = new PreferenceItem("KEY_CONTACT_VIA_MAIL");
            preferenceItem8.title = this.host.getString(R.string.pref_contact_us);
            preferenceItem8.iconRes = R.drawable.ic_mail_outline_white_24dp;
            preferenceItem8.clickListener = new PreferenceItem.OnClickListener() {
                @Override
                public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                    MailHelper mailhelper = MailHelper.INSTANCE;
                    Context context = CommunityPreferenceScreen.this.host;
                    // The subject is the mail_subject format filled with a literal version string;
                    // the body is empty and the last argument is null.
                    mailhelper.sendMail(context, context.getString(R.string.mail_subject, "1.6.1"), "", null);
                    AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_contact_via_mail", null, 2);
                    return false;
                }
            };
            push.addItem(preferenceItem8);
        }
        PreferenceItem preferenceItem9 = new PreferenceItem("KEY_CREDITS");
        preferenceItem9.title = this.host.getString(R.string.pref_credits);
        preferenceItem9.iconRes = R.drawable.ic_theaters_24dp;
        preferenceItem9.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                // Here the event is logged before navigating, so it is recorded even if navigation
                // throws.
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_credits", null, 2);
                HomeScreen homeScreen = CommunityPreferenceScreen.this.home;
                // The credits page is built from this.home, while navigation goes through
                // this.homeScreen's navigator.
                CommunityPreferenceScreen.this.homeScreen.navigator.navigate(new CreditsPage(homeScreen));
                return false;
            }
        };
        push.addItem(preferenceItem9);
        PreferenceItem preferenceItem10 = new PreferenceItem("KEY_PRESS_KIT");
        preferenceItem10.title = this.host.getString(R.string.pref_press_kit);
        preferenceItem10.iconRes = R.drawable.ic_sticky_note_2_24dp;
        preferenceItem10.clickListener = new PreferenceItem.OnClickListener() {
            @Override
            public final boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder) {
                // This address is a literal in code rather than a string resource, so it does not
                // change with locale.
                Coroutines.openLink(CommunityPreferenceScreen.this.host, "https://help.app.example/article/83-press-kit");
                AnalyticsManager.logEvent(CommunityPreferenceScreen.this.analytics, "pref_press_kit", null, 2);
                return false;
            }
        };
        push.addItem(preferenceItem10);
        // The same built instance is attached to the parent builder and returned, so the caller
        // and the parent hold one screen object.
        PreferenceScreen push2 = push.build();
        builder.addItem(push2);
        return push2;
    }

    /**
     * Loads the foreground drawable, resolves the color resource to a color int, and wraps both in
     * a ChipDrawable along with the fixed -1 and 1.5f arguments; it uses this.home's context,
     * while the click listeners use this.host.
     */
    public final Drawable createIconDrawable(int drawableRes, int backgroundColorRes) {
        Context context = this.home.context;
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        return new ChipDrawable(context, drawable, -1, ContextCompat.getColor(context, backgroundColorRes), 1.5f);
    }

    /**
     * The title is a plain key string rather than a resource id, so callers get this exact text
     * back untranslated.
     */
    @Override
    public String getTitle() {
        return "pref_screen_community";
    }
}
