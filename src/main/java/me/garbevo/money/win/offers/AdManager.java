/*
 * Static entry points for the host app. They fetch the total score over HTTP, spend score on a
 * background thread, store the app ID, user ID and position in preferences, and open the offer
 * activity. The total-score request builds parameters, encodes them with the stored key and posts
 * them. It then caches the score, a visibility flag and the unit in preferences, where the offer
 * page later reads them to show the score.
 */
package me.garbevo.money.win.offers;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import me.garbevo.money.win.common.StringUtil;

public class AdManager {
	static final String LOG = "winAd";
	static final String SBLOG = "submitInfo";
	private static final String REDUCESCORE = "adreq/a/h/opsh5.action";
    private static final String CHEACKALLSCORE = "adreq/a/h/csh5.action";
    /**
     * Holds the listener from the most recent spendScore call; each call replaces it, so spends
     * that overlap share one listener.
     */
    static SpendScoreListener sListener;
	/**
	 * In-memory user ID that getUserID falls back to when the stored preference has no text; it is
	 * lost when the process ends.
	 */
	private static String user_ID = "";
	/**
	 * 获取总积分请求
	 */
	static int getAllscore(Context context) {
		// Stays 0 when the response is empty or any step throws, so a caller can't tell a zero
		// balance from a failed request.
		int allScore = 0;
		String paramsString = RequestParams.build(context,
				null);
		try {
			String encode = ParamEncoder.encodeRequest(paramsString,
					SdkPrefs.encryptKey);
			String result = HttpRequester.post(context,ServerConfig.baseUrl
					+ CHEACKALLSCORE, encode);
			if (StringUtil.isNotEmpty(result)) {
				// A non-numeric "c" value makes parseInt throw, which skips the three saves below
				// and returns 0.
				allScore = Integer.parseInt(JsonUtil.getString(result, "c"));
				String ret = JsonUtil.getString(result, "ret");
				String unit = JsonUtil.getString(result, "unit");
				// Saved as a string under "allScore"; OffersActivity.showAds reads this key and
				// the two below to build the score JSON for the page.
				SdkPrefs.saveValue(context,"allScore", allScore + "");
				SdkPrefs.saveValue(context,"visibale", ret);
				SdkPrefs.saveValue(context,"unit", unit);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return allScore;
	}
	 public static void getAsyncAllScore(Context context,TotalScoreListenter t){
		 // The request runs on a new thread. getSyncAllScore does the same network I/O on the
		 // caller's thread, so it must not be called from the Android main thread.
		 new TotalScoreThread( t, context).start();
	 }
	 public static int getSyncAllScore(Context context){
		 return getAllscore(context);
	 }
	
	 private static void spend(Context context, int score){
		new SpendScoreThread(score, context).start();
	 }
	 /**
		 * 积分消费
		 * 
		 * @param score
		 *            需要消费的积分
		 * @param listener
		 *            {@link SpendScoreListener}
		 */

	public static void spendScore(Context context, int score,
			SpendScoreListener listener) {
		// The listener is stored before the thread starts, so the thread can reach it through the
		// static field.
		sListener = listener;
		spend(context, score);
	}
	
	public static void setPosition(Context context,String postion){
		SdkPrefs.writePref(context, "location","locationdataNew",postion);
	}
	public static void setUserID(Context context,String userId){
		SdkPrefs.writePref(context, "UserId","user_id",userId);
		// Also kept in memory, so getUserID still has a value if the preference read comes back
		// without text.
		user_ID = userId;
	}
	/**
	 * 开发者passkey 设置
	 */

	public static void setAPPID(Context context, String appId) {
		SdkPrefs.setAppId(context, appId);
	}

	/**
	 * 奖励回调监听者
	 * 
	 * @param listener
	 *            {@link AddScoreListener}
	 */
	public static void setAddScoreListener(Context context,
			AddScoreListener listener) {
		EventReporter.setAddScoreListener(context, listener);
	}
	/**
	 * 显示广告页面
	 */

	public static void showAdOffers(Context context) {
		Intent intent = new Intent(context, OffersActivity.class);
		// NEW_TASK is needed because context may not be an Activity; SINGLE_TOP reuses the offer
		// activity if it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	static String getUserID(Context context){

		String userID= SdkPrefs.readPref(context, "UserId", "user_id");
		System.out.println("USERID;" +userID);
		// The stored preference wins; the in-memory value is used only when the stored one has no
		// text.
		return !StringUtil.hasText(userID)?user_ID:userID;
	}
	 /**
	  * bigPayType is not used. start, data3 and data4 go into the extra map passed to
	  * RequestParams.build, and the result is encoded with the stored key.
	  */
	 static String buildRequestAdParamString(Context context, int start,String bigPayType,
	 		String data3,String data4){
	 	
	 	HashMap extraInfo = new HashMap();
	     extraInfo.put("start", ""+start);
	     extraInfo.put("data3", data3);
	     extraInfo.put("data4", data4);
	     return  ParamEncoder.encodeParams(RequestParams.build(context, extraInfo), SdkPrefs.encryptKey);
	 }
	 static String buildRequestWindowAdParamString(Context context,int start,String bigPayType,
	 		String data3,String data4){
	 	
	 	// Passes an empty extra map, so none of the arguments reach the request.
	 	HashMap extraInfo = new HashMap();
     	return  ParamEncoder.encodeParams(RequestParams.build(context, extraInfo), SdkPrefs.encryptKey);
	 }

	 
}
