/*
 * Copies a raw sound resource to a folder on external storage and makes it the device's default
 * ringtone, notification or alarm sound, or starts a contact picker for a per-contact ringtone.
 * The ringtone, notification and alarm paths follow the same steps. First they remove any earlier
 * copy and its MediaStore row. Then they copy the resource in 1024-byte chunks, insert a
 * MediaStore row with the matching IS_* flag, and pass that row's URI to RingtoneManager. Finally
 * they show a toast and call ShowRingtoneSetAd. The Context given to the constructor is cast to
 * OptionsRingtoneActivity on the contact and ad paths, so those paths work only when it is that
 * activity.
 */
package com.valredor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@SuppressWarnings("ALL")
public class SetAsManager {

	/**
	 * Each sound type has its own folder under the external storage root. A sound name maps to
	 * folder/name.mp3, so setting the same name again for one type replaces a single file.
	 */
	private final File ringtoneFolderPath = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/Ringtones");

	private final File notificationFolderPath = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/Notifications");

	private final File alarmFolderPath = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/Alarms");

	private final File contactRingtoneFolderPath = new File(Environment.getExternalStorageDirectory() + "/BeautifulRingtones/ContactRingtones");

	private Context context;

	/**
	 * Set by SetAsRingtone and read by setRingtoneValues, so setRingtoneValues depends on an
	 * earlier SetAsRingtone call on the same instance. The notification and alarm fields below
	 * pair up the same way.
	 */
	private File ringtoneSoundFile;

	private File notificationSoundFile;

	private File alarmSoundFile;

	/**
	 * Static, so it can be read without an instance after the contact picker started below
	 * returns. Each call overwrites it.
	 */
	public static File contactRingtoneSoundFile;

	public SetAsManager(Context context) {
		this.context = context;
	}

	// WRITE_SETTINGS PERMISSION
	public static boolean hasWriteSettingsPermission(Context context) {
		// Reports whether the app may change system settings. setActualDefaultRingtoneUri needs
		// that permission, and without it the call fails into the generic failure toast.
		return Settings.System.canWrite(context);
	}

	// SET AS METHODS
	// RINGTONE
	public void SetAsRingtone(String name, int ringtoneSound) {
		// The name is used as the file name exactly as given.
		ringtoneSoundFile = new File(ringtoneFolderPath, name + ".mp3");
		// mkdirs creates the whole folder chain and does nothing when the folder already exists.
		ringtoneFolderPath.mkdirs();

		// An earlier copy's MediaStore row is deleted by matching its DATA path before the file
		// itself is deleted. This leaves no row pointing at a file that is about to be replaced.
		if (ringtoneSoundFile.exists()) {
			try {
				context.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns.DATA + "=?",
						new String[]{ringtoneSoundFile.getAbsolutePath()});
				ringtoneSoundFile.delete();
				ringtoneSoundFile = new File(ringtoneFolderPath, name + ".mp3");

			} catch (IllegalArgumentException e) {
				// When the delete throws, a toast is shown and the whole ringtone folder is
				// removed. Execution still continues to the copy below.
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				deleteRecursive(ringtoneFolderPath);
			} catch (NullPointerException e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				deleteRecursive(ringtoneFolderPath);
			}
		}

		try {
			// The copy loop reads up to 1024 bytes per call. For example, a 2,500-byte resource is
			// written as 1024, 1024 and 452 bytes. The finally block closes both streams even if a
			// read or write throws.
			FileOutputStream fileOutputStream = new FileOutputStream(ringtoneSoundFile.getPath());
			InputStream inputStream = context.getResources().openRawResource(ringtoneSound);
			byte[] buffer = new byte[1024];
			int length = 0;

			try {
				while ((length = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, length);
				}
			} finally {
				inputStream.close();
				fileOutputStream.close();
			}
			// Reached only after a finished copy.
			setRingtoneValues(name);
		} catch (Exception e) {
			// Catches failures while opening, copying or closing, and also any exception from the
			// MediaStore insert inside setRingtoneValues, which happens outside that method's own
			// try.
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	// Recursively delete
	void deleteRecursive(File fileOrDirectory) {
		// Deletes depth-first: a folder's children go before the folder, because File.delete does
		// not remove a directory that still has entries.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	public void setRingtoneValues(String name) {
		ContentValues values = new ContentValues();
		// The row marks the file as a ringtone only. Its title is the given name and its artist is
		// the app name.
		values.put(MediaStore.MediaColumns.DATA, ringtoneSoundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// getContentUriForPath picks the internal or external audio table from the path. For a
		// path under external storage it returns the external table.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneSoundFile.getAbsolutePath());

		Uri newUri = context.getContentResolver().insert(uri, values);

		try {
			// Only a successful set reaches the success toast and the ad call. A SecurityException
			// from missing WRITE_SETTINGS permission lands in the generic catch.
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(context, name + " " + context.getString(R.string.success_set_ringtone), Toast.LENGTH_SHORT).show();
			ShowRingtoneSetAd();
		} catch (OutOfMemoryError e) {
			Toast.makeText(context, context.getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	// NOTIFICATION SOUND
	public void SetAsNotificationSound(String name, int notificationSound) {
		// Same steps as SetAsRingtone, using the notification folder and notificationSoundFile.
		notificationSoundFile = new File(notificationFolderPath, name + ".mp3");
		notificationFolderPath.mkdirs();

		if (notificationSoundFile.exists()) {
			try {
				context.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns.DATA + "=?",
						new String[]{notificationSoundFile.getAbsolutePath()});
				notificationSoundFile.delete();
				notificationSoundFile = new File(notificationFolderPath, name + ".mp3");

			} catch (IllegalArgumentException e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				// As in the ringtone path, a failed delete removes the whole notification folder,
				// and execution still continues to the copy.
				deleteRecursive(notificationFolderPath);
			} catch (NullPointerException e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				deleteRecursive(notificationFolderPath);
			}
		}

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(notificationSoundFile.getPath());
			InputStream inputStream = context.getResources().openRawResource(notificationSound);
			byte[] buffer = new byte[1024];
			int length = 0;

			try {
				while ((length = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, length);
				}
			} finally {
				inputStream.close();
				fileOutputStream.close();
			}
			// Reached only after a finished copy.
			setNotificationValues(name);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	private void setNotificationValues(String name) {
		ContentValues values = new ContentValues();
		// Only IS_NOTIFICATION is true, and the resulting URI becomes the default for
		// TYPE_NOTIFICATION.
		values.put(MediaStore.MediaColumns.DATA, notificationSoundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(notificationSoundFile.getAbsolutePath());

		Uri newUri = context.getContentResolver().insert(uri, values);

		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			Toast.makeText(context, name + " " + context.getString(R.string.success_set_notification), Toast.LENGTH_SHORT).show();
			ShowRingtoneSetAd();
		} catch (OutOfMemoryError e) {
			Toast.makeText(context, context.getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	// ALARM SOUND
	public void SetAsAlarmSound(String name, int alarmSound) {
		// Same steps again, using the alarm folder and alarmSoundFile.
		alarmSoundFile = new File(alarmFolderPath, name + ".mp3");
		alarmFolderPath.mkdirs();

		if (alarmSoundFile.exists()) {
			try {
				context.getContentResolver().delete(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns.DATA + "=?",
						new String[]{alarmSoundFile.getAbsolutePath()});
				alarmSoundFile.delete();
				alarmSoundFile = new File(alarmFolderPath, name + ".mp3");

			} catch (IllegalArgumentException e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				deleteRecursive(alarmFolderPath);
			} catch (NullPointerException e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
				deleteRecursive(alarmFolderPath);
			}
		}

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(alarmSoundFile.getPath());
			InputStream inputStream = context.getResources().openRawResource(alarmSound);
			byte[] buffer = new byte[1024];
			int length = 0;

			try {
				while ((length = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, length);
				}
			} finally {
				inputStream.close();
				fileOutputStream.close();
			}
			// Reached only after a finished copy.
			setAlarmValues(name);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	private void setAlarmValues(String name) {
		ContentValues values = new ContentValues();
		// Only IS_ALARM is true, and the resulting URI becomes the default for TYPE_ALARM.
		values.put(MediaStore.MediaColumns.DATA, alarmSoundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(alarmSoundFile.getAbsolutePath());

		Uri newUri = context.getContentResolver().insert(uri, values);

		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			Toast.makeText(context, name + " " + context.getString(R.string.success_set_alarm), Toast.LENGTH_SHORT).show();
			ShowRingtoneSetAd();
		} catch (OutOfMemoryError e) {
			Toast.makeText(context, context.getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
		}
	}

	// CONTACT RINGTONE
	public void SetAsContactRingtone(String name, int contactRingtone) {
		// Unlike the other paths, this one copies only when no file of that name exists yet, and
		// it reuses an existing file as it is. It inserts no MediaStore row and changes no default
		// here.
		contactRingtoneSoundFile = new File(contactRingtoneFolderPath, name + ".mp3");
		contactRingtoneFolderPath.mkdirs();

		if (!contactRingtoneSoundFile.exists()) {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(contactRingtoneSoundFile.getPath());
				InputStream inputStream = context.getResources().openRawResource(contactRingtone);
				byte[] buffer = new byte[1024];
				int length = 0;

				try {
					while ((length = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, length);
					}
				} finally {
					inputStream.close();
					fileOutputStream.close();
				}
				// Reached only after a finished copy. context must be an OptionsRingtoneActivity for
				// the cast to work. Request code 300 marks the picker result in that activity.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				((OptionsRingtoneActivity) context).startActivityForResult(intent, 300);
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.error_failed_to_set), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The same picker is launched when the file is already present.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			((OptionsRingtoneActivity) context).startActivityForResult(intent, 300);
		}
	}

	// Shows set ringtone ad
	public void ShowRingtoneSetAd() {
		// Positions are 0-based: adding 1 and formatting with %02d turns position 4 into "05",
		// giving the event name RingtoneSetPosition_05. Position 99 and above produce three
		// digits.
		String selectedAdNumberString = String.format("%02d", (Utils.selected_sound_position + 1));

		// The events are logged to Flurry and to the debug log only when the consent flag is true.
		// The ad call below runs either way.
		if (Utils.GDPR_CONSENT_STATUS) {
			FlurryAgent.logEvent("RingtoneSetPosition_" + selectedAdNumberString);
			Utils.LogDebugEvent("RingtoneSetPosition_" + selectedAdNumberString);
		}

		((OptionsRingtoneActivity) context).AdManagerShowAdRingtoneSet(0);
	}

}
