package app.launcher;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class Base64IdGenerator {

	public static final byte versionFlag = (byte)Integer.parseInt("01110000", 2);
	public static final byte versionMask = (byte)Integer.parseInt("00001111", 2);

	public String generateId() {
		UUID uuid = UUID.randomUUID();
		// Seventeen bytes: sixteen UUID bytes plus one spare slot that keeps the original first
		// byte.
		ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[17]);
		byteBuffer.putLong(uuid.getMostSignificantBits());
		byteBuffer.putLong(uuid.getLeastSignificantBits());
		final byte[] bytes = byteBuffer.array();
		bytes[16] = bytes[0];	//Copy first byte as last byte
		//Take first byte as type flag and apply Base64 on uuid
		bytes[0] = (byte) ((bytes[0] & versionMask) | versionFlag);
		String str = new String(Base64.encode(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), Charset.defaultCharset());
		// Seventeen bytes encode to twenty-three unpadded characters; twenty-two are kept.
		return str.substring(0, 22);
	}
}
