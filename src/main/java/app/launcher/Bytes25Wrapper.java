/*
 * Base for values that wrap a 25-byte array, hash by the array's content and compare equal to any
 * BytesHolder holding the same bytes. Equality first checks the cached hash, then fetches the
 * other side's bytes through an IByteWrapper whose calls may throw RemoteException. Subclasses
 * supply the bytes through getBytes.
 */
package app.launcher;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class Bytes25Wrapper extends WrapperBase {
    public int hashValue;

    public Bytes25Wrapper(byte[] bytes) {
        super();
        // The hash is computed once from the array given here, so getBytes must return the same
        // content or hashCode and equals stop agreeing.
        Coroutines.check(bytes.length == 25);
        this.hashValue = Arrays.hashCode(bytes);
    }

    public static byte[] getIsoBytes(String str) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the catch below cannot
            // run.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Impossible
            throw new AssertionError(e);
        }
    }

    /**
     * 用ByteWrapperStub封装byte[]
     */
    @Override
    public final IByteWrapper toByteWrapper() {
        byte[] bytes = getBytes();
        return new ByteWrapperStub<>(bytes);
    }

    @Override
    public final int getHashValue() {
        return hashValue;
    }

    @Override
    public int hashCode() {
        return hashValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BytesHolder)) {
            return false;
        }
        try {
            BytesHolder other = (BytesHolder) obj;
            // The cheap hash check rules out most mismatches before any bytes are fetched from the
            // other object.
            if (other.getHashValue() != hashValue) {
                return false;
            }
            IByteWrapper helper = other.toByteWrapper();
            if (helper == null) {
                return false;
            }
            byte[] otherBytes = (byte[]) ByteWrapperStub.toBytes(helper);
            return Arrays.equals(getBytes(), otherBytes);
        } catch (RemoteException e) {
            // A failed remote fetch counts as not equal rather than being thrown.
            return false;
        }
    }

    /**
     * 获取字节数组
     */
    public abstract byte[] getBytes();
}
