/*
 * Previews the sound at Utils.selectedSoundIndex with a MediaPlayer, and a Handler-posted runnable
 * copies its position into the seek bar and time text every 100 ms. The screen also offers four
 * actions that apply that sound as ringtone, notification, alarm or contact ringtone. The
 * ringtone, notification and alarm taps store the pending action in a request flag and then pass
 * gates in a fixed order: write-settings access from API 23, then READ_MEDIA_AUDIO from API 33 or
 * WRITE_EXTERNAL_STORAGE below API 29. Only then do they hand the ".mp3" file name and the raw
 * resource id to RingtoneSetter. A missing grant ends the tap, and the flow resumes in
 * onSettingsResult, which reads the flags, or in onRequestPermissionsResult, which chooses the
 * action from the request code. The contact tap instead checks media or storage access and both
 * contacts permissions before asking RingtoneSetter to pick a contact, and onActivityResult with
 * code 100 writes the MediaStore row and the contact's CUSTOM_RINGTONE.
 */
package app.ringtones;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import be.classic.oldphoneringtones.com.R;

import com.valredor.FavoritesFragment;
import com.valredor.MainActivity;
import com.valredor.RingtonesFragment;
import com.valredor.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * This screen lets the user preview the sound selected by Utils.selectedSoundIndex. From here the sound can
 * be set as the ringtone, notification or alarm sound, or as a chosen contact's ringtone. Each
 * action first makes sure the permissions it needs for the running API level are held.
 */
public class OptionsRingtoneFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{
	/**
	 * These views are looked up through the activity in onViewCreated and stay null until then, so
	 * no handler that touches them may run earlier.
	 */
	TextView currentTimeText, totalTimeText;
	ImageButton playPauseButton, rewindButton, forwardButton;
	RelativeLayout ringtoneLayout, contactLayout, notificationLayout, alarmLayout;
	SeekBar seekBar;
	/**
	 * Created in onViewCreated from the activity; every save, set and contact-pick action goes
	 * through this one instance.
	 */
	RingtoneSetter ringtoneWriter;
	String contactName;
	/**
	 * savedUri is written both by findAudioUri and by the contact flow in onActivityResult;
	 * mediaUri is used only on the path-based branch below API 29; contactUri is built from the
	 * picked contact's _ID.
	 */
	Uri savedUri, mediaUri,contactUri;
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so
	 * progressUpdater runs on that thread, and its self-reposting loop continues until
	 * removeCallbacks is called.
	 */
	private final Handler handler = new Handler();
	public AudioManager audioManager = null;
	/**
	 * Starts as an empty player so that stopPlayback can query isPlaying before any preview; each
	 * press of play replaces it with a fresh MediaPlayer.create result.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Mirrors whether a preview is running; rewind, fastForward and the seek bar handlers test
	 * this flag rather than the player.
	 */
	public boolean isPlaying = false;
	/**
	 * The three request flags record which action is waiting on the write-settings screen; because
	 * each click clears them before setting its own, at most one is true at a time.
	 */
	boolean ringtoneRequested,notificationRequested,alarmRequested,permissionPending=false;
	/**
	 * Registered in onCreateView; its results are delivered to onSettingsResult.
	 */
	ActivityResultLauncher<Intent> settingsLauncher;

	private static String[] legacyStoragePermissions =
			{ Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};

	/**
	 * The READ_MEDIA_* constants exist only from API 33 (TIRAMISU), hence the RequiresApi marker.
	 */
	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public static String[] mediaPermissions =
			{ Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.READ_MEDIA_AUDIO,
					Manifest.permission.READ_MEDIA_VIDEO
			};

	/**
	 * Called before each new action so only the newest request is remembered, and on the cancel
	 * paths so that a later return from the settings screen resumes nothing.
	 */
	private void clearRequests() {
		ringtoneRequested=alarmRequested=notificationRequested=false;
	}

	//Functions
	public static String getMimeTypeFromUrl(String url){
			// Only the extension of the URL's file part is considered; for ".../bell.mp3"
			// MimeTypeMap yields "audio/mpeg", and an extension unknown to MimeTypeMap leaves the
			// result null.
			String type = null;
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(extension);
			}
			return type;
		}
	/**
	 * For a file URI the MIME type comes from the path's extension; for a content URI the resolver
	 * is asked first, with the whole URI string's extension as fallback; any other scheme returns
	 * null.
	 */
	public static String getMimeType(Context context, Uri uri) {
			String mimeType = null;
			if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
				mimeType = getMimeTypeFromUrl(uri.getPath());
			} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				ContentResolver cr = context.getContentResolver();
				mimeType = cr.getType(uri);
				if (mimeType == null) mimeType = getMimeTypeFromUrl(uri.toString());
			}
			return mimeType;
		}

	/**
	 * Any tag other than "FragmentFavorites" leads back to the ringtones list.
	 * commitAllowingStateLoss lets the replacement go through even after the activity has saved
	 * its state.
	 */
	private void onBackClicked(View v){
			MainActivity activity = (MainActivity) requireActivity();
			if (MainActivity.currentFragmentTag.equals("FragmentFavorites")) {
				MainActivity.currentFragment = new FavoritesFragment();
				requireActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container, MainActivity.currentFragment,
								"FragmentFavorites")
						.commitAllowingStateLoss();
			} else {
				MainActivity.currentFragment = new RingtonesFragment();
				requireActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container, MainActivity.currentFragment,
								"FragmentRingtones")
						.commitAllowingStateLoss();
			}
			// Playback is stopped here so the preview does not keep sounding after the list screen
			// has replaced this one.
			stopPlayback();
			TextView titleText = ((MainActivity) requireActivity()).toolbar.findViewById(
					R.id.titleMainActivity);
			// The toolbar title was set to the sound's name in onViewCreated, so it is reset to
			// the app name on the way out.
			titleText.setText(getResources().getString(R.string.app_name));
		}

	/**
	 * Runs on every return from the write-settings screen whatever the result code, because only
	 * Settings.System.canWrite tells whether access was granted. If it is still missing, nothing
	 * happens and the request flag stays set. Otherwise the pending action repeats the click
	 * handler's media or storage check with the same request code, so that a fresh grant finishes
	 * in onRequestPermissionsResult.
	 */
	private void onSettingsResult(ActivityResult result) {
			// Check if permission was granted and retry the request
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(getContext())) {
					if (ringtoneRequested) {
						// API 33 is TIRAMISU; on API 29 to 32 neither check applies and the save
						// goes ahead at once.
						if (Build.VERSION.SDK_INT >= 33) {
							if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
								// Code 136 is the one onRingtoneClicked uses; case 136 in
								// onRequestPermissionsResult completes it as TYPE_RINGTONE.
								requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE}, 136);
								return;
							}
						} else if (Build.VERSION.SDK_INT < 29) { // Android Q
							if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// Code 201 is the storage path for the ringtone; both 136 and 201
								// end in a TYPE_RINGTONE save.
								requestStoragePermission(201);
								return;
							}
						}
						// sound_names and ringtoneResIds are both indexed by Utils.selectedSoundIndex, so
						// the two arrays must keep the same length and order. The saved file name
						// is the sound's name plus ".mp3".
						ringtoneWriter.saveAndSetRingtone(getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3", RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_RINGTONE", requireActivity());
						// Clearing the flag after the save keeps a later return from settings from
						// saving the same ringtone again.
						ringtoneRequested = false;

					} else if (notificationRequested) {
						if (Build.VERSION.SDK_INT >= 33) {
							if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
								// Code 202 matches onNotificationClicked and is completed as
								// TYPE_NOTIFICATION.
								requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE}, 202);
								return;
							}
						} else if (Build.VERSION.SDK_INT < 29) { // Android Q
							if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								requestStoragePermission(202);
								return;
							}
						}
						ringtoneWriter.saveAndSetRingtone(getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3", RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_NOTIFICATION", requireActivity());
						notificationRequested = false;
					} else if (alarmRequested) {
						if (Build.VERSION.SDK_INT >= 33) {
							if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
								// Code 203 matches onAlarmClicked and is completed as TYPE_ALARM.
								requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE}, 203);
								return;
							}
						} else if (Build.VERSION.SDK_INT < 29) { // Android Q
							if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// The callback method gets the result of the request.
								requestStoragePermission(203);
								return;
							}
						}
						ringtoneWriter.saveAndSetRingtone(getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3", RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_ALARM", requireActivity());
						alarmRequested = false;
					}
				}
			}
		}

	/**
	 * Negative button of the ringtone storage-denied dialogs (codes 136 and 201); it only closes
	 * the dialog.
	 */
	private static void dismissStorageRationale(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Opens this app's details page in system settings, where the user can grant a permission that
	 * the system will no longer ask for. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of
	 * the back stack and the recents list once the user leaves it.
	 */
	private void openStorageSettings(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// The "package" scheme with this app's package name selects which app's details page
			// opens.
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Negative button of the notification storage-denied dialog (code 202).
	 */
	private static void dismissStorageDenied(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Same app-details intent as openStorageSettings, used by the notification storage-denied
	 * dialog.
	 */
	private void openStorageDeniedSettings(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Negative button of the alarm storage-denied dialog (code 203).
	 */
	private static void dismissAlarmDenied(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Same app-details intent, used by the alarm storage-denied dialog.
	 */
	private void openAlarmDeniedSettings(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Negative button of the READ_CONTACTS denied dialog (code 205).
	 */
	private static void dismissContactDeniedAgain(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Same app-details intent, used by the READ_CONTACTS denied dialog.
	 */
	private void openContactDeniedSettings(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Negative button of the WRITE_CONTACTS denied dialog (code 206).
	 */
	private static void dismissContactNeverAsk(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Same app-details intent, used by the WRITE_CONTACTS denied dialog.
	 */
	private void openContactDeniedSettingsAgain(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Negative button of the dialog shown when code 100 is denied.
	 */
	private static void dismissContactPickDenied(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Same app-details intent, used by the code 100 denied dialog.
	 */
	private void openContactNeverAskSettings(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}

	/**
	 * Copies the player position into the time text and the seek bar, then posts itself again 100
	 * ms later. It runs until stopPlayback, onPlaybackComplete or onStartTrackingTouch removes it;
	 * at 61500 ms the seek bar reads 61500, out of a maximum equal to the duration.
	 */
	@SuppressLint("SetTextI18n")
	private final Runnable progressUpdater = new Runnable() {
			@Override
			public void run() {
				long currentPosition = mediaPlayer.getCurrentPosition();
				currentTimeText.setText("" + Utils.formatTime(currentPosition));
				// The seek bar's maximum is set to the duration in milliseconds, so position and
				// progress use the same unit.
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 100);
			}
		};

	/**
	 * Jumps back 5 seconds, clamped at the start: from 3200 ms, max(3200 - 5000, 0) gives 0. While
	 * no preview runs it does nothing.
	 */
	private void rewind(View v){
			if (!isPlaying){
				return;
			}
			int newPosition = Math.max(mediaPlayer.getCurrentPosition() - 5000, 0);
			mediaPlayer.seekTo(newPosition);
		}

	/**
	 * Jumps ahead 5 seconds, clamped at the end: at 28000 ms in a 30000 ms sound, min(33000,
	 * 30000) gives 30000.
	 */
	private void fastForward(View v) {
			if (!isPlaying){
				return;
			}
			int newPosition = Math.min(mediaPlayer.getCurrentPosition() + 5000, mediaPlayer.getDuration());
			mediaPlayer.seekTo(newPosition);
		}

	/**
	 * Completion listener of the preview player. It stops the updater, resets the seek bar, time
	 * text and button, then stops and releases the player so that the next play creates a new one.
	 * Any exception, such as requireActivity throwing IllegalStateException once the fragment is
	 * detached, is only printed.
	 */
	private void onPlaybackComplete(MediaPlayer player)
		{
			try
			{
				isPlaying = false;
				handler.removeCallbacks(progressUpdater);
				seekBar.setProgress(0);

				currentTimeText.setText(getString(R.string.zero_time));

				mediaPlayer.stop();
				mediaPlayer.release();
				isPlaying = false;
				playPauseButton.setImageDrawable(AppCompatResources.getDrawable(
						requireActivity(), R.drawable.play_button));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	/**
	 * While playing, the button acts as a stop rather than a pause: the position goes back to 0
	 * and the player is released. Otherwise it builds a new player from the selected sound's raw
	 * resource and starts from the beginning.
	 */
	private void onPlayPauseClicked(View v) {
			if (isPlaying) {
				playPauseButton.setImageDrawable(
						AppCompatResources.getDrawable(requireActivity(),
								R.drawable.play_button));
				seekBar.setProgress(0);
				currentTimeText.setText(getString(R.string.zero_time));
				stopPlayback();
			} else {
				try {
					// Any player still sounding is stopped and released before the field is
					// replaced.
					stopPlayback();
					// MediaPlayer.create returns an already prepared player, so start can follow
					// directly. If creation fails it returns null, start then throws, the catch
					// prints it and isPlaying stays false.
					mediaPlayer = MediaPlayer.create(requireActivity(),
							RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex]);
					mediaPlayer.start();
					((MainActivity) requireActivity()).showVolumeWarning();
					isPlaying = true;
					seekBar.setProgress(0);
					// The maximum is the duration in ms, matching the positions that
					// progressUpdater and onStopTrackingTouch use.
					seekBar.setMax(mediaPlayer.getDuration());
					playPauseButton.setImageDrawable(
							AppCompatResources.getDrawable(requireActivity(),
									R.drawable.pause_button));
					handler.postDelayed(progressUpdater, 100);
					// The listener is attached after start; on completion it resets the screen and
					// releases this player.
					mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	/**
	 * Stops the preview and remembers the ringtone request first, so a return from the
	 * write-settings screen or a permission result can resume it. Each gate that fails returns
	 * after starting its request.
	 */
	private void onRingtoneClicked(View v) {
			stopPlayback();
			clearRequests();
			ringtoneRequested = true;
			// Above LOLLIPOP_MR1 (API 22) means API 23 and later, where runtime permissions and
			// the write-settings grant exist; on older devices the save runs at once.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (!RingtoneSetter.canWriteSettings(getActivity())) {
					showWriteSettingsDialog();
					return;
				}
				if (Build.VERSION.SDK_INT >= 33) {
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_MEDIA_AUDIO) !=
							PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{
								Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.READ_PHONE_STATE
						}, 136);
						return;
					}
				} else if (Build.VERSION.SDK_INT < 29) {
					if (ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						requestStoragePermission(201);
						return;
					}
				}
			}
			// The file name is the sound's name plus ".mp3", and both arrays are indexed by
			// Utils.selectedSoundIndex.
			ringtoneWriter.saveAndSetRingtone(
					getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
					RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_RINGTONE",
					requireActivity());
		}

	/**
	 * Leaves the request flags alone, since this flow never goes through the write-settings
	 * screen. The checks run in the order media or storage access, then WRITE_CONTACTS (206), then
	 * READ_CONTACTS (205). Cases 205 and 206 chain to each other, and once both are held they just
	 * return, so the pick starts on the next tap.
	 */
	private void onContactClicked(View v) {
			stopPlayback();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (Build.VERSION.SDK_INT >= 33) {
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_MEDIA_AUDIO) !=
							PackageManager.PERMISSION_GRANTED) {
						// No case acts on 204: the user taps again to go on to the contacts.
						requestPermissions(new String[]{
								Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.READ_PHONE_STATE
						}, 204);
						return;
					}
				} else if (Build.VERSION.SDK_INT < 29) {
					if (ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						// The storage path uses code 204 as well.
						requestStoragePermission(204);
						return;
					}
				}
				if (ContextCompat.checkSelfPermission(requireActivity(),
						Manifest.permission.WRITE_CONTACTS) !=
						PackageManager.PERMISSION_GRANTED) {
					requestWriteContactsPermission(206);
					return;
				}
				if (ContextCompat.checkSelfPermission(requireActivity(),
						Manifest.permission.READ_CONTACTS) !=
						PackageManager.PERMISSION_GRANTED) {
					requestReadContactsPermission(205);
					return;
				}
			}
			// Runs only when every check above has passed, or directly on API 22 and below.
			ringtoneWriter.pickContact(
					getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
					RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], requireActivity());
		}

	/**
	 * Same gate sequence as onRingtoneClicked, with notificationRequested as the flag and 202 as
	 * the request code on both the media and the storage path.
	 */
	private void onNotificationClicked(View v) {
			clearRequests();
			notificationRequested = true;
			stopPlayback();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (!RingtoneSetter.canWriteSettings(getActivity())) {
					showWriteSettingsDialog();
					return;
				}
				if (Build.VERSION.SDK_INT >= 33) {
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_MEDIA_AUDIO) !=
							PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{
								Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.READ_PHONE_STATE
						}, 202);
						return;
					}
				} else if (Build.VERSION.SDK_INT < 29) {
					if (ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						requestStoragePermission(202);
						return;
					}
				}
			}
			ringtoneWriter.saveAndSetRingtone(
					getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
					RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_NOTIFICATION",
					requireActivity());
		}

	/**
	 * Same gate sequence with alarmRequested as the flag and 203 as the request code.
	 */
	private void onAlarmClicked(View v) {
			clearRequests();
			alarmRequested = true;
			stopPlayback();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (!RingtoneSetter.canWriteSettings(getActivity())) {
					showWriteSettingsDialog();
					return;
				}
				if (Build.VERSION.SDK_INT >= 33) {
					if (ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_MEDIA_AUDIO) !=
							PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{
								Manifest.permission.READ_MEDIA_AUDIO,
								Manifest.permission.READ_PHONE_STATE
						}, 203);
						return;
					}
				} else if (Build.VERSION.SDK_INT < 29) {
					if (ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
							PackageManager.PERMISSION_GRANTED) {
						requestStoragePermission(203);
						return;
					}
				}
			}
			ringtoneWriter.saveAndSetRingtone(getResources()
					.getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
					RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex],
					"TYPE_ALARM", requireActivity());
		}

	/**
	 * Asks again with the code that requestReadContactsPermission received, after the user accepts
	 * its rationale dialog; the request goes through the activity.
	 */
	private void requestContactsPermissionFromDialog(int requestCode, DialogInterface dialog, int which) {
			ActivityCompat.requestPermissions(requireActivity(), new String[]{
					Manifest.permission.READ_CONTACTS}, requestCode);
		}

	private static void dismissContactRationale(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Counterpart for WRITE_CONTACTS, reached from requestWriteContactsPermission's rationale
	 * dialog.
	 */
	private void requestWriteContactsFromDialog(int requestCode, DialogInterface dialog, int which) {
			ActivityCompat.requestPermissions(requireActivity(), new String[]{
					Manifest.permission.WRITE_CONTACTS}, requestCode);
		}

	private static void dismissWriteContactsRationale(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	/**
	 * Opens the write-settings screen for this package through settingsLauncher, so the return
	 * lands in onSettingsResult. If no activity handles the package-scoped form, the generic
	 * write-settings screen is launched instead, through the same launcher.
	 */
	private void openWriteSettings(DialogInterface dialog, int which) {
			try{
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
				settingsLauncher.launch(intent);
			}
			catch (ActivityNotFoundException e){
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				settingsLauncher.launch(intent);
			}
		}

	/**
	 * Clears the flags so that nothing resumes later.
	 */
	private void cancelWriteSettings(DialogInterface dialog, int which) {
			dialog.dismiss();
			clearRequests();
		}

	/**
	 * Re-requests WRITE_EXTERNAL_STORAGE with the original code after the storage rationale dialog
	 * is accepted.
	 */
	private void requestStoragePermissionFromDialog(int requestCode, DialogInterface dialog, int which) {
			ActivityCompat.requestPermissions(requireActivity(),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);	
		}

	/**
	 * Clears the flags as well as dismissing, like cancelWriteSettings.
	 */
	private void cancelStorageRequest(DialogInterface dialog, int which) {
			clearRequests();
			dialog.dismiss();
		}

	@RequiresApi(api = Build.VERSION_CODES.Q)
	public Uri findAudioUri(Context context, String []projection, String selection, String []selectionArgs) {
			ContentResolver resolver = context.getContentResolver();
			Uri audioCollection =
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = resolver.query(audioCollection,
					projection,
					selection,
					selectionArgs,
					null
			);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					int idColumn =
							cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
					long mediaId = cursor.getLong(idColumn);
					// The cursor is closed on both branches before this method returns.
					cursor.close();
					savedUri = ContentUris.withAppendedId(audioCollection,
							mediaId);
					return savedUri;
				}
				cursor.close();
			}
			return null;
		}


	/**
	 * This only acts when READ_CONTACTS is denied. A rationale dialog is
	 * shown only when the system reports one is due, otherwise the request goes straight out.
	 */
	public void requestReadContactsPermission(int requestCode){
			if (ContextCompat.checkSelfPermission(requireActivity(),
					Manifest.permission.READ_CONTACTS)
					== PackageManager.PERMISSION_DENIED) {

				// The system asks for a rationale after an earlier denial that was not marked
				// "don't ask again". OK then requests with the same code, and No only dismisses.
				if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
						Manifest.permission.READ_CONTACTS)) {
					new AlertDialog.Builder(requireActivity())
							.setTitle(getString(R.string.grant_contact_permission))
							.setMessage(getString(R.string.text_contact_permission))
							.setPositiveButton(android.R.string.ok,
									(dialog, which) -> requestContactsPermissionFromDialog(
											requestCode, dialog, which))
							.setNegativeButton(android.R.string.no,
									OptionsRingtoneFragment::dismissContactRationale)
							.show();
				}
				else {
					// No explanation needed; request the permission
					ActivityCompat.requestPermissions(requireActivity(),
							new String[]{Manifest.permission.READ_CONTACTS},
							requestCode);
				}
			}
		}

	/**
	 * Acts only on RESULT_OK with request code 100. It reads the picked contact's id and name and
	 * registers the selected sound in MediaStore: by file path below API 29, or by folder and name
	 * with a copy from the raw resource from API 29. It then writes the resulting URI as the
	 * contact's CUSTOM_RINGTONE. Any exception along the way ends in the error toast, which
	 * includes the exception text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 100) {
					// Handle the returned Uri
					Utils.logEvent("Result OK");
					Cursor cursor = null;
					try {
						// A null data intent makes this line throw, and the failure surfaces as
						// the error toast below.
						Uri contactUriAux = data.getData();
						//These are the fields we want to get from the Uri
						String[] projection = {ContactsContract.Contacts._ID,
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.Contacts.HAS_PHONE_NUMBER};
						if (contactUriAux != null) {
							cursor = requireActivity().getContentResolver().query(
									contactUriAux,
									projection,
									null, null,
									null);
						}
						if (cursor != null) {
							// The result of moveToFirst is not checked; on an empty cursor the
							// getString calls below throw, which leads to the error toast.
							cursor.moveToFirst();
						}
						if (cursor != null) {
							String id = cursor.getString(cursor.getColumnIndexOrThrow(
									ContactsContract.Contacts._ID
							));
							contactName = cursor.getString(cursor.getColumnIndexOrThrow(
									ContactsContract.Contacts.DISPLAY_NAME
							));
							contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
									id);
							cursor.close();
						}
						// The same values first describe the MediaStore row; CUSTOM_RINGTONE is
						// added to them later for the contact update.
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.TITLE, getResources().getStringArray(
								R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3");
						values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
						values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().
								getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3");
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						// Below API 29 RingtoneSetter.lastFile must be non-null and point at the
						// saved sound file; a null value throws and ends in the error toast.
						if (Build.VERSION.SDK_INT < 29) {
							values.put(MediaStore.MediaColumns.DATA,
									RingtoneSetter.lastFile.getAbsolutePath());
							// An existing MediaStore row for this path is deleted first, so the
							// insert leaves a single fresh row. getContentUriForPath selects the
							// audio collection that matches the path.
							if (RingtoneSetter.lastFile.exists()) {
								mediaUri = MediaStore.Audio.Media.getContentUriForPath(
										RingtoneSetter.lastFile.getAbsolutePath());
								requireActivity().getContentResolver().delete(mediaUri,
										MediaStore.MediaColumns.DATA + "=\"" +
												RingtoneSetter.lastFile.getAbsolutePath() + "\"",
										null);
								savedUri = requireActivity().getContentResolver().insert(
										mediaUri, values);
							} else {
								mediaUri = MediaStore.Audio.Media.getContentUriForPath(
										RingtoneSetter.lastFile.getAbsolutePath());
								savedUri = requireActivity().getContentResolver().insert(mediaUri,
										values);
							}							//FOR ANDROID 10 OR HIGHER NEW IMPLEMENTATION
						} else {
							// From API 29 the file is looked up by folder and name instead of by
							// path. For a sound named "Bell", the selection arguments are
							// 'Ringtones/' and 'Bell.mp3'. The trailing
							// separator is required because MediaStore stores RELATIVE_PATH with
							// one.
							values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
							String[] audioProjection = new String[]{MediaStore.Audio.Media._ID};
							String audioSelection = MediaStore.MediaColumns.RELATIVE_PATH + "=?" + " AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
							String[] audioSelectionArgs = {Environment.DIRECTORY_RINGTONES + File.separator, getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3"};
							// A hit means a row for Ringtones/<name>.mp3 already exists, and
							// findAudioUri has already set savedUri to it.
							savedUri = findAudioUri(getActivity(), audioProjection, audioSelection, audioSelectionArgs);
							if (savedUri != null) { // File already exists, replace it
								// Only the columns in values are rewritten; the existing file
								// content is not copied again.
								getActivity().getContentResolver().update(savedUri, values, null, null);
							} else { // File is new
								// Inserting with RELATIVE_PATH set creates a new row and an empty
								// file under the Ringtones folder, which the copy below fills.
								savedUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										values);
								if (savedUri != null) {
									try {
										// Copies the raw resource in 1024-byte chunks until read
										// returns -1 at the end of the stream; a 2500-byte sound
										// is written as 1024, 1024 and 452 bytes.
										// Try-with-resources closes both streams, and a null
										// output stream throws here.
										try (InputStream sound = getActivity().getResources().openRawResource(RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex]);
											 OutputStream os = getActivity().getContentResolver().openOutputStream(savedUri)) {
											byte[] buffer = new byte[1024];
											int length;
											while ((length = sound.read(buffer)) > 0) {
												os.write(buffer, 0, length);
											}
										} finally {
											// This update runs whether or not the copy succeeded;
											// an exception from the copy still reaches the catch
											// after it.
											getActivity().getContentResolver().update(savedUri, values, null, null);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// A row that could not be filled is removed and not given to the contact.
										getActivity().getContentResolver().delete(savedUri, null, null);
										savedUri = null;
									}
								}
							}
						}
						// If no MediaStore row could be found, created or filled, savedUri is null here.
						// The exception this throws is caught below and reported in the error
						// toast.
						values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, savedUri.toString());
						// The update targets the contact row built from the picked _ID.
						requireActivity().getContentResolver().update(contactUri, values, null, null);
						// The toast text is the sound name, a space, the success string and then
						// the contact's display name, joined with no separator before the name.
						Toast.makeText(requireActivity(), getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + " " + getString(R.string.success_set_contact_ringtone) + contactName, Toast.LENGTH_LONG).show();
						((MainActivity) requireActivity()).showOptionsCheckMark("TYPE_CONTACT");
						((MainActivity) requireActivity()).scheduleRandomRingtoneAd();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(requireActivity(), getString(R.string.error_failed_to_set) + e, Toast.LENGTH_LONG).show();
					} finally {
						// Closes the cursor on the failure path too, in case an exception came
						// before the close above.
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

	/**
	 * However the screen is left, the preview and its updater stop with it.
	 */
	@Override
	public void onDestroyView() {
			// stopPlayback runs before super, while the fields still refer to this fragment's play
			// button and seek bar.
			stopPlayback();
			super.onDestroyView();
		}

	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The layout is inflated without attaching it; the container adds it. The shared
			// toolbar's navigation listener is pointed at this fragment, replacing any earlier
			// one.
			View view = inflater.inflate(R.layout.fragment_options_ringtone, container, false);
			((MainActivity) requireActivity()).toolbar
					.setNavigationOnClickListener(this::onBackClicked);
			// registerForActivityResult must be called before the fragment is started, and
			// onCreateView runs before that point.
			settingsLauncher = registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					this::onSettingsResult
			);

			return view;
		}

	/**
	 * Only the first entry of grantResults decides each case. For codes 136, 202 and 203 on API 33
	 * and up that entry is READ_MEDIA_AUDIO, and the READ_PHONE_STATE result is not read.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
			// If request is cancelled, the result arrays are empty.
			switch (requestCode) {
				// Grant starts the contact pick; denial offers the app's settings page.
				case 100: {//Contact ringtone
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						ringtoneWriter.pickContact(
								getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
								RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex],
								requireActivity());
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.contact_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissContactPickDenied)
								.setPositiveButton(getString(R.string.give_permission),
										this::openContactNeverAskSettings)
								.show();
					}
					return;
				}
				// Grant clears the flags and saves as TYPE_ALARM; denial offers the settings page.
				case 203: {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						clearRequests();
						ringtoneWriter.saveAndSetRingtone(getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3", RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex], "TYPE_ALARM", requireActivity());
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.storage_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissAlarmDenied)
								.setPositiveButton(getString(R.string.give_permission),
										this::openAlarmDeniedSettings)
								.show();
					}
					return;
				}
				// Grant clears the flags and saves as TYPE_NOTIFICATION.
				case 202: {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						clearRequests();
						ringtoneWriter.saveAndSetRingtone(
								getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
								RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex],
								"TYPE_NOTIFICATION", requireActivity());
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.storage_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissStorageDenied)
								.setPositiveButton(getString(R.string.give_permission),
										this::openStorageDeniedSettings)
								.show();
					}
					return;
				}
				// Grant clears the flags and saves as TYPE_RINGTONE; shared by the API 33 path of
				// the ringtone tap and of onSettingsResult.
				case 136: { // READ_MEDIA_AUDIO
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						clearRequests();
						ringtoneWriter.saveAndSetRingtone(
								getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
								RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex],
								"TYPE_RINGTONE", requireActivity());
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.storage_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissStorageRationale)
								.setPositiveButton(getString(R.string.give_permission),
										this::openStorageSettings)
								.show();
					}
					return;
				}
				// After READ_CONTACTS is granted, a missing WRITE_CONTACTS is requested next with
				// 206; when both are held, the case just returns.
				case 205: { // READ CONTACTS
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (ContextCompat.checkSelfPermission(requireActivity(),
								Manifest.permission.WRITE_CONTACTS) !=
								PackageManager.PERMISSION_GRANTED) {
							requestWriteContactsPermission(206);
							return;
						}
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.contact_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissContactDeniedAgain)
								.setPositiveButton(getString(R.string.give_permission),
										this::openContactDeniedSettings)
								.show();
					}
					return;
				}
				// Mirror of case 205: after WRITE_CONTACTS is granted, a missing READ_CONTACTS is
				// requested with 205.
				case 206: { // WRITE CONTACTS
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (ContextCompat.checkSelfPermission(requireActivity(),
								Manifest.permission.READ_CONTACTS) !=
								PackageManager.PERMISSION_GRANTED) {
							requestReadContactsPermission(205);
							return;
						}
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.contact_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissContactNeverAsk)
								.setPositiveButton(getString(R.string.give_permission),
										this::openContactDeniedSettingsAgain)
								.show();
					}
					return;
				}
				// Storage-path ringtone grant below API 29; it ends in the same TYPE_RINGTONE save
				// as case 136.
				case 201: {
					// Codes with no case here, 204 among them, fall out of the switch without any
					// action.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						clearRequests();
						ringtoneWriter.saveAndSetRingtone(
								getResources().getStringArray(R.array.sound_names)[Utils.selectedSoundIndex] + ".mp3",
								RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex],
								"TYPE_RINGTONE", requireActivity());
					} else {
						new AlertDialog.Builder(requireActivity())
								.setTitle(getString(R.string.permission_denied_title))
								.setMessage(getString(R.string.storage_permission_denied_never_ask_again))
								.setNegativeButton(android.R.string.cancel,
										OptionsRingtoneFragment::dismissStorageRationale)
								.setPositiveButton(getString(R.string.give_permission),
										this::openStorageSettings)
								.show();
					}
					return;
				}
			}
		}

	/**
	 * Left empty; the time text catches up through progressUpdater once the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	/**
	 * The updater is paused during a drag so it does not pull the thumb back to the playing
	 * position.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
			if (isPlaying){
				handler.removeCallbacks(progressUpdater);
			}
		}

	/**
	 * While playing, the player seeks to the thumb's position in ms and the updater restarts. With
	 * no preview running, the thumb snaps back to 0, so seeking works only during playback.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
			if (isPlaying){
				handler.removeCallbacks(progressUpdater);
				mediaPlayer.seekTo(seekBar.getProgress());
				handler.postDelayed(progressUpdater, 100);
			}
			else {
				seekBar.setProgress(0);
			}
		}

	/**
	 * Sets the title to the sound's name and shows the up arrow; if the activity has no support
	 * action bar, requireNonNull throws.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView titleText = ((MainActivity) requireActivity()).toolbar.findViewById(
				R.id.titleMainActivity);
		titleText.setText(getResources()
				.getStringArray(R.array.sound_names)[Utils.selectedSoundIndex]);
		Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setDisplayShowHomeEnabled(true);
		ringtoneWriter = new RingtoneSetter(requireActivity());
		setUpListeners();
		currentTimeText = requireActivity().findViewById(R.id.current_time_text);
		totalTimeText = requireActivity().findViewById(R.id.total_time_text);
		playPauseButton = requireActivity().findViewById(
				R.id.options_ringtone_play_pause_button);
		rewindButton = requireActivity().findViewById(R.id.rewind_button);
		forwardButton = requireActivity().findViewById(R.id.forward_button);
		seekBar = requireActivity().findViewById(R.id.options_ringtone_seek_bar);
		ringtoneLayout = requireActivity().findViewById(R.id.set_ringtone_layout);
		contactLayout = requireActivity().findViewById(R.id.set_contact_layout);
		notificationLayout = requireActivity().findViewById(R.id.set_notification_layout);
		alarmLayout = requireActivity().findViewById(R.id.set_alarm_layout);
		audioManager = (AudioManager) requireActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// This temporary player exists only to read the duration for the total-time text and is
		// released right away; the playing player is created on play.
		MediaPlayer temp = MediaPlayer.create(requireActivity(),
				RingtoneResources.ringtoneResIds[Utils.selectedSoundIndex]);
		// While this activity is in front, the volume keys control STREAM_MUSIC, the stream a
		// default MediaPlayer plays on.
		requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		long finalTime = temp.getDuration();
		totalTimeText.setText("" + Utils.formatTime(finalTime));
		temp.release();
		// Wiring the listeners last means no click or seek handler can run before the views and
		// ringtoneWriter above are set.
		seekBar.setOnSeekBarChangeListener(this);
		rewindButton.setOnClickListener(this::rewind);
		forwardButton.setOnClickListener(this::fastForward);
		playPauseButton.setOnClickListener(this::onPlayPauseClicked);
		ringtoneLayout.setOnClickListener(this::onRingtoneClicked);
		contactLayout.setOnClickListener(this::onContactClicked);
		notificationLayout.setOnClickListener(this::onNotificationClicked);
		alarmLayout.setOnClickListener(this::onAlarmClicked);
	}

	private void setUpListeners() {
	}

	/**
	 * Acts only when WRITE_CONTACTS is denied. A rationale dialog appears when the system reports
	 * one is due; otherwise the request goes out directly with the given code.
	 */
	public void requestWriteContactsPermission(int requestCode){
			if (ContextCompat.checkSelfPermission(requireActivity(),
					Manifest.permission.WRITE_CONTACTS)
					== PackageManager.PERMISSION_DENIED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
						Manifest.permission.WRITE_CONTACTS)) {
					new AlertDialog.Builder(requireActivity())
							.setTitle(getString(R.string.grant_contact_permission))
							.setMessage(getString(R.string.text_contact_permission))
							.setPositiveButton(android.R.string.ok,
									(dialog, which) -> requestWriteContactsFromDialog(
											requestCode, dialog, which))
							.setNegativeButton(android.R.string.no,
									OptionsRingtoneFragment::dismissWriteContactsRationale)
							.show();
				}
				else {
					ActivityCompat.requestPermissions(requireActivity(),
							new String[]{Manifest.permission.WRITE_CONTACTS},
							requestCode);
				}
			}
		}
	/**
	 * The positive button goes through openWriteSettings and settingsLauncher; the negative button
	 * clears the request flags so nothing resumes.
	 */
	public void showWriteSettingsDialog(){
			new AlertDialog.Builder(requireActivity())
					.setTitle(getString(R.string.grant_write_settings_permission))
					.setMessage(getString(R.string.text_write_settings_permission))
					.setPositiveButton(getString(R.string.open_settings_permission), this::openWriteSettings)
					.setNegativeButton(android.R.string.no, this::cancelWriteSettings)
					.show();
	}
	/**
	 * When WRITE_EXTERNAL_STORAGE is denied it shows the rationale dialog or requests directly;
	 * when it is already held, the request is still made with the same code. The No button of the
	 * dialog also clears the request flags.
	 */
	public void requestStoragePermission(int requestCode){
			if (ContextCompat.checkSelfPermission(requireActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_DENIED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Show an explanation to the user *asynchronously* -- don't block
					// this thread waiting for the user's response! After the user
					// sees the explanation, try again to request the permission.
					new AlertDialog.Builder(requireActivity())
							.setTitle(getString(R.string.grant_storage_permission))
							.setMessage(getString(R.string.text_storage_permission))
							.setPositiveButton(android.R.string.ok,
									(dialog, which) -> requestStoragePermissionFromDialog(
											requestCode, dialog, which))
							.setNegativeButton(android.R.string.no,
									this::cancelStorageRequest)
							.show();
				}
				else{
					// No explanation needed; request the permission
					ActivityCompat.requestPermissions(requireActivity(),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							requestCode);
				}

			}
			else {
				ActivityCompat.requestPermissions(requireActivity(),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						requestCode);
			}
		}

	/**
	 * Maps the type string to 0 through 3 and makes the matching check mark view visible. An
	 * unknown type leaves -1 and shows nothing. A null type or a missing view throws inside the
	 * try, and the exception is only printed.
	 */
	public void showCheckMark(String type) {
			int choice = -1;
			try {
				switch (type) {
					case "TYPE_RINGTONE":
						choice=0;
						break;
					case "TYPE_NOTIFICATION":
						choice=1;
						break;
					case "TYPE_ALARM":
						choice=2;
						break;
					case "TYPE_CONTACT":
						choice=3;
						break;
				}
				switch (choice){
					case 0:
						ImageView checkMark = requireActivity().findViewById(
								R.id.ringtone_check_mark);
						checkMark.setVisibility(View.VISIBLE);
						break;
					case 1:
						ImageView checkMark2 = requireActivity().findViewById(
								R.id.notification_check_mark);
						checkMark2.setVisibility(View.VISIBLE);
						break;
					case 2:
						ImageView checkMark3 = requireActivity().findViewById(
								R.id.alarm_check_mark);
						checkMark3.setVisibility(View.VISIBLE);
						break;
					case 3:
						ImageView checkMark4 = requireActivity().findViewById(
								R.id.contact_check_mark);
						checkMark4.setVisibility(View.VISIBLE);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Acts only while the player reports it is playing: it stops the updater and the player,
	 * resets the button and seek bar, and releases the player. The time text is left to callers.
	 * On an already released player isPlaying throws IllegalStateException, which the catch
	 * prints, so repeated calls change nothing.
	 */
	public void stopPlayback() {
			try {
				if (mediaPlayer.isPlaying()) {
					handler.removeCallbacks(progressUpdater);
					mediaPlayer.stop();
					playPauseButton.setImageDrawable(
							AppCompatResources.getDrawable(requireActivity(),
									R.drawable.play_button));
					// The released player stays in the field until the next play replaces it.
					mediaPlayer.release();
					seekBar.setProgress(0);
					isPlaying = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
}
