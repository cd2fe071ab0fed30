package com.valredor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's MediaStore or contacts provider in tests: it keeps the rows inserted and the
 * values updated, answers queries with queryResult (none by default), and keeps files in a
 * temporary folder.
 */
public class FakeProvider extends ContentProvider {
    final List<ContentValues> inserted = new ArrayList<>();
    final List<ContentValues> updated = new ArrayList<>();
    MatrixCursor queryResult;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryResult != null ? queryResult : new MatrixCursor(projection);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        updated.add(new ContentValues(values));
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            File file = File.createTempFile("media", uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
