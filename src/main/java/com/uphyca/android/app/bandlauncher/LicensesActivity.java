package com.uphyca.android.app.bandlauncher;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

public final class LicensesActivity extends android.support.v7.app.c_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView((Context) this);
        setContentView((View) webView);
        android.support.v7.app.a_2 actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
        }
        webView.loadUrl("file:///android_asset/licenses/OFL.txt");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        b.c.a.c_2.b(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
