/*
 * Carries one JSON message from the page onto the main thread and routes it. Type 3 drives the
 * bridge's progress dialog directly; everything else becomes the current message and goes to
 * dispatchMessage. Any parse or handling error is shown in an alert.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtil;
import util.DialogUtil;

class JsMessageTask implements Runnable {

    final WebActivity activity;

    private final String json;

    JsMessageTask(WebActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    private void handleJsAction(JSONObject message, String function) throws JSONException {

        switch (function) {
            case "showProgressDialog":
                this.activity.bridge.showProgressDialog(message.getString("title"));
                break;

            case "closeProgressDialog":
                this.activity.bridge.closeProgressDialog();
                break;
        }
    }

    @Override
    public void run() {

        // Cleared first, so a message that fails to parse or lacks a code leaves no stale current
        // message.
        this.activity.currentMessage = null;

        try {
            JSONObject message = new JSONObject(json);

            String function = JsonUtil.getString(message, "code", null);
            if (function == null) {
                return;
            }

            // A missing type becomes -1 here, so the message still reaches dispatchMessage, which
            // defaults it to 0.
            int type = JsonUtil.getInt(message, "type", -1);
            if (type == 3) {
                handleJsAction(message, function);
            } else {
                this.activity.currentMessage = message;

                // 调用本地方法
                this.activity.dispatchMessage(message);
            }
        } catch (Exception e) {
            DialogUtil.showAlert(activity, R.string.error, "调用本地方法异常：" + e.getMessage(), R.string.ok, null);
        }
    }
}
