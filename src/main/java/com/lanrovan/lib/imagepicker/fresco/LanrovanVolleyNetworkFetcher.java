/*
 * Downloads images for Fresco's image pipeline through the shared Volley request queue instead of
 * Fresco's own HTTP stack. Fresco calls createFetchState, then fetch, then onFetchCompletion, and
 * may then ask getExtraMap. Each override only delegates to a public method, so a subclass can
 * replace a single step. The fetch state carries three elapsedRealtime stamps, set in that call
 * order, and the extra map derives its timing figures from them.
 */
package com.lanrovan.lib.imagepicker.fresco;

import android.net.Uri;
import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LanrovanVolleyNetworkFetcher extends BaseNetworkFetcher<LanrovanVolleyNetworkFetcher.LanrovanVolleyNetworkFetchState> {

	/**
	 * Per-request state that adds millisecond timestamps from SystemClock.elapsedRealtime to
	 * Fresco's FetchState; each stays zero until the step that sets it runs.
	 */
	public static class LanrovanVolleyNetworkFetchState extends FetchState {

		public long requestTime;
		public long responseTime;
		public long completeTime;

		public LanrovanVolleyNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
			super(consumer, producerContext);
		}
	}

	@Override
	public Map<String, String> getExtraMap(LanrovanVolleyNetworkFetchState fetchState, int byteSize) {
		return buildExtraMap(fetchState, byteSize);
	}

	@Override
	public LanrovanVolleyNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
		return newFetchState(consumer, producerContext);
	}

	@Override
	public void fetch(LanrovanVolleyNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
		startFetch(fetchState, callback);
	}

	@Override
	public void onFetchCompletion(LanrovanVolleyNetworkFetchState fetchState, int byteSize) {
		markFetchEnd(fetchState, byteSize);
	}

	/**
	 * 创建新的FetchState对象
	 *
	 * @param consumer        带请求结果的消费者对象
	 * @param producerContext 生产内容上下文
	 * @return FetchState实例
	 */
	public LanrovanVolleyNetworkFetchState newFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
		return new LanrovanVolleyNetworkFetchState(consumer, producerContext);	// 子类可以创建FetchState子类
	}

	/**
	 * 开始进行网络获取
	 *
	 * @param fetchState 获取状态
	 * @param callback   获取结果回调
	 */
	public void startFetch(final LanrovanVolleyNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
		// Stamped before the request is queued, so queue_time covers both the wait in the Volley
		// queue and the download itself.
		fetchState.requestTime = SystemClock.elapsedRealtime();

		Uri uri = fetchState.getUri();
		Request<?> request = new ByteArrayRequestBuilder<byte[]>()
				.setMethod(Request.Method.GET)
				.setUrl(uri.toString())
				.setParser(new ResponseParser<byte[]>() {
					@Override
					public Response<byte[]> parse(NetworkResponse response) {
						return Response.success(response.data, null);
					}
				})
				.setResponseListener(new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {
						fetchState.responseTime = SystemClock.elapsedRealtime();
						try {
							// The whole body is already in memory, so Fresco gets a stream over
							// the array plus its exact length; an IOException raised while Fresco
							// consumes the stream is reported through onFailure.
							callback.onResponse(new ByteArrayInputStream(response), response.length);
						} catch (IOException e) {
							e.printStackTrace();
							callback.onFailure(e);
						}
					}
				})
				.setErrorListener(new WacErrorListener() {
					@Override
					public void onErrorResponse(WacError error) {
						// 请求失败时不做处理
					}
				}).build();
		// The request runs asynchronously, so startFetch returns at once and Fresco's callback is
		// reached later from the response listener.
		VolleyTools.getDefaultRequestQueue().add(request);
	}

	/**
	 * 标识网络获取结束
	 *
	 * @param fetchState 获取状态
	 * @param byteSize   获取的数据大小
	 */
	public void markFetchEnd(LanrovanVolleyNetworkFetchState fetchState, int byteSize) {
		// Set when Fresco reports completion, after responseTime, so fetch_time measures how long
		// Fresco took to consume the delivered bytes.
		fetchState.completeTime = SystemClock.elapsedRealtime();	// 可再行添加其他处理
	}

	/**
	 * 构建额外信息Map
	 *
	 * @param fetchState 获取状态
	 * @param byteSize   获取的数据大小
	 * @return 额外信息
	 */
	public Map<String, String> buildExtraMap(LanrovanVolleyNetworkFetchState fetchState, int byteSize) {
		// Example: requestTime 1000, responseTime 1250, completeTime 1300 and 2048 bytes give
		// queue_time 250, fetch_time 50, total_time 300 and image_size 2048; the capacity of 4
		// matches the four entries.
		Map<String, String> extraMap = new HashMap<>(4);
		extraMap.put("queue_time", Long.toString(fetchState.responseTime - fetchState.requestTime));
		extraMap.put("fetch_time", Long.toString(fetchState.completeTime - fetchState.responseTime));
		extraMap.put("total_time", Long.toString(fetchState.completeTime - fetchState.requestTime));
		extraMap.put("image_size", Integer.toString(byteSize));

		return extraMap;
	}

}
