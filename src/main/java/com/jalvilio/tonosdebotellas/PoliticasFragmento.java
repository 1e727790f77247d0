/*
 * Shows, in a WebView, the page whose URL is held in a string resource, and sets the activity
 * title each time the fragment resumes.
 */
package com.jalvilio.tonosdebotellas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class PoliticasFragmento extends Fragment {

    private WebView webView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rotView = inflater.inflate(R.layout.fragmento_politicas,container,false);
        webView = rotView.findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.politicas));
        WebSettings webSettings = webView.getSettings();
        // Lets the loaded page run its scripts.
        webSettings.setJavaScriptEnabled(true);
        return rotView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so the title comes back each time this fragment returns to the
        // foreground.
        getActivity().setTitle(R.string.menuppal_politicas);

    }
}
