/*
 * Browser screen that configures caching, then loads the url template with AppGlobals.userinfo's
 * id in place of %s. canGoBack always reports true.
 */
package me.garbevo.money.biz.user;

import android.os.Bundle;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.common.AbsBrowserActivity;

public class TranscriptActivity extends AbsBrowserActivity {
    private final String url = "http://m.promo-site.example/more/chengjidang/guest/%s?from=androidShare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.credit_check));
        setWebBackgroundColor(0x383a46);
        configureCache();
        loadUrl(String.format(url, AppGlobals.userinfo.getId()));

    }

    @Override
    protected boolean canGoBack() {
        return true;
    }
}
