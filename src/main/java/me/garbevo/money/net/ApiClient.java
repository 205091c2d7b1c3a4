package me.garbevo.money.net;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.garbevo.money.biz.common.entity.AlertDialogBean;
import me.garbevo.money.biz.common.entity.BizMessageBean;
import me.garbevo.money.biz.common.entity.DefaultBaseEntity;
import me.garbevo.money.biz.common.entity.TitleContentBean;
import me.garbevo.money.biz.common.entity.VersionBean;
import me.garbevo.money.biz.task.entity.TaskBean;
import me.garbevo.money.biz.user.entity.DiscipleInfoEntity;
import me.garbevo.money.biz.user.entity.ExchangeConditionBean;
import me.garbevo.money.biz.user.entity.ExtraItemBean;
import me.garbevo.money.biz.user.entity.LevelInfoEntity;
import me.garbevo.money.biz.user.entity.ShareMsgEntity;
import me.garbevo.money.biz.user.entity.UserInfoBean;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.biz.user.entity.YouhuiquanUrlBean;
import me.garbevo.money.lib.BaseEntity;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.util.DeviceUtil;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the old API, called from background tasks. Each call is a form POST to
 * {@link AppConfig#API_URL} plus the method name; the device's id in the header X-QK-DEVICE tells
 * the server whose account it is. A reply is one entity object (with "info" 1 for success and
 * "error"), or for lists an object whose "data" holds the items. A call that fails to reach the
 * server gives an entity with info -1 and the error text, or null for a list.
 */
public class ApiClient {
	static final String HEADER_DEVICE = "X-QK-DEVICE";
	private static final String TAG = "ApiClient";
	private static final String NETWORK_ERROR = "网络异常，请稍后再试";

	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(20, TimeUnit.SECONDS)
			.build();

	private String call(Context context, String method, RequestBody body) throws IOException {
		Request request = new Request.Builder().url(AppConfig.API_URL + method)
				.header(HEADER_DEVICE, DeviceUtil.getDeviceId(context))
				.post(body)
				.build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return response.body().string();
		}
	}

	private static RequestBody form(String... keyValues) {
		FormBody.Builder builder = new FormBody.Builder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			builder.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return builder.build();
	}

	private <T extends BaseEntity> T entity(Context context, String method, Class<T> type, RequestBody body) {
		try {
			T result = JsonUtils.parseObject(call(context, method, body), type);
			if (result != null) {
				return result;
			}
		} catch (IOException e) {
			LogUtils.e(TAG, method + ": " + e.getMessage());
		}
		try {
			T failed = type.newInstance();
			failed.setInfo(-1);
			failed.setError(NETWORK_ERROR);
			return failed;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private <T> ArrayList<T> list(Context context, String method, Class<T> type, String... keyValues) {
		try {
			JsonElement reply = new JsonParser().parse(call(context, method, form(keyValues)));
			JsonObject object = reply.isJsonObject() ? reply.getAsJsonObject() : null;
			if (object != null && object.has("info") && object.get("info").getAsInt() == 1 && object.has("data")) {
				return JsonUtils.parseList(object.get("data").toString(), type);
			}
		} catch (IOException | RuntimeException e) {
			LogUtils.e(TAG, method + ": " + e.getMessage());
		}
		return null;
	}

	private <T extends BaseEntity> T entity(Context context, String method, Class<T> type, String... keyValues) {
		return entity(context, method, type, form(keyValues));
	}

	/** The notices the screens show, e.g. why a task needs a bound phone. */
	public BizMessageBean getBizMessages(Context context) {
		return entity(context, "app.messages", BizMessageBean.class);
	}

	public UserInfoEntity getUserInfo(Context context) {
		return entity(context, "user.info", UserInfoEntity.class);
	}

	/** Saves one profile field: data holds "name" (nickname, user_gender, ...) and "value". */
	public DefaultBaseEntity postUserInfo(Context context, Map<String, String> data) {
		return entity(context, "user.saveProfile", DefaultBaseEntity.class, "name", data.get("name"), "value", data.get("value"));
	}

	public UserInfoBean uploadAvatar(Context context, File avatar, Map<String, String> extra) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("avatar", avatar.getName(), RequestBody.create(MediaType.parse("image/png"), avatar));
		if (extra != null) {
			for (Map.Entry<String, String> field : extra.entrySet()) {
				body.addFormDataPart(field.getKey(), field.getValue());
			}
		}
		return entity(context, "user.uploadAvatar", UserInfoBean.class, body.build());
	}

	/** The server calls the phone and reads out the code. */
	public DefaultBaseEntity requestVerifyCode(Context context, String phone) {
		return entity(context, "user.verifyCode", DefaultBaseEntity.class, "mobile", phone);
	}

	/** type 1 binds the phone to this account, type 2 switches this device to the phone's account. */
	public AlertDialogBean bindMobile(Context context, String phone, String code, int type) {
		return entity(context, "user.bindMobile", AlertDialogBean.class, "mobile", phone, "code", code,
				"type", String.valueOf(type));
	}

	public ArrayList<TitleContentBean> getFaqList(Context context) {
		return list(context, "help.faq", TitleContentBean.class);
	}

	public ArrayList<TitleContentBean> getContactList(Context context) {
		return list(context, "help.contact", TitleContentBean.class);
	}

	public DefaultBaseEntity submitFeedback(Context context, String content) {
		return entity(context, "help.feedback", DefaultBaseEntity.class, "content", content);
	}

	public VersionBean checkVersion(Context context) {
		return entity(context, "app.version", VersionBean.class);
	}

	public ArrayList<ExtraItemBean> getExchangeItems(Context context) {
		return list(context, "exchange.items", ExtraItemBean.class);
	}

	public YouhuiquanUrlBean getYouhuiquanUrl(Context context) {
		return entity(context, "exchange.couponUrl", YouhuiquanUrlBean.class);
	}

	public ArrayList<ExchangeConditionBean> getAlipayConditions(Context context) {
		return list(context, "exchange.conditions", ExchangeConditionBean.class, "type", "zhifubao");
	}

	public ArrayList<ExchangeConditionBean> getMobileFeeConditions(Context context) {
		return list(context, "exchange.conditions", ExchangeConditionBean.class, "type", "huafei");
	}

	public UserInfoEntity exchangeAlipay(Context context, String realName, String account, String price) {
		return entity(context, "exchange.submit", UserInfoEntity.class, "type", "zhifubao", "real_name", realName,
				"account", account, "price", price);
	}

	public UserInfoEntity exchangeMobileFee(Context context, String phone, String price) {
		return entity(context, "exchange.submit", UserInfoEntity.class, "type", "huafei", "account", phone,
				"price", price);
	}

	public LevelInfoEntity getLevelInfo(Context context) {
		return entity(context, "user.levels", LevelInfoEntity.class);
	}

	/** One page of the income log: type 0 to 3 are the log tabs. */
	public ArrayList<TitleContentBean> getLogList(Context context, int type) {
		return list(context, "user.log", TitleContentBean.class, "type", String.valueOf(type));
	}

	public DiscipleInfoEntity getDiscipleInfo(Context context) {
		return entity(context, "promote.disciples", DiscipleInfoEntity.class);
	}

	public ShareMsgEntity getShareMsg(Context context) {
		return entity(context, "promote.shareMsg", ShareMsgEntity.class);
	}

	public DefaultBaseEntity postShareTimes(Context context, int shareId) {
		return entity(context, "promote.shared", DefaultBaseEntity.class, "share_id", String.valueOf(shareId));
	}

	public ArrayList<TaskBean> getUnionTaskList(Context context) {
		return list(context, "task.union", TaskBean.class);
	}
}
