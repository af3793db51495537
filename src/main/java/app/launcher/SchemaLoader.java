/*
 * Holds a full schema, loaded by reflection and left null if it can't be built, and an
 * always-created lite schema.
 */
package app.launcher;

public final class SchemaLoader {
	public static final InstanceSchema FULL_SCHEMA;
	public static final InstanceSchema LITE_SCHEMA;

	static {
		InstanceSchema fullSchema = null;
		try {
			fullSchema = (InstanceSchema) Class.forName("com.google.protobuf.NewInstanceSchemaFull")
					.getDeclaredConstructor().newInstance();
		} catch (Exception ignore) {
		}
		FULL_SCHEMA = fullSchema;
		LITE_SCHEMA = new InstanceSchema();
	}
}
