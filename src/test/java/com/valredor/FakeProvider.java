/*
 * Tests register it under an authority with Robolectric and then read its lists and flags
 * directly. insert and update copy each ContentValues they are given, and the id that insert
 * returns is the new size of inserted. query hands back the preset cursor when there is one, and
 * otherwise runs the caller's selection against a new empty in-memory SQLite table. openFile
 * checks failWrites before it creates any file.
 */
package com.valredor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's MediaStore or contacts provider in tests: it keeps the rows inserted and the
 * values updated, answers queries with queryResult (none by default), and keeps files in a
 * temporary folder, or fails to open them when failWrites is set.
 */
public class FakeProvider extends ContentProvider {
    /**
     * Each entry is a copy, so later changes the caller makes to its ContentValues never alter
     * what a test reads here.
     */
    final List<ContentValues> inserted = new ArrayList<>();
    final List<ContentValues> updated = new ArrayList<>();
    MatrixCursor queryResult;
    String type = "audio/mpeg";
    boolean failWrites;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (queryResult != null) {
            return queryResult;
        }
        // The selection runs on an empty table with the media columns, so SQL that a phone's
        // provider rejects fails here too.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, relative_path TEXT, _display_name TEXT, _data TEXT)");
        // A null projection returns all four columns; any selection that isn't valid SQL for this
        // table throws here, as a real provider would.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(new ContentValues(values));
        // The id is the count after adding, so the first insert returns the URI plus /1 and the
        // third returns /3; tests build the expected default URI from inserted.size() on this
        // basis.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted, so inserted keeps every row for the whole test.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        updated.add(new ContentValues(values));
        // Every update reports one row changed, whatever the selection matches.
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The check runs before a temp file is made, so the caller gets the same checked exception
        // that a full disk gives.
        if (failWrites) {
            throw new FileNotFoundException("No space left on device");
        }
        try {
            // The last path segment becomes the suffix, so the URI .../3 gives a file such as
            // media…3; the prefix "media" meets createTempFile's three-character minimum.
            File file = File.createTempFile("media", uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so any other I/O failure is rethrown
            // unchecked and fails the test outright.
            throw new IllegalStateException(e);
        }
    }
}
