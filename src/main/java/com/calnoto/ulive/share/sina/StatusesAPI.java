/*
 * Posts a Weibo status over plain HttpURLConnection, each call on a new background thread. update
 * sends a form-encoded body and upload sends a multipart body holding a picture file. Both end in
 * send, which reports through the listener on that thread, so the listener must switch threads
 * itself before touching views. Any IOException raised while building or sending the body goes to
 * onIOException.
 */
package com.calnoto.ulive.share.sina;

import com.calnoto.ulive.constants.UrlConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 新浪微博的发微博接口：update 发文字，upload 发文字加图片
 */
public class StatusesAPI {

	/**
	 * Separates multipart parts; it must not appear inside any field value or file bytes.
	 */
	private static final String BOUNDARY = "----calnotoweibo7da2137580612";

	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					// With status "hi" and null coordinates this yields
					// "access_token=<encoded>&status=hi&lat=&long=".
					String form = "access_token=" + enc(accessToken.getToken()) + "&status=" + enc(content) + "&lat=" + enc(lat)
							+ "&long=" + enc(lon);
					send("update.json", "application/x-www-form-urlencoded", form.getBytes("UTF-8"), listener);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	public void upload(final String content, final String file, final String lat, final String lon, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					// The whole file is buffered in memory before the request starts, so the
					// body's size is known up front.
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					String[][] fields = { { "access_token", accessToken.getToken() }, { "status", content }, { "lat", lat }, { "long", lon } };
					for (String[] field : fields) {
						body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
								+ field[1] + "\r\n").getBytes("UTF-8"));
					}
					// The file part is named "pic" and carries only the file's base name, not its
					// directory.
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
							+ new File(file).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, body);
					// The closing boundary has a trailing "--" and is preceded by CRLF to end the
					// file bytes.
					body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					send("upload.json", "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray(), listener);
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}

	/**
	 * A null value becomes an empty form field rather than a failure.
	 */
	private static String enc(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/**
	 * Closes the input stream after reading it, but leaves the output open.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
	}

	private void send(String api, String contentType, byte[] body, RequestListener listener) throws IOException {
		// The API name is appended to the base URL, for example "update.json".
		HttpURLConnection con = (HttpURLConnection) new URL(UrlConstants.WEIBO_STATUSES + api).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", contentType);
		OutputStream os = con.getOutputStream();
		os.write(body);
		os.close();
		int code = con.getResponseCode();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		// Status 400 and above is read from the error stream, because getInputStream throws for
		// those codes.
		copy(code < 400 ? con.getInputStream() : con.getErrorStream(), response);
		if (code < 400) {
			listener.onComplete(response.toString("UTF-8"));
		} else {
			listener.onError(new WeiboHttpException(response.toString("UTF-8"), code));
		}
	}
}
