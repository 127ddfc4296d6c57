/*
 * Glide request options whose overridden builder methods each call the superclass and cast the
 * result to GlideOptions, so a chain such as centerCrop().placeholder(id) keeps this type. The
 * casts rely on the superclass returning this object or a clone of it, whose runtime class stays
 * GlideOptions. GlideRequests wraps any other options in this type before storing them.
 */
package app.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Option;

/**
 * Request options whose builder methods return this type.
 */
public final class GlideOptions
	extends RequestOptions
{
	/**
	 * Object cloning keeps the runtime class, which lets this cast succeed.
	 */
	@Override
	public GlideOptions clone()
	{
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions decode(Class<?> resourceClass)
	{
		return (GlideOptions) super.decode(resourceClass);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideOptions downsample(DownsampleStrategy downsampleStrategy)
	{
		return (GlideOptions) super.downsample(downsampleStrategy);
	}

	/**
	 * The drawable resource with this id is shown when the load fails.
	 */
	@Override
	public GlideOptions error(int resourceId)
	{
		return (GlideOptions) super.error(resourceId);
	}

	/**
	 * The optional transformations apply only to resource types with a matching transformation and
	 * skip others instead of failing.
	 */
	@Override
	public GlideOptions optionalCenterCrop()
	{
		return (GlideOptions) super.optionalCenterCrop();
	}

	@Override
	public GlideOptions optionalCenterInside()
	{
		return (GlideOptions) super.optionalCenterInside();
	}

	@Override
	public GlideOptions optionalCircleCrop()
	{
		return (GlideOptions) super.optionalCircleCrop();
	}

	@Override
	public GlideOptions optionalFitCenter()
	{
		return (GlideOptions) super.optionalFitCenter();
	}

	/**
	 * Target width and height in pixels to decode to, instead of the view size.
	 */
	@Override
	public GlideOptions override(int width, int height)
	{
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions placeholder(int resourceId)
	{
		return (GlideOptions) super.placeholder(resourceId);
	}

	@Override
	public GlideOptions placeholder(Drawable drawable)
	{
		return (GlideOptions) super.placeholder(drawable);
	}

	@Override
	public GlideOptions priority(Priority priority)
	{
		return (GlideOptions) super.priority(priority);
	}

	/**
	 * The value must match the option's type parameter Y.
	 */
	@Override
	public <Y> GlideOptions set(Option<Y> option, Y value)
	{
		return (GlideOptions) super.set(option, value);
	}

	@Override
	public GlideOptions signature(com.bumptech.glide.load.Key key)
	{
		return (GlideOptions) super.signature(key);
	}

	@Override
	public GlideOptions sizeMultiplier(float sizeMultiplier)
	{
		return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skip)
	{
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	/**
	 * Accepts only transformations of Bitmap.
	 */
	@Override
	public GlideOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation)
	{
		return (GlideOptions) super.transform(transformation);
	}

	@Override
	public GlideOptions useAnimationPool(boolean enabled)
	{
		return (GlideOptions) super.useAnimationPool(enabled);
	}

	/**
	 * Merges another options object into this one; GlideRequests uses it to convert plain
	 * RequestOptions.
	 */
	@Override
	public GlideOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options)
	{
		return (GlideOptions) super.apply(options);
	}

	@Override
	public GlideOptions centerCrop()
	{
		return (GlideOptions) super.centerCrop();
	}
}
