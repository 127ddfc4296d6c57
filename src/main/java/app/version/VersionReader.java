package app.version;

import kotlin.KotlinVersion;

public final class VersionReader {
	
	/**
	 * Returns null when the KotlinVersion class cannot be loaded at runtime, so callers must
	 * handle null.
	 */
	public static String readVersion() {
		try {
			return KotlinVersion.CURRENT.toString();
		} catch (NoClassDefFoundError e) {
			return null;
		}
	}
	
}
