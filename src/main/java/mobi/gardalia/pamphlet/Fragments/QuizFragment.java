/*
 * Keeps the links the user follows inside one WebView and ties the pull-to-refresh spinner to page
 * loads. A followed link turns the spinner on, and a finished page or a load error turns it off.
 * An error also reveals the retry label, which the next followed link or pull hides again.
 */
package mobi.gardalia.pamphlet.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import mobi.gardalia.pamphlet.R;
import mobi.gardalia.pamphlet.Utils.AppUtils;

/**
 * Shows the quiz page from AppUtils.quiz_url in a WebView that runs JavaScript, with pull-to-refresh and
 * a retry label.
 */
public class QuizFragment extends Fragment {

    WebView webView;
    Handler handler;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quiz, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);

        tv_refresh = (TextView) v.findViewById(R.id.tv_retry);

        handler = new Handler();


        webView = (WebView) v.findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps navigation inside this WebView, and
            // shows the spinner until the page finishes.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                tv_refresh.setVisibility(View.GONE);
                view.loadUrl(url);

                swipeRefreshLayout.setRefreshing(true);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {

                // The spinner is cleared at once and again 2000 ms later; the runnable then
                // removes itself from the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        handler.removeCallbacks(this);
                    }
                },2000);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Any reported load error stops the spinner and shows the retry label.
                swipeRefreshLayout.setRefreshing(false);
                tv_refresh.setVisibility(View.VISIBLE);
            }
        });

        webView.loadUrl(AppUtils.quiz_url);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull always reloads the quiz start URL, not the page currently shown.
                tv_refresh.setVisibility(View.GONE);
                webView.loadUrl(AppUtils.quiz_url);
            }
        });

        return v;
    }
}
