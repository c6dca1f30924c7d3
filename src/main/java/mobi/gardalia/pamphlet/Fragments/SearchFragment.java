/*
 * Lets the user type a query and hands it to any app that handles a web search intent; a voice
 * variant builds a speech-recognition search intent.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import mobi.gardalia.pamphlet.R;

public class SearchFragment extends Fragment {

    EditText et_search;
    Button bt_textsearch;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search, container, false);
         bt_textsearch = (Button)v.findViewById(R.id.bt_textsearch);
        et_search = (EditText)v.findViewById(R.id.et_search);
        bt_textsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String search = et_search.getText().toString();
                // Empty input does nothing; only non-empty text starts a search.
                if(!TextUtils.isEmpty(search)) {
                    googleSearch(search);
                }
            }
        });

        return v;
    }

    /**
     * Exceptions from startActivity are caught and ignored, so if no app can handle the intent
     * nothing happens.
     */
    public void googleSearch(String search){
        try {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, search);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the free-form language model with a spoken prompt; unlike googleSearch, this call has
     * no try block, so a missing handler throws to the caller.
     */
    public void voiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak please");
        startActivity(intent);
    }
}
