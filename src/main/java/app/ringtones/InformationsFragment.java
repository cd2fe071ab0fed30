/*
 * Information screen fragment that, once its view exists, puts the host toolbar back into drawer
 * mode, shows the volume controls and wires three buttons. Help and credits open in-app screens,
 * and the privacy policy opens in an external browser. The host must be an AppCompatActivity that
 * is also a MainActivity, because onViewCreated casts to both.
 */
package app.ringtones;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import be.classic.oldphoneringtones.com.R;

import com.valredor.InformationsCredits;
import com.valredor.InformationsHelp;
import com.valredor.MainActivity;

import java.util.Objects;

public class InformationsFragment extends Fragment {

    // === Open privacy policy link in browser ===
    private void openPrivacyPolicy(View view) {
        // If no installed app can handle the VIEW intent, startActivity throws and a short toast
        // is shown instead of navigating.
        try {
            Uri link = Uri.parse(getString(R.string.privacy_policy_link));
            Intent i = new Intent(Intent.ACTION_VIEW, link);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show();
        }
    }

    // === Open credits ===
    private void openCredits(View view) {
        Intent i = new Intent(getActivity(), InformationsCredits.class);
        // SINGLE_TOP with REORDER_TO_FRONT moves a credits screen already in the task to the top
        // instead of stacking another copy on repeated taps.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    // === Open help ===
    private void openHelp(View view) {
        Intent i = new Intent(getActivity(), InformationsHelp.class);
        // Uses the same flags as credits, so repeated taps bring an existing help screen forward.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    /**
     * The Fragments lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // === Inflate the layout for this fragment ===
        return inflater.inflate(R.layout.fragment_informations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The support action bar must exist, because requireNonNull throws when the activity has
        // none. Both casts below throw if the host is a different activity type.
        super.onViewCreated(view, savedInstanceState);
        Button helpBtn;
        Button privacyPolBtn;
        
        // === Hide arrow from menu if visible ===
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        // === Setup drawer toggle to show drawer menu icon ===
        (( MainActivity) requireActivity()).setupDrawerToggle();

        // === Showing the volume seek bar ===
        (( MainActivity) requireActivity()).showVolumeHolder();

        // === Buttons ===
        helpBtn = requireActivity().findViewById(R.id.informations_help_button);
        // The buttons are found through the activity's view hierarchy rather than through the view
        // passed in.
        privacyPolBtn = requireActivity().findViewById(R.id.informations_privacy_policy_button);
        Button creditsBtn = requireActivity().findViewById(R.id.informations_credits_button);
        // The click handlers take a View only so they fit OnClickListener as method references.
        // They ignore it.
        privacyPolBtn.setOnClickListener(this::openPrivacyPolicy);
        creditsBtn.setOnClickListener(this::openCredits);
        helpBtn.setOnClickListener(this::openHelp);
    }
}
