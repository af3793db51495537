/*
 * Gson adapter that reads and writes java.util.Date values as strings, and FACTORY supplies it
 * only for the raw Date type. Reading tries each stored DateFormat in list order, then ISO 8601,
 * and a final failure becomes JsonSyntaxException. Writing always uses the first format. Parsing
 * and formatting synchronize on the adapter because DateFormat instances are not thread-safe.
 */
package app.launcher;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class DateTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.rawType == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };
    public final List<DateFormat> formats;

    public DateTypeAdapter() {
        ArrayList arrayList = new ArrayList();
        this.formats = arrayList;
        // Style 2 is DateFormat.MEDIUM for both date and time. Because this entry is added first,
        // it is also the format used for output.
        arrayList.add(DateFormat.getDateTimeInstance(2, 2, Locale.US));
        // The default-locale format is added only when the default locale differs from US, so the
        // list does not hold two equal formats.
        if (!Locale.getDefault().equals(Locale.US)) {
            arrayList.add(DateFormat.getDateTimeInstance(2, 2));
        }
        if (SdkVersion.SDK_INT >= 9) {
            arrayList.add(PreJava9DateFormatProvider.getUSDateTimeFormat(2, 2));
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() != 9) {
            return deserializeToDate(reader.nextString());
        }
        reader.nextNull();
        return null;
    }

    private synchronized Date deserializeToDate(String str) {
        Iterator<DateFormat> it = this.formats.iterator();
        // The first format that parses the string wins. A ParseException just moves on to the next
        // format.
        while (it.hasNext()) {
            try {
                return it.next().parse(str);
            } catch (ParseException unused) {
            }
        }
        try {
            // The ISO 8601 parse starts from offset 0, and only its failure is reported, wrapped
            // together with the input string.
            return ISO8601Utils.parse(str, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(str, e);
        }
    }

    @Override
    public void write(JsonWriter s, Object value) throws IOException {
        Date date = (Date) value;
        synchronized (this) {
            if (date == null) {
                s.nullValue();
            } else {
                // Output is always in the US medium format whatever the device locale, and read
                // accepts it back through that same first format.
                s.value(this.formats.get(0).format(date));
            }
        }
    }
}
