package app.image;

import a2.j_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import q2.h_2;

import y1.g_2;

/**
 * Narrows every builder method to GlideRequest so that chained calls keep this type.
 */
public class GlideRequest<TranscodeType>
	extends RequestBuilder<TranscodeType>
{
	/**
	 * Package-private. Instances come from GlideRequests.as, which passes in its own glide and
	 * context.
	 */
	GlideRequest(Glide glide, RequestManager requestManager,
		Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public GlideRequest<TranscodeType> v0(h_2<TranscodeType> listener)
	{
		// Like every cast in this class, this is unchecked. Only the raw class GlideRequest is
		// checked at runtime, not TranscodeType. The cast also assumes the base returns this
		// builder or a clone of it. A builder of another class throws ClassCastException.
		return (GlideRequest<TranscodeType>) super.v0(listener);
	}

	@Override
	public GlideRequest<TranscodeType> a(q2.a_2<?> options)
	{
		return (GlideRequest<TranscodeType>) super.a(options);
	}

	@Override
	public GlideRequest<TranscodeType> d()
	{
		return (GlideRequest<TranscodeType>) super.d();
	}

	@Override
	public GlideRequest<TranscodeType> clone()
	{
		// The clone keeps the listeners and options set so far. Later changes to either copy need
		// the cast to keep GlideRequest.
		return (GlideRequest<TranscodeType>) super.clone();
	}

	@Override
	public GlideRequest<TranscodeType> g(Class<?> resourceClass)
	{
		return (GlideRequest<TranscodeType>) super.g(resourceClass);
	}

	@Override
	public GlideRequest<TranscodeType> h(j_2 strategy)
	{
		return (GlideRequest<TranscodeType>) super.h(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> i(h2.l downsampleStrategy)
	{
		return (GlideRequest<TranscodeType>) super.i(downsampleStrategy);
	}

	@Override
	public GlideRequest<TranscodeType> j(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.j(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> l()
	{
		return (GlideRequest<TranscodeType>) super.l();
	}

	@Override
	public GlideRequest<TranscodeType> J0(h_2<TranscodeType> listener)
	{
		return (GlideRequest<TranscodeType>) super.J0(listener);
	}

	/**
	 * The three load overloads differ only in the model type. Each returns the same builder
	 * narrowed to GlideRequest.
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

	@Override
	public GlideRequest<TranscodeType> U()
	{
		return (GlideRequest<TranscodeType>) super.U();
	}

	@Override
	public GlideRequest<TranscodeType> V()
	{
		return (GlideRequest<TranscodeType>) super.V();
	}

	@Override
	public GlideRequest<TranscodeType> W()
	{
		return (GlideRequest<TranscodeType>) super.W();
	}

	@Override
	public GlideRequest<TranscodeType> X()
	{
		return (GlideRequest<TranscodeType>) super.X();
	}

	@Override
	public GlideRequest<TranscodeType> b0(int width, int height)
	{
		return (GlideRequest<TranscodeType>) super.b0(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> c0(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.c0(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> d0(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.d0(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> e0(Priority priority)
	{
		return (GlideRequest<TranscodeType>) super.e0(priority);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> j0(g_2<Y> option, Y value)
	{
		return (GlideRequest<TranscodeType>) super.j0(option, value);
	}

	@Override
	public GlideRequest<TranscodeType> k0(y1.f_2 key)
	{
		return (GlideRequest<TranscodeType>) super.k0(key);
	}

	@Override
	public GlideRequest<TranscodeType> n0(float sizeMultiplier)
	{
		return (GlideRequest<TranscodeType>) super.n0(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> o0(boolean skip)
	{
		return (GlideRequest<TranscodeType>) super.o0(skip);
	}

	@Override
	public GlideRequest<TranscodeType> r0(y1.l<Bitmap> transformation)
	{
		return (GlideRequest<TranscodeType>) super.r0(transformation);
	}

	@Override
	public GlideRequest<TranscodeType> t0(boolean enabled)
	{
		return (GlideRequest<TranscodeType>) super.t0(enabled);
	}
}
