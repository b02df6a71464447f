/*
 * Wraps one lazily built Volley RequestQueue and ImageLoader behind static helpers for images,
 * JSON, strings, file downloads and multipart uploads. Most helpers return null for a null or
 * empty URL and otherwise build a request and hand it to addToQueue, which stamps the network flag
 * and the shared retry policy. GET helpers append statistics parameters to the URL but keep the
 * bare URL as the cache key; POST helpers add the same parameters through getParams and key the
 * cache on the URL plus the parameter map. Anything that touches imageLoader must call
 * getRequestQueue first, because that call creates it.
 */
package com.calnoto.ulive.volleyutils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.IntervalBytesListener;
import com.android.volley.Response.Listener;
import com.android.volley.Response.updateProgress;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BytesRequest;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.net.NetUtil;
import com.calnoto.ulive.net.XXTEA;
import com.calnoto.ulive.utils.FileUtils;
import com.calnoto.ulive.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有关Volley常用Api
 */
public class VolleyTools {

	/**
	 * Volatile so the double-checked lazy creation in getRequestQueue sees a fully published queue
	 * without taking the lock on every call.
	 */
	private static volatile RequestQueue requestQueue = null;
	/**
	 * A 6-second socket timeout, zero retries and a backoff multiplier of 1, so a failed request
	 * fails once and is not resent; every request through addToQueue shares it.
	 */
	private static final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(6*1000, 0, 1f);
	
	/**
	 * Both stay null until the first getRequestQueue call and are assigned inside its lock before
	 * requestQueue is set.
	 */
	private static CustomImageCache imageCache = null;
	private static ImageLoader imageLoader = null;
	/** The shared listener for requests made without one; it exists from the start. */
	public static final ErrorListener defaultErrorListener = new ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error, Request<?> request) {
			error.printStackTrace();
			VolleyLog.e(error, "comm error" + error.getMessage());
			// The toast uses the application context, so it does not depend on any Activity still
			// being alive.
			Toast.makeText(CalnotoApp.getInstance(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * imageCache and imageLoader are created only here, so code that uses them calls this first.
	 */
	public static final RequestQueue getRequestQueue() {
		// Fast path without the lock once the queue exists; the second null check inside the lock
		// stops two racing threads from both building a queue.
		if (requestQueue == null) {
			synchronized (VolleyTools.class) {
				if (requestQueue == null) {					
					// Published last, so a thread that sees the queue also sees the loader.
					RequestQueue queue = Volley.newRequestQueue(CalnotoApp.getInstance());					
					imageCache = new CustomImageCache(3);					
					imageLoader = new ImageLoader(queue, imageCache);
					requestQueue = queue;
				}
			}
		}
		return requestQueue;
	}

	/**
	 * 添加请求
	 */
	private static final <T> Request<T> addToQueue(Request<T> request) {
		// The network flag is read when the request is queued, not when it runs.
		request.setHasNetWork(NetUtil.hasNetWork(CalnotoApp.getInstance()));
		request.setRetryPolicy(retryPolicy);
		return getRequestQueue().add(request);
	}

	/**
	 * 生成统计Token
	 */
	private static final String createStatToken() {
		// Seconds here, whereas the fortestcms value added next to the token is in milliseconds.
		Long requestTime = System.currentTimeMillis() / 1000;
		// A missing account is reported as user 0.
		int userId = MainConstants.getAccount() == null ? 0 : MainConstants.getAccount().getUserId();
		// The plain text is the sign, then the user id, then the time; for user 42 at second 1000
		// it is the sign followed by "42&_requesttime=1000", and that string goes to
		// XXTEA.encryptStat.
		return XXTEA.encryptStat(String.format("%s%d&_requesttime=%d", CalnotoApp.getSign(), userId, requestTime));
	}
	
	/**
	 * 添加统计信息
	 */
	private static final String appendStatParams(String url) {
		Long t = System.currentTimeMillis();
		// Null or empty URLs, and any URL while the sign is null, come back untouched.
		if (url != null && !"".equals(url) && CalnotoApp.getSign() != null) {			
			// Picks the separator: "a/b" becomes "a/b?stat=…&fortestcms=…&gzip=true", while
			// "a/b?x=1" becomes "a/b?x=1&stat=…&fortestcms=…&gzip=true".
			if (url.contains("?")) {
				url = String.format("%s&stat=%s&fortestcms=%d&gzip=true", url, createStatToken(), t);
			} else {
				url = String.format("%s?stat=%s&fortestcms=%d&gzip=true", url, createStatToken(), t);
			}
		}
		return url;
	}

	/**
	 * 添加统计参数
	 */
	private static final Map<String, String> addStatParams(Map<String, String> map) {
		// The loop runs at most twice. If the caller's map rejects put, it is replaced by a HashMap
		// copy of its entries. A modifiable map is changed in place. A null map, or no sign, comes
		// back unchanged.
		while (map != null && CalnotoApp.getSign() != null) {
			try {
				Long t = System.currentTimeMillis();
				map.put("stat", createStatToken());
				map.put("fortestcms", String.valueOf(t));
				map.put("gzip", "true");
				break;
			} catch (UnsupportedOperationException e) {
				map = new HashMap<String, String>(map);
			}
		}		
		return map;
	}
	
	/**
	 * 取得缓存
	 */
	public static byte[] getCacheValue(String url) {
		// Reads the queue's stored cache entry for this key; for the GET helpers that is the bare
		// URL they use in getCacheKey.
		return getRequestQueue().getCacheValue(url);
	}

	/**
	 * 请求图片
	 */
	public static Request<Bitmap> loadImgByRequest(final ImageView view, String url) {
		// A width and height of 0 leave the decoded size unbounded, and failures go to
		// defaultErrorListener.
		return loadImgByRequest(view, url, 0, 0, null);
	}
	
	/**
	 * 请求图片
	 */
	public static Request<Bitmap> loadImgByRequest(final ImageView view, String url, int maxWidth, int maxHeight, Object tag) {
		// The listener writes straight into the view, so the view is held by the request until it
		// completes.
		if (url != null && !"".equals(url)) {
			return loadImgByRequest(url, new Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response, Request<Bitmap> req) {
					view.setImageBitmap(response);
				}
			}, defaultErrorListener, maxWidth, maxHeight, tag);
		}
		return null;
	}

	public static Request<Bitmap> loadImgByRequest(String url, Listener<Bitmap> listener,
			ErrorListener errorListener) {
		return loadImgByRequest(url, listener, errorListener, 0, 0, null);
	}

	public static Request<Bitmap> loadImgByRequest(String url, Listener<Bitmap> listener, 
			ErrorListener errorListener, int maxWidth, int maxHeight, Object tag) {
		if (url != null && !"".equals(url)) {
			// RGB_565 uses two bytes per pixel with no alpha, halving memory against ARGB_8888.
			Request<Bitmap> request = new ImageRequest(url, listener, maxWidth, maxHeight, Config.RGB_565, errorListener);
			request.setShouldCache(true);
			if (tag != null) {
				// Setting a tag lets cancelImg drop every request sharing it in one call.
				request.setTag(tag);
			}
			return addToQueue(request);
		}
		return null;
	}

	public static void cancelImg(Object tag) {
		getRequestQueue().cancelAll(tag);
	}
	
	public static ImageContainer loadImgByLoader(ImageListener listener, String url) {
		return loadImgByLoader(listener, url, 0, 0);
	}
	
	public static ImageContainer loadImgByLoader(ImageListener listener, String url, int maxWidth, int maxHeight) {
		if (url != null && !"".equals(url)) {
			// Called only to make sure imageLoader exists before it is used on the next line.
			getRequestQueue();
			return imageLoader.get(url, listener, maxWidth, maxHeight);
		}
		return null;
	}
	
	/**
	 * 请求图片
	 */
	public static ImageContainer loadImgByLoader(ImageView imgView, String url) {
		return loadImgByLoader(imgView, url, 0, 0, 0, 0);
	}

	/**
	 * 请求图片
	 */
	public static ImageContainer loadImgByLoader(ImageView imgView, String url, int defaultImageResId,
			int errorImageResId) {
		return loadImgByLoader(imgView, url, defaultImageResId, errorImageResId, 0, 0);
	}

	/**
	 * 请求图片
	 */
	public static ImageContainer loadImgByLoader(ImageView imgView, String url, int defaultImageResId,
			int errorImageResId, int maxWidth, int maxHeight) {
		ImageContainer imageContainer = null;
		if (url != null && !"".equals(url)) {
			getRequestQueue();
			// The listener built by ImageLoader.getImageListener shows the default image while
			// loading and the error image on failure; an id of 0 leaves the view unchanged for
			// that case.
			imageContainer = imageLoader.get(url, ImageLoader.getImageListener(imgView, defaultImageResId, errorImageResId), maxWidth, maxHeight);
		}
		return imageContainer;
	}
	
	/**
	 * 创建本地图片
	 */
	public static Bitmap createLocalBitmap(String url, int maxWidth, int maxHeight) {
		// No listeners are given; the bitmap is returned by the queue's execute call, so the
		// result comes back to this caller instead of through a callback.
		Request<Bitmap> request = new ImageRequest(url, null, maxWidth, maxHeight, Config.RGB_565, null, true);
		return getRequestQueue().execute(request);
	}
	
	public static ImageContainer loadLocalImg(ImageListener listener, String path) {
		return loadLocalImg(listener, path, 0, 0);
	}
	
	public static ImageContainer loadLocalImg(ImageListener listener, String path, int maxWidth, int maxHeight) {
		// Unlike the URL helpers, this does not check for a null or empty path.
		getRequestQueue();
		return imageLoader.get(path, listener, maxWidth, maxHeight, true);
	}

	public static void loadImgByNetworkImgView(NetworkImageView imgView, String url) {
		if (url != null && !"".equals(url)) {
			getRequestQueue();
			// NetworkImageView then loads, caches and cancels through the shared loader itself.
			imgView.setImageUrl(url, imageLoader);
		}
	}

	/**
	 * 请求Json对象
	 */
	public static Request<JSONObject> loadJsonObject(final String url, 
			Listener<JSONObject> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			// The stat parameters go only into the request URL; the cache key stays the caller's
			// URL so the changing token and time do not make each call a new cache entry.
			return addToQueue(new JsonObjectRequest(Method.GET, appendStatParams(url), null, listener, errorListener) {
				@Override
				public String getCacheKey() {
					return url;
				}
			});
		}
		return null;
	}
	
	/**
	 * 请求Json对象
	 */
	public static Request<JSONObject> loadJsonObject(final String url, final Map<String, String> params, 
			Listener<JSONObject> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			return addToQueue(new JsonObjectRequest(Method.POST, url, null, listener, errorListener) {
				@Override
				public String getCacheKey() {
					// Computed on the first call and then reused, so later changes to params, such
					// as stat entries that addStatParams puts into a modifiable map, do not change
					// the key.
					if (mCacheUrlKey == null) {
						mCacheUrlKey = String.format("%s?%s", url, params.toString());
					}
					return mCacheUrlKey;
				}
				
				protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
					// The stat parameters are added when Volley asks for the body, not when the
					// request is built.
					return addStatParams(params);
				};
			}); 
		}
		return null;
	}
	
	/**
	 * 请求Json数组
	 */
	public static Request<JSONArray> loadJsonArray(final String url, 
			Listener<JSONArray> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			return addToQueue(
					new JsonArrayRequest(appendStatParams(url), listener, errorListener) {
						@Override
						public String getCacheKey() {
							return url;
						}
					}); 
		}		
		return null;
	}
	
	/**
	 * 请求Json数组
	 */
	public static Request<JSONArray> loadJsonArray(final String url, final Map<String, String> params, 
			Listener<JSONArray> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			return addToQueue(
					new JsonArrayRequest(Method.POST, url, null, listener, errorListener) {
						@Override
						public String getCacheKey() {
							if (mCacheUrlKey == null) {
								mCacheUrlKey = String.format("%s?%s", url, params.toString());
							}
							return mCacheUrlKey;
						}
						
						protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
							return addStatParams(params);
						};						
					}); 
		}		
		return null;
	}
			
	/**
	 * 请求字符串
	 */
	public static Request<String> requestString(String url, Map<String, String> params, Listener<String> listener) {
		// Passes a null error listener, which the next overload replaces with
		// defaultErrorListener.
		return requestString(url, params, listener, null);
	}

	/**
	 * POST请求字符串
	 */
	public static Request<String> requestString(final String url, 
			final Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			if (errorListener == null) {
				errorListener = defaultErrorListener;
			}
			// With no parameters the call turns into a GET of the same URL through the
			// three-argument overload, which also appends the stat parameters to it.
			if (params == null || params.isEmpty()) {
				return requestString(url, listener, errorListener);
			} else {
				return addToQueue(new StringRequest(Method.POST, url, listener, errorListener) {
					@Override
					public String getCacheKey() {
						if (mCacheUrlKey == null) {
							mCacheUrlKey = String.format("%s?%s", url, params.toString());
						}
						return mCacheUrlKey;
					}
					
					protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
						return addStatParams(params);
					};					
				});
			}
		}
		return null;
	}
	
	/**
	 * POST请求字符串
	 */
	public static Request<String> requestString(String url, 
			final byte[] body, Listener<String> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			if (errorListener == null) {
				errorListener = defaultErrorListener;
			}
			// An empty or null body falls back to a GET; a non-empty body is posted as raw bytes
			// with no stat parameters and the default cache key.
			if (body == null || body.length == 0) {
				return requestString(url, listener, errorListener);
			} else {
				return addToQueue(new StringRequest(Method.POST, url, listener, errorListener) {
					
					@Override
					public byte[] getBody() throws com.android.volley.AuthFailureError {
						return body;
					};				
					
					@Override
					public String getBodyContentType() {						
						// Declares the body as opaque bytes, matching the raw array returned by
						// getBody.
						return "application/octet-stream";
					}
				});
			}
		}
		return null;
	}

	public static Request<String> requestString(String url, Listener<String> listener) {
		return requestString(url, listener, null);
	}

	public static Request<String> requestString(final String url, Listener<String> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {			
			if (errorListener == null) {
				errorListener = defaultErrorListener;
			}
			// The request URL carries the stat parameters, while getCacheKey returns the caller's
			// plain URL.
			return addToQueue(new StringRequest(Method.GET, appendStatParams(url), listener, errorListener) {
				@Override
				public String getCacheKey() {
					return url;
				}
			});
		}
		return null;
	}
	
	/**
	 * 直接POST请求字符串
	 */
	public static void directRequestString(String url, final Map<String, String> params, Listener<String> listener,
			ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			if (errorListener == null) {
				errorListener = defaultErrorListener;
			}
			if (params == null || params.isEmpty()) {
				directRequestString(url, listener, errorListener);
			} else {
				Request<String> request = new StringRequest(Method.POST, url, listener, errorListener) {
					@Override
					protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
						return addStatParams(params);
					}
				};
				// Handed to the queue's perform instead of addToQueue, so neither the shared retry
				// policy nor the network flag is set; this POST also keeps the default cache key.
				getRequestQueue().perform(request);
			}
		}		
	}

	/**
	 * 直接GET请求字符串
	 */
	public static void directRequestString(final String url, Listener<String> listener, ErrorListener errorListener) {
		if (url != null && !"".equals(url)) {
			if (errorListener == null) {
				errorListener = defaultErrorListener;
			}
			Request<String> request = new StringRequest(Method.GET, appendStatParams(url), listener, errorListener) {
				@Override
				public String getCacheKey() {
					return url;
				}
			};
			// Also bypasses addToQueue, like the POST form above.
			getRequestQueue().perform(request);
		}
	}
	
	/**
	 * 下载文件
	 */
	public static Request<byte[]> downloadFile(final String url, String toFile, 
			final Listener<byte[]> listener) {
		// No progress callback and no error listener; on failure the partial file is still closed
		// and deleted.
		return downloadFile(url, toFile, listener, null, null);
	}
	
	/**
	 * 下载文件
	 */
	public static Request<byte[]> downloadFile(final String url, String toFile, 
			final Listener<byte[]> listener, final updateProgress progress, final ErrorListener errorListener) {
		Request<byte[]> request = null;
		// Returns null when the URL or target path is empty, when FileUtils.createFile gives no
		// file, or when the output stream cannot be opened.
		if (url != null && !"".equals(url) && toFile != null && !"".equals(toFile)) {
			final File file = FileUtils.createFile(toFile);
			if (file != null) {					
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return request;
				}
				final FileOutputStream fileStream = fos;
				// Created on the calling thread, so downloadFile must be called from a thread with
				// a Looper; progress updates are delivered on that thread.
				final Handler handler = new Handler() {					
					@Override
					public void handleMessage(Message msg) {
						// arg1 holds the size of the chunk just written and arg2 the running
						// total, as set in onIntervalBytes below.
						int size = msg.arg1;
						int currentSize = msg.arg2;
						progress.onUpdateProgress(size, currentSize);
						super.handleMessage(msg);
					}
				};
				request = bytesRequest(url, fileStream, 
						new Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response, Request<byte[]> req) {
						// The stream is closed before the caller's listener runs, so the file is
						// complete when that listener sees it.
						FileOutputStream fos = ((BytesRequest) req).getFileOutputStream();
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						listener.onResponse(response, req);
					}
				}, new IntervalBytesListener() {
					@Override
					public void onIntervalBytes(ByteArrayOutputStream baos, long currentSize, Request<?> req) {
						FileOutputStream fos = ((BytesRequest) req).getFileOutputStream();
						if (fos != null) {	
							try {
								// The buffer is reset in finally so each chunk is written once. A
								// write failure fails the request, so the error listener deletes the file.
								byte[] saveBuf = baos.toByteArray();
								fos.write(saveBuf);
								fos.flush();
								
								if (progress != null) {
									Message msg = new Message();
									msg.arg1 = saveBuf.length;
									// The running total is cast to int here, so a total above
									// Integer.MAX_VALUE bytes would wrap.
									msg.arg2 = (int) currentSize;
									handler.sendMessage(msg);
								}					
								
							} catch (IOException e) {
								e.printStackTrace();
								throw new RuntimeException(e);
							} finally {
								baos.reset();
							}
						}					
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error, Request<?> req) {	
						VolleyLog.e(error, "download file error!");
						FileOutputStream fos = ((BytesRequest) req).getFileOutputStream();
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}	
						}
						
						if (file != null) {
							// Removes the partial download so a failed transfer leaves no
							// truncated file at the target path.
							file.delete();
						}
						
						if (errorListener != null) {
							errorListener.onErrorResponse(error, req);
						}
					}
				});
			}
		}
		return request;
	}
	
	/**
	 * 取得文件的Request
	 */
	public static Request<byte[]> bytesRequest(final String url, 
			FileOutputStream fos, Listener<byte[]> listener, 
			IntervalBytesListener intervalBytesListener, ErrorListener errorListener) {
		BytesRequest request = null;
		// Returns null, and queues nothing, for a null or empty URL.
		if (url != null && !"".equals(url)) {								
			request = new BytesRequest(Method.GET, url, fos,
				listener, intervalBytesListener, errorListener) {
				@Override
				public String getCacheKey() {
					return url;
				}
			};
			if (fos != null) {
				// When bytes are streamed into a file they are not also kept in the Volley cache.
				request.setShouldCache(false);
			}
			// Added to the queue directly, skipping addToQueue, so the shared retry policy and
			// network flag are not applied.
			getRequestQueue().add(request);
		}
		return request;
	}
	
	/**
	 * 请求上传数据
	 */
	public static Request<String> uploadRequest(String url, Map<String, String> params, 
			String fieldName, byte[] bytes, Listener<String> listener, ErrorListener errorListener) {
		UploadPart part = new UploadPart();
		// The single part is always sent as octet-stream named contacts.gzip, whatever the bytes
		// hold.
		part.contentType = "application/octet-stream";
		part.fileName = "contacts.gzip";
		part.bytes = bytes;
		part.fieldName = fieldName;
		UploadPart[] parts = new UploadPart[1];
		parts[0] = part;
		return uploadRequest(url, params, parts, listener, errorListener);
	}
	
	/**
	 * 请求上传数据
	 */
	public static Request<String> uploadRequest(String url, final Map<String, String> params, 
			final UploadPart[] parts, Listener<String> listener, ErrorListener errorListener) {
		// The header code and getBody below both write this boundary preceded by two dashes.
		final String boundry = "---------------------------7da2137580612";			
		final StringBuilder bodyBuilder = new StringBuilder();
		// Returns null, and queues nothing, when there is no URL or no part to send.
		if (url != null && !"".equals(url) && parts != null && parts.length != 0) {
			return addToQueue(new StringRequest(Method.POST, url, listener, errorListener) {

				@Override
				public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
					// Works out Content-Length by adding, for each part, the length of its header
					// text plus the length of its file or byte array, then the encoded parameters
					// and the closing boundary line; a part with 10 bytes of data adds 10 plus the
					// length of its header text.
					Map<String, String> headers = new HashMap<String, String>();
					int length = 0;
					// part长度
					for (UploadPart part : parts) {
						length += new StringBuilder("--").append(boundry).append("\r\n")
							.append("Content-Disposition: form-data; name=\"" + part.fieldName + "\"; filename=\"" + part.fileName + "\"\r\n")
							.append("Content-Type: " + part.contentType + "\r\n\r\n")
							.append("\r\n")
							.length();							
						// A part's file takes precedence over its bytes; when file is null, bytes
						// must be set.
						if (part.file != null) {
							length += part.file.length();
						} else {
							length += part.bytes.length;
						}
					}
					// 参数长度
					try {
						if (params != null && !params.isEmpty()) {
							for (Entry<String, String> entry : params.entrySet()) {
								// Entries with a null key or null value are left out of both the
								// length and the body.
								if (entry.getKey() != null && entry.getValue() != null) {
									bodyBuilder.append("--").append(boundry).append("\r\n");
									bodyBuilder.append("Content-Disposition: form-data; name=\""
											+ URLEncoder.encode(entry.getKey(), getParamsEncoding())
											+ "\"\r\n\r\n");
									// Values are URL-encoded even inside the multipart body, so
									// the server sees "a b" as "a+b".
									bodyBuilder.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
									bodyBuilder.append("\r\n");
								}
							}
						}
					} catch (UnsupportedEncodingException uee) {
						throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
					}		
					// The parameter text built here is stored in bodyBuilder and later written by
					// getBody, so getBody relies on getHeaders having run first.
					length += bodyBuilder.toString().getBytes().length;
					
					// 末尾
					length += ("-----------------------------7da2137580612--" + "\r\n").getBytes().length;

					headers.put("Accept-Language", "zh-CN");
					headers.put("Content-Length", String.valueOf(length));
					headers.put("Connection", "Keep-Alive");						
					
					return headers;
				};
				
				@Override
				public String getBodyContentType() {
					// The boundary given to the server must match the separator lines written in
					// getBody.
					return "multipart/form-data; boundary=" + boundry;
				}
				
				@Override
				public byte[] getBody() throws com.android.volley.AuthFailureError {
					FileInputStream fis = null;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						// The form parameters go first, followed by the file parts and the closing
						// boundary.
						baos.write(bodyBuilder.toString().getBytes());
						// 上传文件
						for (UploadPart part : parts) {
							String fileContentDis = "Content-Disposition: form-data; name=\"" 
								+ part.fieldName + "\"; filename=\"" + part.fileName + "\"\r\n";
							String fileContentType = "Content-Type: " + part.contentType + "\r\n\r\n";
							String partStr = "-----------------------------7da2137580612" + "\r\n" + fileContentDis + fileContentType;
							baos.write(partStr.getBytes());
							if (part.file != null) {
								byte[] buf = new byte[1024];
								fis = new FileInputStream(part.file);
								int length;
								// Copies the file in chunks of up to 1024 bytes instead of loading
								// it whole.
								while ((length = fis.read(buf, 0, 1024)) != -1) {
									baos.write(buf, 0, length);
								}
							} else {
								baos.write(part.bytes);
							}
							baos.write("\r\n".getBytes());
						}
						baos.write(("-----------------------------7da2137580612--" + "\r\n").getBytes());
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.e("uploadRequest error:" + e);
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return baos.toByteArray();
				};
			});
		}
		return null;
	}
		
	/**
	 * Describes one file field of a multipart upload: the data comes from file when it is set and
	 * from bytes otherwise, sent under fieldName with the given fileName and contentType.
	 */
	static final class UploadPart {
		File file;
		byte[] bytes;
		String fieldName;
		String fileName;
		String contentType;
	}
}
