package app.image;

import a2.j_2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import h2.l;

import q2.i_2;

import y1.g_2;

/**
 * Request options whose builder methods return this type.
 */
public final class GlideOptions
	extends i_2
{
	/**
	 * Every override only narrows the return type for chaining. The cast relies on the base
	 * builder returning this object or a clone of it. Any other result fails with
	 * ClassCastException.
	 */
	@Override
	public GlideOptions clone()
	{
		// The cast needs the base clone to keep the runtime class GlideOptions.
		return (GlideOptions) super.clone();
	}

	@Override
	public GlideOptions g(Class<?> resourceClass)
	{
		return (GlideOptions) super.g(resourceClass);
	}

	@Override
	public GlideOptions h(j_2 strategy)
	{
		return (GlideOptions) super.h(strategy);
	}

	@Override
	public GlideOptions i(l downsampleStrategy)
	{
		return (GlideOptions) super.i(downsampleStrategy);
	}

	@Override
	public GlideOptions j(int resourceId)
	{
		return (GlideOptions) super.j(resourceId);
	}

	@Override
	public GlideOptions U()
	{
		return (GlideOptions) super.U();
	}

	@Override
	public GlideOptions V()
	{
		return (GlideOptions) super.V();
	}

	@Override
	public GlideOptions W()
	{
		return (GlideOptions) super.W();
	}

	@Override
	public GlideOptions X()
	{
		return (GlideOptions) super.X();
	}

	@Override
	public GlideOptions b0(int width, int height)
	{
		return (GlideOptions) super.b0(width, height);
	}

	@Override
	public GlideOptions c0(int resourceId)
	{
		return (GlideOptions) super.c0(resourceId);
	}

	@Override
	public GlideOptions d0(Drawable drawable)
	{
		return (GlideOptions) super.d0(drawable);
	}

	@Override
	public GlideOptions e0(Priority priority)
	{
		return (GlideOptions) super.e0(priority);
	}

	/**
	 * The value type Y is tied to the option, so a mismatched value does not compile.
	 */
	@Override
	public <Y> GlideOptions j0(g_2<Y> option, Y value)
	{
		return (GlideOptions) super.j0(option, value);
	}

	@Override
	public GlideOptions k0(y1.f_2 key)
	{
		return (GlideOptions) super.k0(key);
	}

	@Override
	public GlideOptions n0(float sizeMultiplier)
	{
		return (GlideOptions) super.n0(sizeMultiplier);
	}

	@Override
	public GlideOptions o0(boolean skip)
	{
		return (GlideOptions) super.o0(skip);
	}

	@Override
	public GlideOptions r0(y1.l<Bitmap> transformation)
	{
		return (GlideOptions) super.r0(transformation);
	}

	@Override
	public GlideOptions t0(boolean enabled)
	{
		return (GlideOptions) super.t0(enabled);
	}

	/**
	 * Merges the given options into this one. The argument may be any options type, but the result
	 * stays GlideOptions.
	 */
	@Override
	public GlideOptions a(q2.a_2<?> options)
	{
		return (GlideOptions) super.a(options);
	}

	@Override
	public GlideOptions c()
	{
		return (GlideOptions) super.c();
	}
}
