/*
 * Handles a download message: it checks connectivity, builds a GET request from the message's url,
 * header and data params, sends it synchronously and stores the raw response bytes on the message.
 * processFusionMessage calls getNetTaskResponse, which uses createCommonHttpRequest and
 * getNetwork; the message carries both the inputs and the outcome. The method returns true on
 * every path, so callers learn the result only from what is set on the message: error 2 for no
 * network, error 7 when no bytes came back.
 */
package mivevan.android.mtop.actor;

import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;
import anetwork.channel.http.HttpNetwork;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SwitchConfig;

public class FileDownloadActor extends NetActor {

	private final static String TAG = "FileDownloadActor";

	@Override
	public boolean processFusionMessage(FusionMessage msg) {

		// 检查网络是否可用
		if (!EnvironUtils.isNetworkAvailable(context)) {
			UniApi.getLogger().w(TAG, "isNetworkAvailable:false");
			msg.setError(2, "当前网络环境不佳", "当前网络环境不佳");
			return true;
		}

		String url = (String) msg.getParam("url");
		long beginTime = System.currentTimeMillis();
		Object result = getNetTaskResponse(msg);

		// 已经被取消了，就不用继续了...
		// 对于一些无法cancel的请求，依靠这里再次检查
		if (msg.isCancel()) {
			// A cancelled message is left with neither data nor an error.
			return true;
		}

		// Every failure inside getNetTaskResponse collapses to null, so a 404, a bad URL and a
		// thrown send all surface as the same code 7.
		if (result != null) {
			msg.setResponseData(result);
		} else {
			msg.setError(7, "system error", "system error");
		}

		return true;
	}

	/**
	 * Returns null when the URL is malformed, the send throws or the status is not 2xx; an empty
	 * body is passed on as whatever bytes the response holds.
	 */
	protected Object getNetTaskResponse(FusionMessage msg) {
		byte[] bytes = null;

		try {
			// 网络库处理
			Request req = createCommonHttpRequest(msg);
			// 请求创建失败时返回null
			if (req == null) {
				return null;
			}
			Network network = getNetwork();

			Response response = network.syncSend(req, context);
			int statusCode = response.getStatusCode();
			// Only 200 to 299 passes; for example 304 or 500 is logged and gives null.
			if (statusCode < 200 || statusCode >= 300) {
				UniApi.getLogger().w(TAG, "download status code:" + statusCode);
				return null;
			}
			bytes = response.getBytedata();
		} catch (Exception e) {
			// A ClassCastException from a url param that is not a String is also caught here,
			// leaving bytes null.
			UniApi.getLogger().e(TAG, "invoke network.syncSend error.");
		}

		return bytes;
	}

	private Request createCommonHttpRequest(FusionMessage msg) {

		URL u = null;

		try {
			u = new URL((String) msg.getParam("url"));
		} catch (MalformedURLException e) {
			Log.w("StackTrace", e);
			return null;
		}
		Request request = new RequestImpl(u);
		request.setRetryTime(3);
		request.setFollowRedirects(true);
      Map<String, String> hh = (Map<String, String>) msg.getParam("header");
      Map<String, String> dd = (Map<String, String>) msg.getParam("data");
		// The method is always GET, even when data params are present.
		request.setMethod(MethodEnum.GET.getMethod());
		// 设置头部
		if (hh != null && hh.size() > 0) {

			request.setHeaders(NetworkUtils.createHttpHeaders(hh));

		}

		// 设置参数
		request.setParams(createHttpParams(dd));

		return request;
	}

	/**
	 * 根据全局spdy开关获取network.
	 */
	private Network getNetwork() {
		// A new network object is made on every call; nothing is cached between requests.
		Network network = null;
		boolean globalSpdySwitchOpen = SwitchConfig.getInstance().isGlobalSpdySwitchOpen();
		if (globalSpdySwitchOpen) {
			network = new DegradableNetwork(context);
		} else {
			network = new HttpNetwork(context);
		}
		return network;
	}

	private List<Param> createHttpParams(Map<String, String> params) {
		if (params != null && params.size() >= 1) {
			List<Param> httpParams = new ArrayList<Param>();
			for (Map.Entry<String, String> entry : params.entrySet()) {

				httpParams.add(new StringParam(entry.getKey(), entry.getValue()));
			}
			return httpParams;
		}
		return null;
	}
}
