/*
 * Applies the stored language to the resources before the activity is created, and gives
 * subclasses an empty click handler to override.
 */
package framework;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;

import util.LocaleUtil;

/**
 * Base of every activity: shows its texts in the language the user chose, and takes the clicks
 * that the layouts send with android:onClick.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A value such as "zh_TW" splits into language and country. A bare "zh" gives one part and
        // a locale with no country.
        String[] language = LocaleUtil.getLanguage(this).split("_");
        Resources resources = getResources();
        // Works on a copy, so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(language.length > 1 ? new Locale(language[0], language[1]) : new Locale(language[0]));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Comes after the update, so views inflated by the subclass after super.onCreate use the
        // chosen language.
        super.onCreate(savedInstanceState);
    }

    /**
     * Declares these checked exceptions so that overrides may throw them.
     */
    public void onClick(View view) throws UnsupportedEncodingException, JSONException {
    }
}
