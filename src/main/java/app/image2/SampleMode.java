package app.image2;

/** How an image is downsampled while decoding. */
public enum SampleMode
{
	/**
	 * The constants carry no data; each one is only a tag.
	 */
	NONE,
	NONE_SAFE,
	IN_SAMPLE_POWER_OF_2,
	IN_SAMPLE_INT,
	EXACTLY,
	EXACTLY_STRETCHED,
}
