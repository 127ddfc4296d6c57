package app.image2;

/** Represents levels of loading: from actual runtime cache (memory), from disc and from network. */
public enum LoadedFrom
{
	/**
	 * Ordinals follow declaration order, so reordering changes any comparison or storage based on
	 * ordinals.
	 */
	NETWORK, DISC_CACHE, MEMORY_CACHE,
	;
}
