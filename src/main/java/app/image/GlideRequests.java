/*
 * Request manager that hands out GlideRequest builders. as() constructs one directly, and
 * asBitmap, asDrawable and the load overloads go through the superclass, which builds its requests
 * via as(), so their casts hold. setRequestOptions keeps the stored default options a
 * GlideOptions.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public class GlideRequests
	extends RequestManager
{
	public GlideRequests(Glide glide,
		com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context)
	{
		super(glide, lifecycle, requestManagerTreeNode, context);
	}

	@Override
	protected void setRequestOptions(RequestOptions options)
	{
		if (options instanceof GlideOptions) {
			super.setRequestOptions(options);
		} else {
			// A plain RequestOptions, e.g. one with centerCrop set, is copied onto a fresh
			// GlideOptions by apply.
			super.setRequestOptions(new GlideOptions().apply(options));
		}
	}

	@Override
	public GlideRequest<Drawable> load(String string)
	{
		return (GlideRequest<Drawable>) super.load(string);
	}

	@Override
	public <ResourceType> GlideRequest<ResourceType> as(
		Class<ResourceType> resourceClass)
	{
		// glide and context are fields inherited from RequestManager.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@Override
	public GlideRequest<Bitmap> asBitmap()
	{
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@Override
	public GlideRequest<Drawable> asDrawable()
	{
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequest<Drawable> load(Uri uri)
	{
		return (GlideRequest<Drawable>) super.load(uri);
	}
}
