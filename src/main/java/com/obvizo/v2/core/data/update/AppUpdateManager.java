/*
 * Asks the status API whether this app build must or should be updated and reports the outcome
 * through an UpdateListener. For sandbox apps init skips the check and reports completion at once.
 * Otherwise it runs a background request, and the parsed result decides on the main thread between
 * onUpdateAvailable and onCheckUpdateDone.
 */
package com.obvizo.v2.core.data.update;

import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.APIUrlHelper;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppUpdateManager {
	private static final String TAG = AppUpdateManager.class.getSimpleName();
	
	public interface UpdateListener{
		public void onCheckUpdateDone();
		public void onUpdateAvailable(GBAppVersion version);
	}
	
	private UpdateListener listener;
	
	public AppUpdateManager(UpdateListener listener){
		this.listener = listener;
	}
	
	public static String getAppVersionURL() {
		String webzineId = Settings.getWebzineid();

		// With webzine id abc this yields the status base URL followed by /status/v1/abc/info/.
		return APIUrlHelper.getStatusApiBaseUrl(true) + "/status/v1/" + webzineId + "/info/";
	}	
	
	public void init() {
		if(!GBApplication.isSandboxApp()){
			new GetVersionAsyncTask().execute();
		}
		else{
			if(this.listener != null){
				this.listener.onCheckUpdateDone();
			}
		}
	}
	
	private class GetVersionAsyncTask extends AsyncTask<Void, Void, GBAppVersion> {
		@Override
		protected GBAppVersion doInBackground(Void... params) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("format", "json");
			args.put("platform", "android");
			int version = Utils.getAppVersion();
			// A negative app version is sent as 10.
			args.put("version", version>=0 ? String.valueOf(version):"10");
			
			// Passes the format, platform and version arguments and a timeout value of 7000 to the
			// shared network manager.
			HttpResult httpResult = GBNetworkManager.instance().get(getAppVersionURL(), args, null, 7000);
			JSONObject jsonObject = null;
			// If reading or parsing fails, jsonObject stays null and GBAppVersion keeps its
			// defaults, which count as valid, so the listener gets onCheckUpdateDone.
			try{
				String stream = Utils.getTextFromStream(httpResult.getDownloadStream());
				jsonObject = new JSONObject(stream);
			}catch(Exception e){
				GBLog.e(TAG, "Error getting version update json");
			}
			
			GBAppVersion result = new GBAppVersion(jsonObject);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(GBAppVersion result) {
			super.onPostExecute(result);
			if(result != null){
				if(!result.checkAppVersionValid()){
					AppUpdateManager.this.listener.onUpdateAvailable(result);
				}
				else{
					AppUpdateManager.this.listener.onCheckUpdateDone();
				}
			}
			else{
				if(AppUpdateManager.this.listener != null){
					AppUpdateManager.this.listener.onCheckUpdateDone();
					AppUpdateManager.this.listener = null;
				}
			}
		}
	}
	

}
