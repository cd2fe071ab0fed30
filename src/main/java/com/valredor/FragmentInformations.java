/*
 * Wires three buttons on an information screen. One opens the privacy policy address, taken from
 * string resources, in whatever app handles ACTION_VIEW. The other two start the credits and help
 * activities. All three are looked up in the host activity's layout during onActivityCreated, so
 * that layout must contain them by then.
 */
package com.valredor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

@SuppressWarnings("ALL")
public class FragmentInformations extends Fragment {

	private Button helpButton;
	private Button privacypolicyButton;
	private Button creditsButton;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_informations, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		helpButton = getActivity().findViewById(R.id.informations_help_button);
		privacypolicyButton = getActivity().findViewById(R.id.informations_privacy_policy_button);
		creditsButton = getActivity().findViewById(R.id.informations_credits_button);

		privacypolicyButton.setOnClickListener(v -> {
			// If no installed app can open the link, startActivity throws
			// ActivityNotFoundException. A short toast reports this instead of letting the click
			// crash the screen.
			try {
				Uri webpage = Uri.parse(getString(R.string.privacy_policy_link));
				Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show();
			}
		});

		creditsButton.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), InformationsCredits.class);
			// SINGLE_TOP reuses the activity when it is already on top of the task instead of
			// stacking a second copy, and NO_ANIMATION skips the transition. The help button below
			// uses the same flags.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		});

		helpButton.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), InformationsHelp.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		});
	}

}
