/*
 * Inflates the delete-campaign screen. Its contact link swaps in a new ContactFragment through
 * HomeActivity.loadFragmentForBack.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.gardalia.pamphlet.HomeActivity;
import mobi.gardalia.pamphlet.R;

public class DeleteCampFragment extends Fragment {
    Activity activity;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
        View view=inflater.inflate(R.layout.fragment_delete_camp, container, false);

    // The cast in the click handler requires the host activity to be HomeActivity.
    activity=getActivity();
    view.findViewById(R.id.tv_contact_df).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactFragment mContactFragment=new ContactFragment();
            ((HomeActivity)activity).loadFragmentForBack(mContactFragment);
        }
    });
    return view;
}
}
