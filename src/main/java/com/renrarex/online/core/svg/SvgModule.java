package com.renrarex.online.core.svg;

import app.image.SvgDecoder;
import app.image.SvgDrawableTranscoder;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import o2.a_2;

import w2.h_2;

public class SvgModule extends a_2 {
    @Override
    public void a(Context context, Glide glide, Registry registry) {
        // Input streams go through SvgDecoder into h_2, which SvgDrawableTranscoder turns into a
        // PictureDrawable.
        registry
                .q(h_2.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .b(InputStream.class, h_2.class, new SvgDecoder());
    }

    @Override
    public boolean c() {
        return false;
    }
}
