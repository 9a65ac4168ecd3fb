/*
 * Makes openInputStream throw FileNotFoundException for a Uri without a scheme, such as Uri.EMPTY,
 * and hands every other Uri to Robolectric's own shadow. MyCanvas catches that exception as an
 * IOException and closes when nothing was saved.
 */
package com.norvazo.androidpaint;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric hands back a stream that fails on read for a Uri with no scheme; Android finds no
 * content provider for it and throws FileNotFoundException.
 */
@Implements(ContentResolver.class)
public class ContentResolverShadow extends ShadowContentResolver {

	@Implementation
	@Override
	protected InputStream openInputStream(Uri uri) throws FileNotFoundException {
		if (uri.getScheme() == null) {
			throw new FileNotFoundException("No content provider: " + uri);
		}
		return super.openInputStream(uri);
	}

}
