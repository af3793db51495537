/*
 * Type adapter that reads numbers as Float and writes Numbers after a float check.
 */
package app.launcher;

import java.io.IOException;

public class FloatTypeAdapter extends AdapterBase {
    public FloatTypeAdapter(FloatValidator floatValidator) {}

    @Override
    public Object read(ValueReader valueReader) {
        // When peek reports 9, the value is consumed with nextNull and null is returned; any other
        // token is read as a double and narrowed to float.
        if (valueReader.peek() != 9) {
            return Float.valueOf((float) valueReader.nextDouble());
        }
        valueReader.nextNull();
        return null;
    }

    @Override
    public void write(ValueWriter valueWriter, Object obj) throws IOException {
        Number number = (Number) obj;
        if (number == null) {
            valueWriter.nullValue();
            return;
        }
        // The check runs on the float form, but the original Number object is what gets written.
        FloatValidator.validate(number.floatValue());
        valueWriter.value((Number) obj);
    }
}
