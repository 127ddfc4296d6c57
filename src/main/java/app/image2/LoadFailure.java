package app.image2;

/**
 * Pairs a failure category with the throwable behind it; both are stored as given, with no null
 * check.
 */
public class LoadFailure
{
	private final FailType type;
	private final Throwable cause;

	public enum FailType {
		/** Input/output error */
		IO_ERROR,
		/** Error while image decoding */
		DECODING_ERROR,
		/** Network access denied */
		NETWORK_DENIED,
		/** Insufficient memory error */
		OUT_OF_MEMORY,
		/** Unknown error */
		UNKNOWN
	}

	public LoadFailure(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}
}
