/*
 * Typed request builder: each override calls the Glide RequestBuilder method and casts the result
 * back to GlideRequest with the same transcode type, so options, listeners and the model can be
 * chained without losing it. Instances come from GlideRequests.as, which passes its Glide
 * instance, itself and the context; the transcode class, such as Drawable or Bitmap, fixes what
 * the request finally delivers. As in GlideOptions, the casts hold because the superclass returns
 * this builder or a clone of it.
 */
package app.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Option;

public class GlideRequest<TranscodeType>
	extends RequestBuilder<TranscodeType>
{
	/**
	 * Package-private, so builders are only created inside app.image, through GlideRequests.
	 */
	GlideRequest(Glide glide, RequestManager requestManager,
		Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Adds a listener next to any already set, while listener() replaces them all.
	 */
	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener)
	{
		return (GlideRequest<TranscodeType>) super.addListener(listener);
	}

	/**
	 * Copies the given options onto this request, for example a shared GlideOptions.
	 */
	@Override
	public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options)
	{
		return (GlideRequest<TranscodeType>) super.apply(options);
	}

	@Override
	public GlideRequest<TranscodeType> centerInside()
	{
		return (GlideRequest<TranscodeType>) super.centerInside();
	}

	/**
	 * A clone can be changed and started again without affecting this builder.
	 */
	@Override
	public GlideRequest<TranscodeType> clone()
	{
		return (GlideRequest<TranscodeType>) super.clone();
	}

	@Override
	public GlideRequest<TranscodeType> decode(Class<?> resourceClass)
	{
		return (GlideRequest<TranscodeType>) super.decode(resourceClass);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy)
	{
		return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
	}

	/**
	 * The drawable resource with this id is shown when loading fails.
	 */
	@Override
	public GlideRequest<TranscodeType> error(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.error(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> fitCenter()
	{
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener)
	{
		return (GlideRequest<TranscodeType>) super.listener(listener);
	}

	/**
	 * The load overloads set the model the data is fetched from: a Uri, a string path or URL, or
	 * any object Glide has a loader for.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Uri uri)
	{
		return (GlideRequest<TranscodeType>) super.load(uri);
	}

	@Override
	public GlideRequest<TranscodeType> load(Object model)
	{
		return (GlideRequest<TranscodeType>) super.load(model);
	}

	@Override
	public GlideRequest<TranscodeType> load(String string)
	{
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	/**
	 * Optional transformations are skipped for resource types that have no matching
	 * transformation.
	 */
	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop()
	{
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside()
	{
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCircleCrop()
	{
		return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter()
	{
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	/**
	 * Loads at this pixel size; Target.SIZE_ORIGINAL keeps the source size, and it is the
	 * Integer.MIN_VALUE that SvgDecoder checks for.
	 */
	@Override
	public GlideRequest<TranscodeType> override(int width, int height)
	{
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	/**
	 * Orders this load relative to other pending loads.
	 */
	@Override
	public GlideRequest<TranscodeType> priority(Priority priority)
	{
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value)
	{
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	/**
	 * The signature becomes part of the cache key, so a changed key forces a fresh load instead of
	 * a cached result.
	 */
	@Override
	public GlideRequest<TranscodeType> signature(com.bumptech.glide.load.Key key)
	{
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	/**
	 * Scales the target size by this factor, e.g. 0.5 on a 200 by 100 view loads 100 by 50.
	 */
	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier)
	{
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip)
	{
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
	}

	@Override
	public GlideRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation)
	{
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean enabled)
	{
		return (GlideRequest<TranscodeType>) super.useAnimationPool(enabled);
	}
}
