/*
 * Posts a sign-in request with the common parameters and returns the JSON reply only when its
 * result field is 1.
 */
package app.main;

import android.content.Context;

import util.HttpClient;
import util.ParamUtil;

import java.util.Map;

import org.json.JSONObject;

public class SignHelper {
	
	/**
	 * 请求签到信息，返回结果中 result 不为 1 时抛出异常。
	 * 
	 * @param context
	 * @param needLocation
	 * @param signAddress
	 * @return JSONObject
	 */
	public static JSONObject requestSignedInfo(Context context, boolean needLocation, String signAddress) {
		try {
			String url = AppConstants.SERVER_URL + "/ytxwb/sign/signed.do";
			Map<String, String> params = ParamUtil.buildParams(context, needLocation ? 2 : 0, null, true);
			String result = HttpClient.post(context, url, params, 15 * 1000);
			
			JSONObject json = new JSONObject(result);
			if (json.getInt("result") == 1) {
				return json;
			}
			// A result other than 1 is raised as an exception carrying the reply's msg text.
			throw new Exception(json.getString("msg"));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
}
