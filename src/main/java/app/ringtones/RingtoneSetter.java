/*
 * Copies a bundled raw audio resource into shared storage, registers it in MediaStore as ringtone,
 * notification and alarm sound, and makes it the system default for one chosen type. From API 29
 * it works through MediaStore URIs and reuses an existing entry under Ringtones with the same
 * display name. Below API 29 it writes a real file under external storage and inserts a row linked
 * by path. setDefaultSound then applies the URI, requests ad scheduling and times a success toast
 * around interstitial display using flags in Utils. The contexts reaching setDefaultSound and
 * pickContact must be MainActivity instances.
 */
package app.ringtones;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import be.classic.oldphoneringtones.com.R;

import com.valredor.MainActivity;
import com.valredor.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class RingtoneSetter {

    /**
     * Used only below API 29. This folder under the external storage root receives the copied
     * ringtones.
     */
    private final File ringtonesDir = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/Ringtones");
    /**
     * Used only below API 29. pickContact copies sounds here, under the public Downloads folder.
     */
    private final File contactDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BeautifulRingtones/Contact");
    /**
     * The MediaStore entry targeted on API 29 and later. findAudioUri also writes it when it finds
     * a match.
     */
    Uri insertedUri;
    /**
     * Static so it outlives this instance until the pick result arrives. It is set only below API
     * 29 and is left unchanged otherwise.
     */
    public static File lastFile;
    private File targetFile;

    /**
     * Keeps nothing from the context, since each method takes its own.
     */
    public RingtoneSetter(Context context) {}

    // Get mime type
    public static String getMimeTypeFromUrl(String url) {
        String type = null;
        // For "/x/bell.mp3" the extension is "mp3", which the platform map turns into
        // "audio/mpeg". A name without an extension yields "", for which the map finds no type, so
        // the result is null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // Get mime type from uri
    public static String getMimeTypeFromUri(Context context, Uri uri) {
        String mimeType = null;

        // Only the file and content schemes are handled. Any other scheme returns null.
        if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            mimeType = getMimeTypeFromUrl(uri.getPath());
        } else if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);

            // When the provider reports no type, the MIME type is taken from the extension in the
            // URI text instead.
            if(mimeType == null) {
                mimeType = getMimeTypeFromUrl(uri.toString());
            }
        }

        return mimeType;
    }

    // Returns true if the app can write settings, false otherwise
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context) {
        // Reports whether system settings may be written, which setActualDefaultRingtoneUri in
        // setDefaultSound relies on. The call exists only from API 23.
        return Settings.System.canWrite(context);
    }

    // Assign a ringtone from a resource
    public void saveAndSetRingtone(final String nameOfRingtone, int resId, final String typeOfRingtone, final Context context) {
        // The entry is flagged as ringtone, notification and alarm at once, so one copy can serve
        // any type. typeOfRingtone only decides which default setDefaultSound changes.
        ContentResolver resolver = context.getContentResolver();
        ContentValues audioDetails = new ContentValues();

        audioDetails.put(MediaStore.Audio.Media.TITLE, nameOfRingtone);
        audioDetails.put(MediaStore.MediaColumns.DISPLAY_NAME, nameOfRingtone);
        audioDetails.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        audioDetails.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        audioDetails.put(MediaStore.Audio.Media.IS_ALARM, true);
        audioDetails.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Under scoped storage the entry is placed by RELATIVE_PATH and reached only through its
        // content URI, never through a file path.
        if (android.os.Build.VERSION.SDK_INT >= 29) {

            audioDetails.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            String[] projection = {MediaStore.MediaColumns._ID};

            // Match on the relative path and the display name
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            // Stored relative paths end with a separator, so the folder "Ringtones" is matched as
            // "Ringtones/".
            String[] selectionArgs = {Environment.DIRECTORY_RINGTONES + File.separator, nameOfRingtone};

            // Query for the ID of the media matching the file path
            boolean proceed = true;
            // A match means an earlier call already stored this name. The entry is updated and
            // reused instead of copied again.
            insertedUri = findAudioUri(context, projection, selection, selectionArgs);
            if (insertedUri != null) {
                try {
                    audioDetails.put(MediaStore.MediaColumns.MIME_TYPE, getMimeTypeFromUri(context, insertedUri));
                    resolver.update(insertedUri, audioDetails, null, null);
                    setDefaultSound(nameOfRingtone, typeOfRingtone, insertedUri, context); // Set as ringtone
                    proceed = false;
                } catch (IllegalArgumentException e) {
                    // An update the provider rejects falls through to creating a new entry below.
                    proceed = true;
                }
            }

            // Copy bytes from the raw resource into a new media entry
            if (proceed) {
                insertedUri = null;
                // The MIME type of a new entry is fixed to audio/mpeg rather than derived from the
                // resource.
                audioDetails.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                // The insert creates the row first; the audio bytes are then written through
                // openOutputStream on the returned URI.
                insertedUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioDetails);
                try (final InputStream inputStream = context.getResources().openRawResource(resId)) {
                    try (final OutputStream outputStream = resolver.openOutputStream(insertedUri)) {
                        int read = 0;
                        byte[] bytes = new byte[1024];
                        // read returns -1 at the end of the stream, which ends the loop. A
                        // 2500-byte resource is written as 1024, 1024 and 452 bytes.
                        while ((read = inputStream.read(bytes)) > 0) {
                            outputStream.write(bytes, 0, read);
                        }
                    }
                    // Runs only after the copy succeeded. It re-applies the MIME type and flags.
                    resolver.update(insertedUri, audioDetails, null, null);
                    setDefaultSound(nameOfRingtone, typeOfRingtone, insertedUri, context); // Set as ringtone
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed copy leaves no empty entry for the next lookup to reuse.
                    if (insertedUri != null) {
                        resolver.delete(insertedUri, null, null);
                    }
                    Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            // The ringtone name is used directly as the file name, so saving the same name again
            // targets the same file.
            targetFile = new File(ringtonesDir, nameOfRingtone);
            ringtonesDir.mkdirs();

            if (targetFile.exists()) {
                try {
                    audioDetails.put(MediaStore.MediaColumns.MIME_TYPE, getMimeTypeFromUrl(targetFile.getAbsolutePath()));
                    // The old row is removed by matching its DATA path before the file is deleted,
                    // so the insert below starts with no row for that path.
                    context.getContentResolver()
                           .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=\"" + targetFile.getAbsolutePath() + "\"", null);
                    targetFile.delete();
                    targetFile = new File(ringtonesDir, nameOfRingtone);
                } catch (IllegalArgumentException | NullPointerException e) {
                    // On failure the whole ringtones folder is removed with everything in it, and
                    // made again for the copy below.
                    Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
                    deleteRecursively(ringtonesDir);
                    ringtonesDir.mkdirs();
                }
            }

            // Copy bytes from the raw resource into the ringtones folder
            byte[] buffer = new byte[1024];
            try {
                try (final InputStream inputStream = context.getResources().openRawResource(resId);
                     final FileOutputStream outputStream = new FileOutputStream(targetFile.getPath())) {
                    int count;
                    while ((count = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                }
                // Runs only after the copy succeeded. Below API 29, DATA links the MediaStore row
                // to its file by absolute path.
                audioDetails.put(MediaStore.MediaColumns.MIME_TYPE, getMimeTypeFromUrl(targetFile.getAbsolutePath()));
                audioDetails.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
                // The content URI is chosen from the file's path. requireNonNull turns a null into
                // an exception that the catch below reports with the failure toast.
                Uri newUri = resolver.insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath())), audioDetails);
                setDefaultSound(nameOfRingtone, typeOfRingtone, newUri, context);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Notify the main activity
    public void scheduleRandomRingtoneAd(Context context) {
        ((MainActivity) context).scheduleRandomRingtoneAd();
    }

    // Find uri of audio saved
    @RequiresApi(29)
    public Uri findAudioUri(Context context, String[] projection, String selection, String[] selectionArgs) {
        // Takes the first matching row's _ID and appends it to the audio collection URI, so id 42
        // gives a URI ending in "/42". It also stores that URI in insertedUri. A null cursor or an
        // empty result returns null.
        try (final Cursor cursor = context.getContentResolver()
                                          .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                                                 selection,
                                                 selectionArgs,
                                                 null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // The projection must include _ID, or getColumnIndexOrThrow throws.
                        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                        long songId = cursor.getLong(idColumn);
                        return insertedUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
                    }
                }
                cursor.close();
            }
        }
        return null;
    }

    // Delete recursively folders and files
    void deleteRecursively(File fileOrDirectory) {
        // Children are deleted first because File.delete removes a directory only when it is
        // empty. listFiles returns null for an unreadable directory, and requireNonNull turns that
        // into an exception.
        if (fileOrDirectory.isDirectory()) {
            for (File child : Objects.requireNonNull(fileOrDirectory.listFiles())) {
                deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    // Open a contact picker
    public void pickContact(String nameOfRingtone, int resId, final Context context) {
        // Below API 29 the sound is first copied into contactDir; the pick result registers
        // lastFile by its path.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            // The file takes the ringtone's name, so a repeat pick for the same sound overwrites
            // the earlier copy.
            lastFile = new File(contactDir, nameOfRingtone);
            contactDir.mkdirs();
            byte[] buffer = new byte[1024];
            // A failed copy is only logged, and the picker still opens.
            try (final InputStream inputStream = context.getResources().openRawResource(resId);
                 final FileOutputStream outputStream = new FileOutputStream(lastFile.getPath())) {
                int count;
                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The contacts picker is tried first, then the phone-number picker, and the toast appears
        // only if neither exists. Both use request code 100, so the result reaches MainActivity's
        // onActivityResult whichever picker answers.
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            ((MainActivity) context).startActivityForResult(intent, 100);
        } catch (@SuppressWarnings("deprecation") ActivityNotFoundException e) {
            try {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                ((MainActivity) context).startActivityForResult(i, 100);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, "Error, can't find contacts app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Set default sound to a ringtone, notification or alarm
    public void setDefaultSound(final String nameOfRingtone, String typeOfRingtone, Uri newUri, final Context context) {
        // Ad scheduling is requested before the default changes, and the check mark is shown after
        // the switch. A type string matching no case still gets both but changes no default.
        try {
            scheduleRandomRingtoneAd(context);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            switch (typeOfRingtone) {
                case "TYPE_RINGTONE":
                    // Writing this system setting needs settings-write permission on API 23 and
                    // later. A refusal throws and ends in the failure toast below.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

                    // After 400 ms there are three outcomes. If an interstitial is ready and
                    // already showing, the action key and name are parked in Utils and no toast is
                    // shown. If one is ready but not showing, the toast waits another 1900 ms
                    // (2300 ms in all) and appears only if no ad has come up. Otherwise the toast
                    // shows at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((MainActivity) context).isInterstitialReady() && Utils.adShowing) {
                                Utils.pendingSetAction = "ringtone_set";
                                Utils.pendingSoundName = nameOfRingtone;
                            } else if (((MainActivity) context).isInterstitialReady()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.adShowing) {
                                            Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_ringtone), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, 1900L);
                            } else {
                                Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_ringtone), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 400L);
                    break;
                case "TYPE_NOTIFICATION":
                    // Uses the same timing as the ringtone case, with the key notif_set and the
                    // notification message.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((MainActivity) context).isInterstitialReady() && Utils.adShowing) {
                                Utils.pendingSetAction = "notif_set";
                                Utils.pendingSoundName = nameOfRingtone;
                            } else if (((MainActivity) context).isInterstitialReady()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.adShowing) {
                                            Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_notification), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, 1900L);
                            } else {
                                Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_notification), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 400L);
                    break;
                case "TYPE_ALARM":
                    // Uses the same timing as the ringtone case, with the key alarm_set and the
                    // alarm message.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((MainActivity) context).isInterstitialReady() && Utils.adShowing) {
                                Utils.pendingSetAction = "alarm_set";
                                Utils.pendingSoundName = nameOfRingtone;
                            } else if (((MainActivity) context).isInterstitialReady()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Utils.adShowing) {
                                            Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_alarm), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, 1900L);
                            } else {
                                Toast.makeText(context, nameOfRingtone + " " + context.getString(R.string.success_set_alarm), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 400L);
                    break;
            }

            ((MainActivity) context).showOptionsCheckMark(typeOfRingtone);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to show
            // its own message.
            Toast.makeText(context, context.getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
        }
    }
}
