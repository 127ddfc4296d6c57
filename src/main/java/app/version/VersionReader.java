package app.version;

import app.runtime.RuntimeVersion;

public final class VersionReader {
	
	/**
	 * Returns null when the RuntimeVersion class cannot be loaded at runtime, so callers must
	 * handle null.
	 */
	public static String readVersion() {
		try {
			return RuntimeVersion.CURRENT.toString();
		} catch (NoClassDefFoundError e) {
			return null;
		}
	}
	
}
