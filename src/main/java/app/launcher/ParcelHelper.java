/*
 * Static helpers, mostly for writing fields in a SafeParcel-style layout. Each field is written as
 * a header plus a payload: startWrite reserves a long-form header, the payload follows, and
 * finishWrite back-patches the length. For a null value, writeNull chooses between an empty header
 * and omitting the field. The remaining helpers cover text spans, kotlinx serialization
 * descriptors, a fixed changelog list, an HTTP method check and the coroutine undelivered-element
 * handler.
 */
package app.launcher;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import androidx.annotation.RecentlyNonNull;

import dralalio.launcher.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.internal.UndeliveredElementException;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ExceptionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class ParcelHelper {

    /**
     * With writeNull true, a null binder becomes a header of length 0, so the reader sees the
     * field as present but empty. With false, nothing is written and the reader keeps its default.
     */
    public static void writeBinder(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) ParcelHelper.writeHeader(parcel, id, 0);
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        parcel.writeStrongBinder(binder);
        ParcelHelper.finishWrite(parcel, start);
    }

    public static void writeBundle(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) ParcelHelper.writeHeader(parcel, id, 0);
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        parcel.writeBundle(bundle);
        ParcelHelper.finishWrite(parcel, start);
    }

    /**
     * The payload is a count followed by one entry per element. A null element is a single 0 int;
     * any other element is a size marker plus its data. The flags argument is passed on to each
     * element.
     */
    public static void writeParcelableArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Parcelable[] parcelableArray, int flags, boolean writeNull) {
        if (parcelableArray == null) {
            if (writeNull) {
                ParcelHelper.writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        int length = parcelableArray.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; ++i) {
            Parcelable parcelable = parcelableArray[i];
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            ParcelHelper.writeNestedParcelable(parcel, parcelable, flags);
        }
        ParcelHelper.finishWrite(parcel, start);
    }

    /**
     * Same layout as writeParcelableArray, but elements are always written with flags 0. An
     * element that is not a Parcelable fails the cast with ClassCastException.
     */
    public static void writeParcelableList(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                ParcelHelper.writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; ++i) {
            Parcelable parcelable = (Parcelable)list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            ParcelHelper.writeNestedParcelable(parcel, parcelable, 0);
        }
        ParcelHelper.finishWrite(parcel, start);
    }

    public static void writeParcelable(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                ParcelHelper.writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        // The parcelable's bytes follow the header directly, with no inner size marker; the header
        // length alone bounds them.
        parcelable.writeToParcel(parcel, flags);
        ParcelHelper.finishWrite(parcel, start);
    }

    public static void writeString(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull String string, boolean writeNull) {
        if (string == null) {
            if (writeNull) {
                ParcelHelper.writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = ParcelHelper.startWrite(parcel, id);
        parcel.writeString(string);
        ParcelHelper.finishWrite(parcel, start);
    }

    /**
     * Writes a field header: the id in the low 16 bits and the length in the high 16 bits,
     * or a marker followed by a separate length int when the length does not fit.
     */
    public static void writeHeader(Parcel parcel, int id, int length) {
        // 0xFFFF in the high half marks the long form, so a length of exactly 65535 must also use
        // two ints. Example: id 3 with length 100 becomes the single int 0x00640003.
        if (length >= 65535) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(length);
        } else {
            parcel.writeInt(length << 16 | id);
        }
    }

    /**
     * Writes a long-form header with a placeholder length and returns the position of the payload.
     */
    public static int startWrite(Parcel parcel, int id) {
        // The long form is always used here because the payload size is not yet known; the 0 is a
        // placeholder patched later.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        // Returns the position just after both header ints, so the placeholder sits at start - 4.
        return parcel.dataPosition();
    }

    /**
     * Fills in the length placeholder written by {@link #startWrite(Parcel, int)}.
     */
    public static void finishWrite(Parcel parcel, int start) {
        // Example: start 108 and payload ending at 140 puts 32 at position 104. Restoring 140
        // afterwards lets later writes append rather than overwrite the payload.
        final int position = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(position - start);
        parcel.setDataPosition(position);

    }

    /**
     * Writes a non-null marker, then the parcelable, then back-patches the marker with its size.
     */
    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        int position = parcel.dataPosition();
        // The 1 is overwritten below with the payload size, which counts only the bytes after this
        // marker.
        parcel.writeInt(1);
        int payloadStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(position);
        parcel.writeInt(end - payloadStart);
        // The position returns to the payload end so the next element or field follows it.
        parcel.setDataPosition(end);
    }

    public static final String asString(CharSequence text) {
        // An existing String is returned as the same instance; any other CharSequence is converted
        // with toString.
        return text instanceof String ? (String) text : text.toString();
    }

    public static final SerialDescriptor primitiveDescriptor(String serialName, PrimitiveKind kind) {
        // The library checks the name: not blank and not one of the built-in serializers' names.
        return SerialDescriptorsKt.PrimitiveSerialDescriptor(serialName, kind);
    }

    public static final List changelogEntries(boolean flag) {
        // The six entries are listed in ascending order of their first argument, from 450 to 500,
        // and listOf keeps that order. The flag reaches only the first two entries, and only the
        // last entry sets the second boolean.
        ChangelogEntry[] entries = new ChangelogEntry[6];
        entries[0] = new ChangelogEntry(450, R.string.changelog_weather_update_2_title, R.drawable.ic_sun_24dp,
                R.string.changelog_weather_update_2_message, R.raw.weather_update_2, false,
                "https://blog.example/p/weather-update-2", flag, false, 288);
        entries[1] = new ChangelogEntry(460, R.string.changelog_pop_up_date_title, R.drawable.ic_pop_up,
                R.string.changelog_pop_up_date_message, R.raw.pop_up_animation, false,
                "https://blog.example/p/pop-up-date", flag, false, 288);
        entries[2] = new ChangelogEntry(470, R.string.digital_wellbeing_initiative, R.drawable.ic_lotus,
                R.string.changelog_wellbeing_update_message, R.raw.wellbeing_update, false,
                "https://blog.example/p/wellbeing-update", false, false, 288);
        entries[3] = new ChangelogEntry(480, R.string.changelog_unfolded_update_title, R.drawable.ic_fold,
                R.string.changelog_unfolded_update_message, R.raw.fold_update, false,
                "https://blog.example/p/unfolded-update", false, false, 384);
        entries[4] = new ChangelogEntry(490, R.string.changelog_android_12_title, R.drawable.ic_android_12,
                R.string.changelog_android_12_message, R.raw.android_12_animation, false,
                "https://blog.example/p/android-12", false, false, 416);
        entries[5] = new ChangelogEntry(500, R.string.changelog_spring_update_22_title, R.drawable.ic_tulip,
                R.string.changelog_spring_update_22_message, R.raw.spring_update, false,
                "https://blog.example/p/spring-update-22", false, true, 128);
        return CollectionsKt.listOf(entries);
    }

    /**
     * Appends a clickable text. Bits of defaultMask mark arguments left at their defaults:
     * 2 for the text resource, 4 for the text, which is then loaded from the resource.
     */
    public static void appendClickable(SpannableStringBuilder builder, Context context, int textRes,
            CharSequence text, Function1 onClick, int defaultMask) {
        // The added text is covered by one ActionSpan with flags 0. For example, mask 0 uses the
        // given text as is, while mask 4 ignores it and loads textRes instead.
        builder.append((defaultMask & 4) != 0 ? context.getText((defaultMask & 2) != 0 ? 0 : textRes) : text,
                new ActionSpan(onClick), 0);
    }

    public static final boolean permitsRequestBody(String method) {
        // The match is case-sensitive, so "get" returns true. Intrinsics.areEqual handles null, so
        // a null method also returns true.
        return !Intrinsics.areEqual(method, "GET")
                && !Intrinsics.areEqual(method, "HEAD");
    }

    public static final SerialDescriptor buildSerialDescriptor(String serialName, SerialKind kind,
            SerialDescriptor[] typeParameters, Function1 builderAction) {
        // The library rejects blank names and StructureKind.CLASS (buildClassSerialDescriptor is for
        // that) and runs the builder action before it reads the elements.
        return SerialDescriptorsKt.buildSerialDescriptor(serialName, kind, typeParameters, builderAction);
    }

    /**
     * Bit 8 of defaultMask marks the builder action as left at its default.
     */
    public static SerialDescriptor buildSerialDescriptorDefault(String serialName, SerialKind kind,
            SerialDescriptor[] typeParameters, Function1 builderAction, int defaultMask) {
        // With bit 8 set, any builderAction passed in is ignored and a no-op returning Unit runs
        // instead.
        return buildSerialDescriptor(serialName, kind, typeParameters,
                (defaultMask & 8) != 0 ? (Function1) builder -> Unit.INSTANCE : builderAction);
    }

    /**
     * Returns undelivered unchanged when the handler succeeds. This lets a caller feed each result
     * back in and collect failures across many elements in one exception.
     */
    public static final UndeliveredElementException callUndeliveredElementHandler(Function1 handler, Object element,
            UndeliveredElementException undelivered) {
        try {
            handler.invoke(element);
        } catch (Throwable ex) {
            // With no earlier exception, or when the earlier one's cause is this same throwable, a
            // fresh wrapper naming the element is returned. Otherwise the throwable is added as
            // suppressed to the existing one.
            if (undelivered == null || undelivered.getCause() == ex) {
                return new UndeliveredElementException("Exception in undelivered element handler for "
                        + element, ex);
            }
            ExceptionsKt.addSuppressed(undelivered, ex);
        }
        return undelivered;
    }

    /**
     * Appends the text of textRes to the builder as a link span (and the given style, when it is
     * a CharacterStyle), so the text opens the link when tapped.
     */
    public static final android.text.SpannableStringBuilder appendLink(android.text.SpannableStringBuilder builder,
            android.content.Context context, int textRes, Object style, Object span, int defaultMask) {
        // Measuring the length before and after the append makes the spans cover exactly the newly
        // added text.
        int start = builder.length();
        builder.append(context.getText(textRes));
        int end = builder.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge out of the link.
        builder.setSpan(span, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bit 4 marks the style as left at its default, so it is not applied. A style object that
        // is not a CharacterStyle is also ignored.
        if ((defaultMask & 4) == 0 && style instanceof android.text.style.CharacterStyle) {
            builder.setSpan(style, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
