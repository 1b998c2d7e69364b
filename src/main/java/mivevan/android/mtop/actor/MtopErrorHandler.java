/*
 * Recovers from session-invalid MTOP responses: the request is rebuilt with MtopCreator.buildMtop,
 * an automatic login is started, and after a successful login the request is resent on a
 * background executor. The native entry uses the message's HTTP type; the H5 entry always uses
 * POST and hands back the parsed raw body. Results go back into the original FusionMessage as
 * response data, error 9 when login fails or is disabled, or error 3 when conversion fails.
 */
package mivevan.android.mtop.actor;

import android.content.Context;

import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.GlobalStore;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 错误处理类，一般用于处理session失效
 *
 */
public class MtopErrorHandler {

	public static boolean isSessionInvalid(MtopResponse response) {
		// A null response counts as a valid session.
		return response != null && (response.isSessionInvalid());
	}

	/**
	 * session失效，重新登录
	 */
	public static void handleSessionInvalid(final Context context, final MtopRequest mtopRequest,
			NetTaskMessage netMsg, HashMap<String, String> headerParams) {
		// Passing a null ttid makes buildMtop use the environment's ttid.
		final MtopBusiness rawRequest = MtopCreator.buildMtop(context, mtopRequest,
				netMsg, netMsg.getHttpType(), headerParams, null);

		loginForSessionInvalid(rawRequest, netMsg, false);
	}

	public static void handleH5SessionInvalid(final Context context, final MtopBuilder mtopBuilder,
											  FusionMessage fusionMessage, Map<String, String> headerParams) {
		final MtopBusiness rawRequest = MtopCreator.buildMtop(context, mtopBuilder.request,
				fusionMessage, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST, headerParams, null);

		loginForSessionInvalid(rawRequest, fusionMessage, true);
	}

	private static void loginForSessionInvalid(final MtopBuilder rawRequest, final FusionMessage rawMsg, final boolean isH5) {
		// String.valueOf turns a missing entry into "null", so login runs only when the stored
		// value prints as true, whether it is a String or a Boolean.
		final String loginEnable = String.valueOf(GlobalStore.instance().get("loginEnable"));
		if ("true".equals(loginEnable)) {
			final Login login = UniApi.getLogin();
			// Each callback detaches the listener, so it reacts to one login outcome only;
			// onLogout detaches without setting data or an error.
			LoginListener loginListener = new LoginListener() {

				@Override
				public void onLogout() {
					login.removeListener(this);
				}

				@Override
				public void onLogin() {
					requestAgainAfterLogin(rawRequest, rawMsg, isH5);
					login.removeListener(this);
				}

				@Override
				public void onError(String reason) {
					// 登录发生错误,需要关掉请求
					loginFailed(rawMsg);
					login.removeListener(this);
				}

			};
			// The listener is attached before login starts so an outcome reported during the call
			// is not missed.
			login.addListener(loginListener);
			boolean isAutoLogin = true;
			login.login(isAutoLogin);
		} else {
			// 不允许登录，直接按登录失败处理
			if (rawMsg != null) {
				// The log line needs the request's API name, so it is skipped when the request is
				// absent.
				if (rawRequest != null && rawRequest.request != null) {
					UniApi.getLogger().e("CannotLogin", rawMsg.getPageName() + "-"
							+ rawRequest.request.getApiName());
				}
				loginFailed(rawMsg);
			}
		}
	}

	/** 登录失败 */
	private static void loginFailed(FusionMessage rawMsg) {
		String message = "sso invalid";
		rawMsg.setError(9, message, message);
	}

	/** 登陆后重新发请求 */
	private static void requestAgainAfterLogin(final MtopBuilder mtopBuilder,
			final FusionMessage rawMsg, final boolean isH5) {
		// The resent request carries resend=true as a query parameter.
		mtopBuilder.addHttpQueryParameter("resend", "true");
		GlobalExecutorService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// syncRequest blocks, which is why it runs on the executor.
				MtopResponse mtopResponse = mtopBuilder.syncRequest();
				if (rawMsg.isCancel()) { // 已经被取消了，就不用继续了...
					return;
				}
				// Only H5 messages get their body parsed here; a non-H5 message that is not an
				// MTopNetTaskMessage returns without data or error.
				if (isH5 || !(rawMsg instanceof MTopNetTaskMessage)) {
					//添加H5的支持，H5无需输出object
					if (isH5) {
						Map<String, List<String>> headerFields = mtopResponse.getHeaderFields();
						Object result = MtopNomalSignActor.syncPaser(mtopResponse.getBytedata(), StringUtils.parseCharSetName(headerFields));
						rawMsg.setResponseData(result);
					}
					return;
				}

				MTopNetTaskMessage mNetMsg = (MTopNetTaskMessage) rawMsg;
				BaseOutDo response = MtopConvert.mtopResponseToOutputDO(mtopResponse,
						mNetMsg.getOutputClassType());
				// A null converted output is reported as a parse failure, code 3.
				if (response != null) {
					// 完成后，设置Data
					rawMsg.setResponseData(mNetMsg.convertToNeedObject(response));
				} else {
					rawMsg.setError(3, "parser error", "parser error");
				}

			}
		});
	}

}
