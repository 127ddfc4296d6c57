package app.image2;

/**
 * Contain image dimensions.
 */
public class ImageSize
{

	private final int width;
	private final int height;

	/**
	 * @param width  Image width
	 * @param height Image height
	 */
	public ImageSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public ImageSize(int originalWidth, int originalHeight, int cropRotation)
	{
		// Any rotation not divisible by 180 swaps the sides. For example, 90, 270 or -90 give
		// height x width, while 0, 180 or -180 keep it.
		if (cropRotation % 180 == 0)
		{
			this.width = originalWidth;
			this.height = originalHeight;
		}
		else
		{
			// If the rotation is not a multiple of 180 degrees then swap width & height
			this.width = originalHeight;
			this.height = originalWidth;
		}
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * Return scaled size instance (doesn't scale this instance)
	 *
	 * @param scale Scale factor for width and height
	 */
	public ImageSize scale(float scale)
	{
		// Truncates toward zero: 101x51 scaled by 0.5 gives 50x25.
		return new ImageSize((int) (width * scale), (int) (height * scale));
	}

	/**
	 * Return divided size instance (doesn't change this instance)
	 *
	 * @param scale Divisor for width and height
	 */
	public ImageSize divide(int scale)
	{
		// Integer division truncates, so 101x51 divided by 2 gives 50x25; a zero divisor throws
		// ArithmeticException.
		return new ImageSize(width / scale, height / scale);
	}

	@Override
	public String toString()
	{
		return new StringBuilder(9).append(width).append("x").append(height).toString();
	}
}
