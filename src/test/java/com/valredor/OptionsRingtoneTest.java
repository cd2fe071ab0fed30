/*
 * Opens the options screen of one sound from its row and checks the preview controls and each path
 * for setting the sound. Grants are set on the host before the screen opens: the write-settings
 * app op through allowWriteSettings, and runtime permissions through the shadow application.
 * FakeProvider instances on the MediaStore and contacts authorities record what the app inserts
 * and updates. The expected default URIs are built from the insert count, because the fake returns
 * that count as the new id. Permission prompts are answered by hand with
 * onRequestPermissionsResult, and the contact picker's answer with receiveResult.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ringtones.OptionsRingtoneFragment;
import app.ringtones.RingtoneResources;
import app.ringtones.RingtoneSetter;
import be.classic.oldphoneringtones.com.R;

/** The options screen of one sound: preview, and setting it as ringtone, notification, alarm or contact ringtone. */
public class OptionsRingtoneTest extends AppTestBase {

    /** The host's write-settings grant, which the user gives on the settings screen. */
    private static void allowWriteSettings(boolean allowed) {
        // MODE_ERRORED refuses the write-settings op for this uid and package, and MODE_ALLOWED
        // grants it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private String name(int index) {
        return activity.getResources().getStringArray(R.array.sound_names)[index];
    }

    /**
     * The app is started in here, so callers must set grants and register providers before
     * calling.
     */
    private OptionsRingtoneFragment openOptions(int index) {
        startApp();
        row(ringtonesList(), index).optionsButton.performClick();
        idle(500);
        // The options fragment takes the list's place in fragment_container.
        return (OptionsRingtoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void optionsScreenPreviewsTheSoundAndBackReturnsToTheList() {
        OptionsRingtoneFragment options = openOptions(2);
        assertEquals(name(2), ((TextView) activity.findViewById(R.id.titleMainActivity)).getText().toString());
        // 0:30 is the total length shown for sound 2, a 30 s sound.
        assertEquals("0:30", ((TextView) activity.findViewById(R.id.total_time_text)).getText().toString());

        activity.findViewById(R.id.options_ringtone_play_pause_button).performClick();
        assertTrue(options.mediaPlayer.isPlaying());
        // After 10 s of play, forward moves to 15000 ms and rewind back to 10000 ms, each checked
        // to within 200 ms.
        idle(10000);
        activity.findViewById(R.id.forward_button).performClick();
        idle(1);
        assertEquals(15000, options.mediaPlayer.getCurrentPosition(), 200);
        activity.findViewById(R.id.rewind_button).performClick();
        idle(1);
        assertEquals(10000, options.mediaPlayer.getCurrentPosition(), 200);
        SeekBar seekBar = activity.findViewById(R.id.options_ringtone_seek_bar);
        // setProgress alone does not seek; the seek happens in onStopTrackingTouch, which a
        // finished drag would call.
        seekBar.setProgress(20000);
        options.onStopTrackingTouch(seekBar);
        idle(1);
        assertEquals(20000, options.mediaPlayer.getCurrentPosition(), 200);

        activity.onBackPressed();
        idle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RingtonesFragment);
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.titleMainActivity)).getText().toString());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheDialogOpensTheSettingsScreen() {
        allowWriteSettings(false);
        openOptions(0);
        activity.findViewById(R.id.set_ringtone_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the grant off, setting a ringtone shows a dialog first, and its positive button
        // opens the write-settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    }

    @Test
    public void setsTheSoundAsRingtoneNotificationAndAlarm() {
        allowWriteSettings(true);
        // READ_MEDIA_AUDIO is granted in advance, so no permission prompt interrupts the three
        // taps.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Registering the fake on MediaStore.AUTHORITY sends the app's media inserts into
        // media.inserted.
        FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        openOptions(1);
        // Each row holds the option button, its RingtoneManager type, the check mark that should
        // appear, and the success string.
        int[][] targets = {
                {R.id.set_ringtone_layout, RingtoneManager.TYPE_RINGTONE, R.id.ringtone_check_mark, R.string.success_set_ringtone},
                {R.id.set_notification_layout, RingtoneManager.TYPE_NOTIFICATION, R.id.notification_check_mark, R.string.success_set_notification},
                {R.id.set_alarm_layout, RingtoneManager.TYPE_ALARM, R.id.alarm_check_mark, R.string.success_set_alarm}};
        for (int[] target : targets) {
            activity.findViewById(target[0]).performClick();
            assertEquals("Ringtones", media.inserted.get(media.inserted.size() - 1).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertEquals(name(1) + ".mp3", media.inserted.get(media.inserted.size() - 1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The fake's ids count inserts, so the first pass expects .../1, the second .../2 and
            // the third .../3.
            Uri saved = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + media.inserted.size());
            assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(activity, target[1]));
            assertEquals(View.VISIBLE, activity.findViewById(target[2]).getVisibility());
            // After 2500 ms the success toast, made of the file name and the message, is shown,
            // and the rate dialog is up.
            idle(2500);
            assertEquals(name(1) + ".mp3 " + activity.getString(target[3]), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_dialog_layout).getVisibility());
            // The rate dialog and then the interstitial are closed, so the next target starts from
            // the bare options screen.
            activity.findViewById(R.id.rate_dialog_close_button).performClick();
            shownInterstitial().findViewById(R.id.x_button).performClick();
            idle(500);
        }
    }

    @Test
    public void aNameWithAnApostropheIsSavedAndAFailedWriteSetsNothing() {
        allowWriteSettings(true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        openOptions(1);
        // A name with an apostrophe goes through the fake's query, which runs the selection as
        // SQL, so quoting that breaks SQL would throw here.
        new RingtoneSetter(activity).saveAndSetRingtone("Rock'n Bell.mp3", RingtoneResources.ringtoneResIds[1], "TYPE_RINGTONE", activity);
        // The first insert into the fake gets id 1.
        Uri saved = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        idle(2500);

        // With failWrites set, openFile throws, the default ringtone stays .../1 and the error
        // toast is shown.
        media.failWrites = true;
        activity.findViewById(R.id.set_ringtone_layout).performClick();
        assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals(activity.getString(R.string.error_failed_to_set), ShadowToast.getTextOfLatestToast());
    }

    /** The user taps the option, is asked for READ_MEDIA_AUDIO and allows it. */
    private void tapAndGrantMediaAudio(int option) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied first so that the tap has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.findViewById(option).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // 0 is PERMISSION_GRANTED in the results array.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // Activity ignores new permission requests while this flag is set, so it is cleared to let
        // the next tap ask again.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        idle(2500);
    }

    @Test
    public void afterTheMediaGrantTheSoundGoesToTheTargetChosen() {
        allowWriteSettings(true);
        FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        openOptions(1);
        // The current ringtone is kept to show that the notification and alarm paths leave it
        // unchanged.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        for (int[] target : new int[][]{{R.id.set_notification_layout, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.set_alarm_layout, RingtoneManager.TYPE_ALARM}}) {
            tapAndGrantMediaAudio(target[0]);
            Uri saved = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + media.inserted.size());
            assertEquals(saved, RingtoneManager.getActualDefaultRingtoneUri(activity, target[1]));
            assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        }

        // Granting media audio for the contact option sets no ringtone; the next tap asks for
        // WRITE_CONTACTS instead.
        tapAndGrantMediaAudio(R.id.set_contact_layout);
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        activity.findViewById(R.id.set_contact_layout).performClick();
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void contactRingtoneAsksForContactsThenPicksAndWritesTheContact() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        // A second fake on the contacts authority answers every query with one contact, id 7,
        // named Ann, with a phone number, and reports a contact item as its type.
        FakeProvider contacts = Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        contacts.queryResult = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
        contacts.queryResult.addRow(new Object[]{"7", "Ann", 1});
        contacts.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE;
        openOptions(3);

        activity.findViewById(R.id.set_contact_layout).performClick();
        // Request 206 asks for WRITE_CONTACTS; once it is granted the activity asks again with
        // 205, which the checks tie to READ_CONTACTS.
        assertEquals(206, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.onRequestPermissionsResult(206, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{0});
        assertEquals(205, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        activity.findViewById(R.id.set_contact_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request 100 is the contact pick, and its result carries a lookup URI for contact 7.
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/lookup/7")));

        // The sound is inserted once into the media fake as audio/mpeg, and the contact update
        // sets CUSTOM_RINGTONE to that first insert, .../1.
        assertEquals(1, media.inserted.size());
        assertEquals("audio/mpeg", media.inserted.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String ringtone = contacts.updated.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", ringtone);
        // The toast ends with "Ann", the name returned by the contacts fake's query.
        assertEquals(name(3) + " " + activity.getString(R.string.success_set_contact_ringtone) + "Ann", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_check_mark).getVisibility());
    }
}
