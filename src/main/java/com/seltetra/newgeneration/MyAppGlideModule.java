package com.seltetra.newgeneration;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's module of the app; Glide's compiler makes GlideApp from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
