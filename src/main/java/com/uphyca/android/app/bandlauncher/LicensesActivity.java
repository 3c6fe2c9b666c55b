/*
 * Shows the bundled OFL license text from the app assets in a full-screen WebView, with an
 * action-bar up button that closes the screen.
 */
package com.uphyca.android.app.bandlauncher;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

public final class LicensesActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent, so the up button is enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        webView.loadUrl("file:///android_asset/licenses/OFL.txt");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity instead of navigating to a parent, and the item is
                // still passed to the superclass afterward.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
