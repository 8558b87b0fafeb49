package com.elnoro.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the device's media store, which Robolectric lacks: it keeps the image paths a
 * test gives it and drops the one an image delete by "_data=?" names.
 */
public class MediaStoreStandIn extends ContentProvider {

	public final Set<String> m_Paths = new HashSet<String>();

	public static MediaStoreStandIn Register() {
		MediaStoreStandIn m = new MediaStoreStandIn();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, m);
		return m;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri) && "_data=?".equals(where)
				&& m_Paths.remove(args[0]) ? 1 : 0;
	}

	public boolean onCreate() { return true; }
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
	public String getType(Uri u) { return null; }
	public Uri insert(Uri u, ContentValues v) { return null; }
	public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
