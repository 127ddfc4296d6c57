/*
 * Glide app module that adds SVG support to Glide's registry.
 */
package com.renrarex.online.core.svg;

import app.image.SvgDecoder;
import app.image.SvgDrawableTranscoder;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;

import com.caverock.androidsvg.SVG;

public class SvgModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Input streams go through SvgDecoder into SVG, which SvgDrawableTranscoder turns into a
        // PictureDrawable.
        registry
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    /**
     * Returning false means Glide relies on this module alone and does not also scan the manifest
     * for declared modules.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
