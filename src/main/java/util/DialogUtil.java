/*
 * Builds the app's alerts, confirms, bare dialogs, the loading dialog and a single-choice list
 * dialog. Every text argument goes through text(), so callers pass either an Integer resource id
 * or any object to be shown as its string form. Alerts and confirms share one non-cancelable
 * builder.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.main.R;

/**
 * The app's dialogs. Titles, messages and button texts are given as a string resource id or as
 * the text itself.
 */
public class DialogUtil {

    private static CharSequence text(Context context, Object value) {
        // Any Integer is taken as a resource id, so a number meant as text is looked up and an
        // unknown id throws. Every other value, null included, is shown through String.valueOf, so
        // null shows as "null".
        return value instanceof Integer ? context.getText((Integer) value) : String.valueOf(value);
    }

    /**
     * Turns the loading image round until its screen goes.
     */
    public static void showLoading(Activity activity, ImageView view) {
        // The pivot is the view's own centre (0.5, 0.5), so the image spins in place.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn a second, repeated without end.
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotation);
    }

    private static AlertDialog.Builder alert(Context context, Object title, Object message, Object button,
                                             DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(text(context, title))
                .setMessage(text(context, message))
                .setPositiveButton(text(context, button), listener)
                .setCancelable(false);
    }

    public static Dialog showAlert(Context context, Object title, Object message, Object button, DialogInterface.OnClickListener listener) {
        return alert(context, title, message, button, listener).show();
    }

    public static Dialog showConfirm(Context context, Object title, Object message, Object okButton, Object cancelButton,
                                     DialogInterface.OnClickListener listener) {
        // The same listener serves both buttons; it tells them apart by which, positive or
        // negative.
        return alert(context, title, message, okButton, listener).setNegativeButton(text(context, cancelButton), listener).show();
    }

    /**
     * A dialog without a title bar, for the caller's own content view.
     */
    public static Dialog createCustomDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // A window feature must be requested before content is set, as createLoadingDialog does.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The "loading" dialog, not shown yet; its text is in R.id.titleView.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = createCustomDialog(activity);
        dialog.setContentView(R.layout.loading_dialog);
        // An outside touch cannot close it, but the dialog stays cancelable, so the back key still
        // can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A list of the array's texts with the checked one marked. The list view carries the dialog
     * as its tag, so that the listener can close it.
     */
    public static Dialog showListDialog(Activity activity, int titleRes, int arrayRes, int checkedIndex,
                                        AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_single_choice,
                activity.getResources().getTextArray(arrayRes)));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // checkedIndex is a position in the resource array.
        listView.setItemChecked(checkedIndex, true);
        listView.setOnItemClickListener(listener);

        // A plain Dialog is used here, unlike createCustomDialog, so the title bar stays for
        // setTitle.
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(titleRes);
        dialog.setContentView(listView);
        // The tag is set before show, so it is there by the first click.
        listView.setTag(dialog);
        dialog.show();
        return dialog;
    }
}
