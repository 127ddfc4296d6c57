/*
 * Exposes one shared b_2 instance through the singleton a.
 */
package sdk.pendo.io.z7;

final class c_2 {

	public static final c_2 a = new c_2();

	private static final b_2 b = new b_2();

	private c_2() {

	}

	public final b_2 a() {
		return b;
	}
}
