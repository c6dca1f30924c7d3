/*
 * Turns the text typed in the contact box into an ACTION_SEND email aimed at the
 * com.google.android.gm app. It finds that app's handling activity by querying the PackageManager,
 * then targets it explicitly. The body is the typed message followed by HomeActivity.name and
 * HomeActivity.moNumber. Any exception is printed with no message to the user.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;

public class ContactFragment extends Fragment {
    Button bt_submit;
    EditText et_message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        et_message = (EditText) view.findViewById(R.id.et_message_contact);
        bt_submit = (Button) view.findViewById(R.id.bt_submit_contact);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String message_contact = et_message.getText().toString();
                    // The MIME type must be set before queryIntentActivities, since matching
                    // depends on it.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/html");
                    final PackageManager pm = getActivity().getPackageManager();
                    final List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);
                    // Find the Gmail activity that handles the send intent
                    String className = null;
                    // Takes the first activity from that package with a non-empty class name.
                    for (final ResolveInfo info : matches) {
                        if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                            className = info.activityInfo.name;

                            if (className != null && !className.isEmpty()) {
                                break;
                            }
                        }
                    }
                    // Setting an explicit component skips the system chooser.
                    email.setClassName("com.google.android.gm", className);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Pamphlet");
                    // The sender's name and number come from HomeActivity statics, so they are
                    // whatever HomeActivity last stored.
                    email.putExtra(Intent.EXTRA_TEXT, message_contact + "\n  \n" + HomeActivity.name + "  \n" + HomeActivity.moNumber);
                    startActivity(email);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        return view;
    }
}
