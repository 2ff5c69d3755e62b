/*
 * Handles the settings tab's buttons for the about screen, language choice and update check. The
 * update check sends message 100 through MessageSender only when the network check and
 * AppUtil.isReady both pass. onBackground turns it into a signed info request, and onSuccess picks
 * an error alert, a no-new-version alert or the updater prompt from the reply. Choosing a language
 * in the list dialog stores the new locale and restarts the app only when it differs from the
 * current one.
 */
package app.tab;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.main.AboutActivity;
import app.main.ApkUpdater;
import app.main.R;
import app.main.SignHelper;
import util.AppUtil;
import util.DialogUtil;
import util.JsonUtil;
import util.LocaleUtil;
import util.NetworkUtil;
import util.StringUtil;
import framework.BaseTab;
import framework.MessageCallback;
import framework.MessageSender;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPage extends BaseTab implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener, MessageCallback {
    private int languageIndex;

    public SettingsPage() {
    }

    private void checkUpdate() {
        if (NetworkUtil.checkNetwork(getActivity(), false) && AppUtil.isReady(getActivity())) {
            MessageSender.send(getActivity(), this, 100, 0, false);
        }
    }

    private void openAbout() {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    private void chooseLanguage() {
        int languageIndex = LocaleUtil.getLanguageIndex(activity);
        // The current language index preselects the list entry, and this page receives the item
        // clicks through onItemClick.
        DialogUtil.showListDialog(activity, R.string.choose_language_title, R.array.language_list, languageIndex, this);
    }

    @Override // framework.MessageCallback
    public void onPrepare(Message msg) {
    }

    @Override // framework.MessageCallback 
    public boolean onError(Message msg, Exception ex) {
        return false;
    }

    @Override // framework.MessageCallback
    public void onBackground(Message msg) throws JSONException {
        switch (msg.what) {
            case 100:
                JSONObject signedInfo;
                // Any failure of the request becomes a reply with result -1 and the exception
                // message, so onSuccess shows it as an error instead of the cycle failing.
                try {
                    signedInfo = SignHelper.requestSignedInfo(getActivity(), false, null);
                } catch (Exception e) {
                    signedInfo = new JSONObject();
                    signedInfo.put("result", -1);
                    signedInfo.put("msg", e.getMessage());
                }
                msg.obj = signedInfo;
                break;
        }
    }

    @Override // framework.MessageCallback
    public void onSuccess(Message msg) throws JSONException {
        switch (msg.what) {
            case 100:
                JSONObject result = (JSONObject) msg.obj;
                String m = JsonUtil.getString(result, "msg", null);
                // Only result 1 counts as success; then upgradeTag 0 or a missing tag means no
                // newer version, and any other value hands the download path and upgrade message
                // to ApkUpdater.
                if (result.getInt("result") != 1) {
                    DialogUtil.showAlert(activity, R.string.error, m, R.string.ok, null);
                } else if (JsonUtil.getInt(result, "upgradeTag", 0) == 0) {
                    DialogUtil.showAlert(activity, R.string.prompt, R.string.no_software_new_version, R.string.ok, null);
                } else {
                    new ApkUpdater(getActivity(), JsonUtil.getString(result, "downloadPath", null)).promptUpdate(this, JsonUtil.getString(result, "upgradeMsg", null));
                }
        }
    }

    @Override // framework.MessageCallback
    public void onFinish(Message msg) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the positive button sends the language message.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MessageSender.send(activity, this, languageIndex, 0, true);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                openAbout();
                return;
            case R.id.choose_language:
                chooseLanguage();
                break;
            case R.id.update_software:
                checkUpdate();
                break;
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String lang;
        ((Dialog) parent.getTag()).dismiss();
        // Position 0 selects Locale.CHINA and every other position the traditional Chinese locale.
        if (position == 0) {
            lang = Locale.CHINA.toString();
        } else {
            lang = Locale.TRADITIONAL_CHINESE.toString();
        }
        // Restarting only on a change means picking the already active language just closes the
        // dialog.
        if (!StringUtil.isSame(lang, LocaleUtil.getLanguage(activity))) {
            LocaleUtil.setLanguage(activity, lang);
            AppUtil.restartApp(activity);
        }
    }
}
