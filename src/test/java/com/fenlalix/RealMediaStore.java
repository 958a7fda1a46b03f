package com.fenlalix;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a 100x100 bitmap whatever the
 * image holds. This empty shadow takes its place, so Android's getBitmap runs and decodes the file:
 * name it in {@code @Config(shadows = RealMediaStore.class)} where decoded sizes are checked.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {
}
