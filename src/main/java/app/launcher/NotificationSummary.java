/*
 * Turns one NotificationItem into what an expanded notification row shows: timestamp, title, text,
 * icon, picture, action items, an optional inline reply and per-sender message rows. The
 * constructor does all the work in a fixed order. Actions are gathered first so the reply can be
 * picked from them and moved to the front. Messaging-style extras are then parsed into a
 * MessagingStyleData that feeds the title, text and icon. The remaining extras fill the text when
 * there is no messaging data. Koin supplies the shortcut resolver and icon shape lazily, and the
 * constructor reads them only when a conversation shortcut exists.
 */
package app.launcher;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.graphics.drawable.IconCompat;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * Implements KoinComponent so the two Koin-backed lazy fields can reach a Koin instance through
 * getKoin.
 */
public final class NotificationSummary implements KoinComponent {

    /**
     * Shared avatar factory, reached as Companion from the constructor to draw a fallback avatar
     * for message senders without an icon.
     */
    public static final IconFactory Companion = new IconFactory(null);

    /**
     * Resolved through ShortcutLazy on the first getValue; SYNCHRONIZED mode makes concurrent
     * first reads run the Koin lookup only once.
     */
    public final Lazy shortcutResolver = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ShortcutLazy(this, null, null));
    /**
     * Same pattern through ConfigLazy for IconShapeManager; its icon shape is passed to the
     * shortcut resolver when a conversation shortcut icon is loaded.
     */
    public final Lazy iconShape = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ConfigLazy(this, null, null));
    /**
     * A fresh AtomicBoolean from FlagFactory, created on first access with the default
     * synchronized lazy mode.
     */
    public final Lazy flag = LazyKt.lazy(FlagFactory.INSTANCE);

    public final long timestamp;
    public final CharSequence title;
    public final CharSequence text;
    public final Drawable icon;
    public final Drawable picture;
    public final ReplyAction replyAction;
    public final List<ActionItem> actions;
    public final List<MessageItem> messages;


    /**
     * Intermediate result of messaging-style parsing. It holds either one sender's joined text
     * with an empty message list, or a null text with one MessageItem per sender run. The
     * constructor reads its title, text, icon and messages.
     */
    public static final class MessagingStyleData {
        public final Drawable icon;
        public final CharSequence title;
        public final CharSequence text;
        public final List<MessageItem> messages;

        public MessagingStyleData(Drawable drawable, CharSequence title, CharSequence text, List<MessageItem> messages) {
            this.icon = drawable;
            this.title = title;
            this.text = text;
            this.messages = messages;
        }
    }

    /**
     * Built by the constructor for each of the last six sender runs; icon and title may be null
     * when no sender is known.
     */
    public static final class MessageItem {
        public final Drawable icon;
        public final CharSequence title;
        public final CharSequence text;

        public MessageItem(Drawable drawable, CharSequence title, CharSequence text) {
            this.icon = drawable;
            this.title = title;
            this.text = text;
        }

        /** The sender's name. */
        public CharSequence getName() {
            return title;
        }

        /** The sender's consecutive messages. */
        public CharSequence getMessage() {
            return text;
        }
    }

    /**
     * Stateless holder for createAvatar; the marker argument is ignored.
     */
    public static final class IconFactory {
        public IconFactory(DefaultConstructorMarker marker) {
        }

        /**
         * Builds a fallback avatar for a chat person. It returns null when the person has no name,
         * a letter icon when the name starts with a letter, and otherwise a person glyph. Both are
         * drawn on a background derived from seedColor, with a contrasting foreground.
         */
        public final Drawable createAvatar(Context context, ChatPerson person, int seedColor, boolean isAdaptive) {
            CharSequence sequence = person.name;
            if (sequence == null || sequence.length() == 0) {
                return null;
            }
            // The key, when present, decides the color shift, so two people with the same name but
            // different keys can get different shades; without a key the name is hashed.
            CharSequence key = person.key;
            if (key == null) {
                key = sequence;
            }
            int hash = key.hashCode();

            int backgroundColor = seedColor;
            if (isAdaptive) {
                // shift the lightness by the person's key, less near the ends of the range
                double luminance = ColorUtils.calculateLuminance(seedColor);
                // jitter lies in 0..7; Math.abs of Integer.MIN_VALUE stays negative, but that
                // value is divisible by 8, so the remainder is still 0.
                int jitter = Math.abs(hash) % 8;
                float f = 4;
                // offset is jitter/4 - 0.5, raised by how far luminance is below 0.1 and lowered
                // by how far it is above 0.9. Example: luminance 0.5 with jitter 6 gives 1.5 - 0.5
                // = 1.0, so shift is 20; jitter 0 gives -0.5, so shift is -10.
                float offset = ((((float) jitter) / f) - 0.5F) + ((float) Math.max(0.1F - luminance, 0.0d)) - ((float) Math.max(0.1F - (1.0F - luminance), 0.0d));
                int shift = (int) ((offset) * 20.0F);
                double[] lab = {0, 0, 0};
                ColorUtils.colorToLAB(seedColor, lab);
                // LAB lightness is subtracted by shift with a floor of 0 when it is at least 4, so
                // 60 with shift 20 becomes 40 and with shift -10 becomes 70; below 4 the shift is
                // added with a ceiling of 100.
                if (lab[0] >= 4) {
                    lab[0] = Math.max(0, lab[0] - shift);
                } else {
                    lab[0] = Math.min(100, lab[0] + shift);
                }
                backgroundColor = ColorUtils.LABToColor(lab[0], lab[1], lab[2]);
            }

            // Foreground color from ContrastHelper, starting from white (-1) against the computed
            // background; it colors both the letter and the glyph.
            int textColor = ContrastHelper.DEFAULT.contrastColor(-1, backgroundColor, true, 2.0);
            Character firstChar = StringsKt.firstOrNull(sequence);
            // firstChar cannot be null here because the name is nonempty; a leading digit, symbol
            // or surrogate character selects the ic_person chip instead of a letter icon.
            return (firstChar == null || !Character.isLetter(firstChar.charValue()))
                    ? new ChipDrawable(context, ContextCompat.getDrawable(context, R.drawable.ic_person), textColor, backgroundColor, 0.0F, 16)
                    : new TextIconDrawable(context, String.valueOf(firstChar.charValue()), textColor, backgroundColor, null, false, 0.0F, false, 112);
        }
    }

    /**
     * Appends the summaryText extra, but only when FeatureFlags.messagingStyleSupported is false
     * and the summary is nonempty; callers invoke it after the body, so the summary ends the text.
     */
    public final void appendSummary(Bundle bundle, SpannableStringBuilder spannableStringBuilder) {
        CharSequence summary;
        if (FeatureFlags.messagingStyleSupported || (summary = bundle.getCharSequence("android.summaryText")) == null || summary.length() == 0) {
            return;
        }
        // When body text precedes it, a normal newline plus a half-height newline leave a small
        // gap; an empty builder gets the summary with no leading break.
        if (spannableStringBuilder.length() > 0) {
            spannableStringBuilder.append('\n');
            spannableStringBuilder.append("\n", new RelativeSizeSpan(0.5f), 0);
        }
        spannableStringBuilder.append(summary);
    }

    /**
     * Appends the plain text extra, or nothing when it is null or empty; it is the fallback for
     * templates without a richer body.
     */
    public final void appendText(Bundle bundle, SpannableStringBuilder spannableStringBuilder) {
        CharSequence text = bundle.getCharSequence("android.text");
        if (text == null || text.length() == 0) {
            return;
        }
        spannableStringBuilder.append(text);
    }

    /**
     * Reads everything from the item once: every final field is assigned here and none is
     * recomputed later.
     */
    public NotificationSummary(NotificationItem notification) {
        Drawable value;
        Drawable id;

        // Uses the current time when the item has no sort time.
        this.timestamp = notification.sortTime == null ? ItemDefaults.now() : notification.sortTime;

        CharSequence text;
        final Bundle extras = notification.extras;
        final String template = notification.template;
        final CharSequence bigTitle = extras.getCharSequence("android.title.big");
        final Context context = notification.context;
        final Notification rawNotification = notification.notification;
        final ContentModel contentModel = notification.getContentModel();
        int themedColor = notification.getRowColor();
        final List<Notification.Action> actions = notification.channel.smartActions;
        final NotificationSnapshot channel = notification.channel;
        final Collection<ActionItem> persons = notification.persons;
        final Context actionContext = context;
        final Notification sourceNotification = notification.notification;
        final ArrayList actionList = new ArrayList();
        // Wearable actions take priority, but they are read only when
        // FeatureFlags.messagingStyleSupported is false and the extras carry a wearable extender;
        // at most the first three are converted, and any that fromAction rejects are dropped
        // without replacement.
        if (!FeatureFlags.messagingStyleSupported && sourceNotification.extras.containsKey("android.wearable.EXTENSIONS")) {
            final List wearableActions = new Notification.WearableExtender(sourceNotification).getActions();
            if (wearableActions != null && !wearableActions.isEmpty()) {
                final int min = Math.min(wearableActions.size(), 3);
                for (int i = 0; i < min; i++) {
                    final ActionItem item = ActionItem.Companion.fromAction((Notification.Action) wearableActions.get(i));
                    if (item != null) {
                        actionList.add(item);
                    }
                }
            }
        }
        // Native actions are used only when the wearable pass produced nothing, including the case
        // where every wearable action was rejected; again only the first three are tried.
        if (actionList.isEmpty()) {
            final Notification.Action[] nActions = sourceNotification.actions;
            if (nActions != null && nActions.length != 0) {
                final int nativeCount = Math.min(nActions.length, 3);
                for (int j = 0; j < nativeCount; j++) {
                    final ActionItem item = ActionItem.Companion.fromAction(nActions[j]);
                    if (item != null) {
                        actionList.add(item);
                    }
                }
            }
        }
        // At most two smart actions fill the room left up to four: with 3 actions one is added,
        // and with 0, 1 or 2 actions two are added. actionList holds at most three here, so
        // freeSlots is at least 1.
        int freeSlots = Math.min(4 - actionList.size(), 2);
        if (freeSlots > 0 && !actions.isEmpty() && FeatureFlags.contextualActionsSupported) {
            final int extraCount = Math.min(actions.size(), freeSlots);
            for (int k = 0; k < extraCount; k++) {
                final Notification.Action nAction = actions.get(k);
                final CharSequence title = nAction.title;
                Drawable actionDrawable = null;
                final Icon actionIcon = nAction.getIcon();
                if (actionIcon != null) {
                    actionDrawable = actionIcon.loadDrawable(actionContext);
                }
                // Smart actions are wrapped directly instead of through fromAction; the drawable
                // stays null when the action has no icon.
                actionList.add(new ActionItem(nAction, title, actionDrawable, nAction.actionIntent, null));
            }
        }
        // Person items are appended after all actions without a cap, so the list can exceed four
        // entries.
        if (!persons.isEmpty()) {
            actionList.addAll(persons);
        }
        ReplyAction replyAction = null;
        // Picks the first item in list order whose Notification.Action offers a free-form
        // RemoteInput and has a pending intent; items whose action is null are skipped.
        if (!actionList.isEmpty()) {
            Iterator iterator = actionList.iterator();
            Object match = null;

            while (iterator.hasNext()) {
                final ActionItem item = (ActionItem) iterator.next();
                Notification.Action itemAction = item.action;

                if (itemAction == null) {
                    continue;
                }

                RemoteInput input = null;

                RemoteInput[] remoteInputs = itemAction.getRemoteInputs();
                if (remoteInputs != null) {
                    RemoteInput freeForm = null;
                    int count = remoteInputs.length;
                    // Only the first RemoteInput that allows free-form input counts, because a
                    // choice-only input cannot carry a typed reply.
                    for (int index = 0; index < count; index++) {
                        RemoteInput candidate = remoteInputs[index];
                        if (candidate.getAllowFreeFormInput()) {
                            freeForm = candidate;
                            break;
                        }
                    }
                    input = freeForm;
                }

                if (input == null || itemAction.actionIntent == null) {
                    continue;
                }

                // Suggested replies come from the channel's smartReplies first, then from the
                // input's fixed choices, and otherwise are an empty list.
                List replies = channel.smartReplies;
                if (replies.isEmpty()) {
                    CharSequence[] choices = input.getChoices();
                    replies = choices == null ? null : ArraysKt.toList(choices);
                    if (replies == null) {
                        replies = CollectionsKt.emptyList();
                    }
                }
                // Keeps at most three suggestions; subList returns a view over the source list,
                // not a copy.
                if (replies.size() > 3) {
                    replies = replies.subList(0, 3);
                }
                match = new ReplyAction(notification, item, itemAction, itemAction.actionIntent, input, replies);
                break;
            }
            replyAction = (ReplyAction) match;
        }
        this.replyAction = replyAction;
        // Moves the reply item to the front so it becomes the first action: [A, B(reply), C]
        // becomes [B, A, C], and nothing changes when it is already first.
        if (replyAction != null) {
            final ActionItem replyItem = replyAction.actionItem;
            if (!actionList.isEmpty() && CollectionsKt.first(actionList) != replyItem) {
                actionList.remove(replyItem);
                actionList.add(0, replyItem);
            }
        }
        this.actions = actionList;

        final boolean equal = Intrinsics.areEqual(template, "android.app.Notification$MessagingStyle");
        MessagingStyleData data = null;
        // Conversation parsing runs only for MessagingStyle notifications when
        // FeatureFlags.messagingStyleSupported is true; otherwise data stays null and the plain
        // extras drive the title and text.
        if (FeatureFlags.messagingStyleSupported && equal) {
            final boolean isGroup = notification.isGroupConversation;
            final Parcelable[] parcelables = extras.getParcelableArray("android.messages");
            // Without a messages array, data stays null even for a MessagingStyle notification.
            if (parcelables != null) {
                final CharSequence conversationTitle = extras.getCharSequence("android.conversationTitle");
                // The self person is parsed from the extras only if some group turns out to have
                // no sender.
                Lazy selfPerson = LazyKt.lazy(new SelfPersonLoader(extras));
                List<ChatMessage> chatMessages = ChatMessage.Companion.fromParcelables(parcelables);
                List groups;
                // Messages are grouped into runs of consecutive messages with the same sender key:
                // the person's key, else the name, or null when a message has no sender. A single
                // message forms one group directly.
                if (chatMessages.size() < 2) {
                    if (chatMessages.isEmpty()) {
                        groups = CollectionsKt.emptyList();
                    } else {
                        ChatMessage firstMessage = (ChatMessage) CollectionsKt.first(chatMessages);
                        ChatPerson sender = firstMessage.sender;
                        CharSequence senderKey;
                        if (sender == null) {
                            senderKey = null;
                        } else {
                            String key = sender.key;
                            senderKey = key == null ? sender.name : key;
                        }
                        groups = Collections.singletonList(new MessageGroup(senderKey, firstMessage));
                    }
                } else {
                    final ArrayList chatGroupingList = new ArrayList(6);
                    MessageGroup currentGroup = null;
                    CharSequence lastKey = null;
                    for (ChatMessage message : chatMessages) {
                        ChatPerson sender = message.sender;
                        CharSequence senderKey;
                        if (sender == null) {
                            senderKey = null;
                        } else {
                            String key = sender.key;
                            if (key == null) {
                                senderKey = sender.name;
                            } else {
                                senderKey = key;
                            }
                        }

                        // A new group starts whenever the key differs from the previous message's;
                        // TextUtils.equals treats two nulls as equal, so consecutive sender-less
                        // messages merge. Example: senders A, A, B, A give three groups [A, A],
                        // [B], [A].
                        if (currentGroup == null || !TextUtils.equals(senderKey, lastKey)) {
                            currentGroup = new MessageGroup(senderKey, message);
                            chatGroupingList.add(currentGroup);
                            lastKey = senderKey;
                        } else {
                            currentGroup.messages.add(message);
                        }
                    }
                    groups = chatGroupingList;
                }
                // A single group outside a group conversation collapses into one block: its texts
                // joined by newlines become the text, and the messages list stays empty.
                if (groups.size() == 1 && !isGroup) {
                    final StringBuilder sb = new StringBuilder();
                    final MessageGroup group = (MessageGroup) CollectionsKt.single(groups);
                    Drawable personIcon = null;
                    // The block's icon is built from the group only when
                    // FeatureFlags.conversationIconSupported is set; otherwise the later icon
                    // fallbacks apply.
                    if (FeatureFlags.conversationIconSupported) {
                        personIcon = group.createIcon(actionContext, themedColor);
                    }
                    CharSequence cs = conversationTitle;
                    // The title falls back from the conversation title to the group sender's name,
                    // then to the self person's name, and may end up null.
                    if (cs == null || cs.length() == 0) {
                        ChatPerson person = group.sender;
                        if (person == null) {
                            person = (ChatPerson) selfPerson.getValue();
                        }
                        cs = (person == null) ? null : person.name;
                    }
                    final int lastIndex = CollectionsKt.getLastIndex(group.messages);
                    int position = 0;
                    final Iterator<ChatMessage> messageIterator = group.messages.iterator();
                    while (messageIterator.hasNext()) {
                        Object next = messageIterator.next();
                        int nextPosition = position + 1;
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        sb.append(((ChatMessage) next).text);
                        // A newline follows every message except the last, so three messages give
                        // "a\nb\nc".
                        if (position != lastIndex) {
                            sb.append('\n');
                        }
                        position = nextPosition;
                    }
                    data = new MessagingStyleData(personIcon, cs, sb, CollectionsKt.emptyList());
                } else {
                    final ArrayList<MessageItem> messageList = new ArrayList<>();
                    // Only the last six groups are kept: with 10 groups the loop covers indices 4
                    // to 9, and with 4 groups it covers 0 to 3.
                    for (int n4 = Math.max(groups.size() - 6, 0), n5 = groups.size(); n4 < n5; ++n4) {
                        final MessageGroup group = (MessageGroup) groups.get(n4);
                        ChatPerson person2 = group.sender;
                        // A sender-less group is shown as the self person, which may itself be
                        // null.
                        if (person2 == null) {
                            person2 = (ChatPerson) selfPerson.getValue();
                        }

                        // last index of group
                        final int lastIndex = CollectionsKt.getLastIndex(group.messages);

                        Drawable avatar = null;
                        if (person2 != null) {
                            IconCompat iconCompat = person2.icon;
                            if (iconCompat == null) {
                                avatar = null;
                            } else {
                                avatar = iconCompat.loadDrawable(actionContext);
                            }

                            // When the person's IconCompat is missing or loads to null,
                            // createAvatar builds an avatar from the row color with adaptive
                            // shading; a null person leaves the avatar null.
                            if (avatar == null) {
                                avatar = Companion.createAvatar(actionContext, person2, notification.getRowColor(), true);
                            }
                        }

                        final CharSequence senderName = (person2 == null) ? null : person2.name;

                        final MessageTextSelector textSelector = MessageTextSelector.INSTANCE;
                        // Joins the group's texts with newlines through MessageTextSelector; a
                        // limit of -1 means no truncation, so the "..." marker is never added.
                        final String joined = CollectionsKt.joinToString(group.messages, "\n", "", "", -1, "...", textSelector);

                        messageList.add(new MessageItem(avatar, senderName, joined));
                    }

                    Drawable conversationIcon = null;
                    // One-to-one chats take the icon of the first group with a known sender; group
                    // conversations use the notification's large icon instead.
                    if (!isGroup) {
                        MessageGroup found = null;
                        for (Object candidate : groups) {
                            if (((MessageGroup) candidate).sender != null) {
                                found = (MessageGroup) candidate;
                                break;
                            }
                        }
                        if (found != null) {
                            conversationIcon = found.createIcon(actionContext, themedColor);
                        }
                    } else {
                        final Icon largeIcon = rawNotification.getLargeIcon();
                        if (largeIcon != null) {
                            conversationIcon = largeIcon.loadDrawable(actionContext);
                        }
                    }
                    // Multi-row data carries only the conversation title, with no sender fallback,
                    // and no text, so the text field becomes empty below.
                    data = new MessagingStyleData(conversationIcon, conversationTitle, null, messageList);
                }
            }
        }
        List<MessageItem> messageItems;
        if (data == null) {
            messageItems = null;
        } else {
            messageItems = data.messages;
        }
        // messages is empty when there is no messaging data, never null.
        this.messages = (messageItems == null) ? CollectionsKt.emptyList() : messageItems;

        CharSequence title;

        // Title precedence: a nonempty messaging-style title; else the content model's subtitle
        // when there is no big title; else the big title, unless it equals the content model's
        // title, in which case the title is null.
        final boolean hasConversationTitle = !(data == null || (text = data.title) == null || text.length() == 0);
        if (hasConversationTitle) {
            title = data.title;
        } else if (bigTitle == null || bigTitle.length() == 0) {
            title = contentModel.subtitle;
        } else {
            title = Intrinsics.areEqual(contentModel.title, bigTitle) ? null : bigTitle;
        }

        // A nonempty subText is joined to the title with the concatenation_dot format string, or
        // stands alone when the title is empty.
        final CharSequence subText = extras.getCharSequence("android.subText");
        if (subText != null && subText.length() != 0) {
            if (title != null && title.length() != 0) {
                title = context.getString(R.string.concatenation_dot, title, subText);
            } else {
                title = subText;
            }
        }
        this.title = title;

        // Messaging data supplies the text directly; a null text, as in the multi-row case,
        // becomes an empty string.
        if (data != null) {
            text = data.text;
            if (text == null) {
                text = "";
            }
        } else {
            // Otherwise the text is built into a SpannableStringBuilder from the extras; the
            // labeled block lets the car-extender path skip the template switch once it has
            // written the text.
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            Bundle textExtras = notification.extras;
            buildText:
            {
                // Car unread-conversation extras are used only when
                // FeatureFlags.messagingStyleSupported is false and FeatureFlags.iconApiSupported
                // is true, and only if both participants and messages are nonempty; otherwise
                // control falls through to the template switch.
                if (!FeatureFlags.messagingStyleSupported && FeatureFlags.iconApiSupported && textExtras.containsKey("android.car.EXTENSIONS")) {
                    final Notification.CarExtender.UnreadConversation unreadConversation = new Notification.CarExtender(rawNotification).getUnreadConversation();
                    boolean handled = false;
                    if (unreadConversation != null) {
                        final String[] participants = unreadConversation.getParticipants();
                        final String[] messages = unreadConversation.getMessages();

                        if (participants != null && participants.length != 0 && messages != null && messages.length != 0) {
                            final StringBuilder names = new StringBuilder();
                            // Nonempty participant names are joined with ", " according to their
                            // array position, and the result is set in bold (style 1) on its own
                            // line.
                            for (int length3 = participants.length, position = 0, index = 0; index < length3; ++index) {
                                final String str = participants[index];
                                if (str != null && str.length() != 0) {
                                    names.append(str);
                                    if (position < unreadConversation.getParticipants().length - 1) {
                                        names.append(", ");
                                    }
                                }
                                ++position;
                            }

                            if (names.length() > 0) {
                                spannableStringBuilder.append(names, new StyleSpan(1), 0).append('\n');
                            }

                            // Each nonempty message is appended; every message except the one at
                            // the last array position is preceded by a newline and followed by a
                            // half-height newline.
                            for (int length5 = messages.length, position = 0, index = 0; index < length5; ++index) {
                                final String str2 = messages[index];
                                if (str2 != null && str2.length() != 0) {
                                    if (position < messages.length - 1) {
                                        spannableStringBuilder.append('\n');
                                    }
                                    spannableStringBuilder.append(str2);
                                    if (position < messages.length - 1) {
                                        spannableStringBuilder.append("\n", new RelativeSizeSpan(0.5f), 0);
                                    }
                                }
                                ++position;
                            }
                            // The summary ends the car text, as it does for the big-text and inbox
                            // templates below.
                            appendSummary(notification.extras, spannableStringBuilder);
                            handled = true;
                        }
                    }
                    if (handled) {
                        break buildText;
                    }
                }
                // The template decides how the body is formed; a null or unlisted template uses
                // only the plain text extra, with no summary.
                final String template2 = notification.template;
                if (template2 != null) {
                    switch (template2) {
                        case "android.app.Notification$BigTextStyle":
                        case "android.app.Notification$BigPictureStyle": {
                            // Big text and big picture share this branch: bigText when nonempty,
                            // otherwise the plain text, followed by the summary.
                            final CharSequence bigText = textExtras.getCharSequence("android.bigText");
                            if (bigText == null || bigText.length() == 0) {
                                appendText(textExtras, spannableStringBuilder);
                            } else {
                                spannableStringBuilder.append(bigText);
                            }
                            appendSummary(textExtras, spannableStringBuilder);
                            break;
                        }
                        // Inbox lines are appended in order, skipping null or empty ones, with a
                        // newline and a half-height newline after each line that is not last in
                        // the array, then the summary.
                        case "android.app.Notification$InboxStyle": {
                            final CharSequence[] charSequenceArray = textExtras.getCharSequenceArray("android.textLines");
                            if (charSequenceArray != null && charSequenceArray.length != 0) {
                                for (int lineCount = charSequenceArray.length, index = 0; index < lineCount; ++index) {
                                    final CharSequence line = charSequenceArray[index];
                                    if (line != null && line.length() != 0) {
                                        spannableStringBuilder.append(line);
                                        if (index < charSequenceArray.length - 1) {
                                            spannableStringBuilder.append('\n').append("\n", new RelativeSizeSpan(0.5f), 0);
                                        }
                                    }
                                }
                            }

                            appendSummary(textExtras, spannableStringBuilder);
                            break;
                        }
                        default:
                            appendText(textExtras, spannableStringBuilder);
                            break;
                    }
                } else {
                    appendText(textExtras, spannableStringBuilder);
                }
            }

            // SpannableStringBuilder.append copies spans from Spanned input, so
            // TextAppearanceSpans in the notification's text come along; all of them are removed
            // so the row's own text appearance applies, while the added bold and relative-size
            // spans stay.
            final TextAppearanceSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), TextAppearanceSpan.class);
            for (int length = spans.length, i = 0; i < length; ++i) {
                final TextAppearanceSpan span = spans[i];
                spannableStringBuilder.removeSpan(span);
            }

            text = spannableStringBuilder;
        }
        this.text = text;

        // Icon precedence: the conversation shortcut's icon shaped by the current icon shape, when
        // FeatureFlags.shortcutsSupported is set and a shortcut exists; then the messaging data
        // icon; then the large icon when FeatureFlags.iconApiSupported is set. Reading the two
        // Koin lazies here triggers their first lookup.
        if (FeatureFlags.shortcutsSupported && notification.channel.conversationShortcut != null) {
            value = ((ShortcutResolver) this.shortcutResolver.getValue()).loadIcon(notification.channel.conversationShortcut, ((IconShapeManager) this.iconShape.getValue()).getIconShape());
        } else {
            value = null;
        }

        Drawable iconDrawable = value;
        if (iconDrawable == null) {
            if (data != null && (id = data.icon) != null) {
                iconDrawable = id;
            } else if (FeatureFlags.iconApiSupported) {
                final Icon largeIcon = rawNotification.getLargeIcon();
                iconDrawable = largeIcon != null ? largeIcon.loadDrawable(context) : null;
            }
        }

        // As a last resort, the small icon, or the ic_bell drawable when there is none, is wrapped
        // in TintedCircleDrawable with the row color.
        if (iconDrawable == null) {
            Icon smallIcon;
            Drawable baseIcon;
            if (FeatureFlags.iconApiSupported && (smallIcon = rawNotification.getSmallIcon()) != null) {
                baseIcon = smallIcon.loadDrawable(context);
            } else {
                baseIcon = null;
            }
            if (baseIcon == null) {
                baseIcon = ContextCompat.getDrawable(context, R.drawable.ic_bell);
            }
            // mutate() gives this drawable its own state, so wrapping and tinting it do not alter
            // other users of the same resource drawable.
            iconDrawable = new TintedCircleDrawable(DrawableCompat.wrap(baseIcon.mutate()), -1, notification.getRowColor(), 0.5f, 1.0f);
        }
        this.icon = iconDrawable;

        Bitmap bitmap;
        RoundedBitmapDrawable roundedPicture;
        // picture is set only for BigPictureStyle with a non-null android.picture bitmap and is
        // drawn with the default corner radius; every other notification leaves it null.
        if (Intrinsics.areEqual(template, "android.app.Notification$BigPictureStyle") && extras.containsKey("android.picture")
                && (bitmap = (Bitmap) extras.getParcelable("android.picture")) != null) {
            Resources resources = context.getResources();
            roundedPicture = RoundedBitmapDrawableFactory.create(resources, bitmap);
            roundedPicture.setCornerRadius(CommonUtils.getDimension(context, R.dimen.corner_radius_default));
        } else {
            roundedPicture = null;
        }
        this.picture = roundedPicture;

        final int translucentWhite = ColorUtils.setAlphaComponent(-1, (int) (255 * 0.92f));
        ColorStateList.valueOf(ColorUtils.compositeColors(translucentWhite, themedColor));
    }

    /** The picture shown large in the expanded row. */
    public Drawable getLargeIcon() {
        return picture;
    }

    /** The rows of a group conversation, one per run of messages of one sender. */
    public List<MessageItem> getPersons() {
        return messages;
    }

    /** The reply offered for the notification, or null. */
    public ReplyAction getResult() {
        return replyAction;
    }

    /**
     * Delegates to KoinComponent's default, the global Koin context; because this class is not a
     * KoinScopeComponent, ShortcutLazy and ConfigLazy resolve from that context's root scope.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

}
