/*
 * Launches the app through AppTestBase.startApp against whatever AppConstants.SERVER_URL already
 * holds, since no stub server is started here. It then prints the visible text of MainActivity's
 * content view.
 */
package app.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, from SplashActivity under Robolectric, with the runtime
 * permissions granted, against the app server that -Dapp.server names, until MainActivity shows;
 * then prints what that screen shows. Not one of the tests: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Walks the view tree depth first, printing each shown TextView that has text, under its
     * resource entry name.
     */
    private static void print(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id are printed under the name text, because getResourceEntryName
            // needs a real id.
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        System.out.println("app server: " + AppConstants.SERVER_URL);
        MainActivity main = AppTestBase.startApp();
        System.out.println(main.getClass().getSimpleName() + " shows:");
        print(main.findViewById(android.R.id.content));
    }
}
