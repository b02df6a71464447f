/*
 * Runs the request helpers against a local HTTP server on a free port, whose echo handler records
 * the method, query, body and content type and then answers with fixed JSON. Each test sends a
 * request and then polls with await, which sleeps and drains the main looper so that delivery
 * posted there can reach the listener. GET and POST must carry the added stat, fortestcms and gzip
 * parameters, a raw body must post as an octet stream, a download whose file cannot be written
 * must fail and leave no file, and an unreachable port must reach the error listener.
 */
package com.calnoto.ulive.volleyutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BytesRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyToolsTest {

	/**
	 * A new server is started before each test and stopped after it.
	 */
	private HttpServer server;
	private String base;
	/** what the server saw: method, query, body, content type */
	private final AtomicReference<String[]> seen = new AtomicReference<String[]>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// The whole body is read before answering, so the recorded body is complete for
				// posts.
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				// seen is set before the response is sent, so once a listener has fired the record
				// is already there.
				seen.set(new String[] { ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body.toString("UTF-8"),
						ex.getRequestHeaders().getFirst("Content-Type") });
				byte[] answer = "{\"result\":true}".getBytes("UTF-8");
				// The declared length must equal the bytes written.
				ex.sendResponseHeaders(200, answer.length);
				OutputStream os = ex.getResponseBody();
				os.write(answer);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Up to 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so delivery
	 * posted to it can run, and the assert fails if the reference is still null.
	 */
	private void await(AtomicReference<?> ref) throws InterruptedException {
		for (int i = 0; i < 500 && ref.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", ref.get());
	}

	@Test
	public void getAppendsStatParamsAndDeliversBodyOnMainThread() throws Exception {
		final AtomicReference<String> body = new AtomicReference<String>();
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();
		Request<String> request = VolleyTools.requestString(base + "/echo?a=1", new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> req) {
				thread.set(Thread.currentThread());
				body.set(response);
			}
		});
		await(body);
		assertEquals("{\"result\":true}", body.get());
		// The listener must run on the main looper's thread, not on a network thread.
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		assertEquals("GET", seen.get()[0]);
		// The caller's a=1 stays first, followed by stat, fortestcms and gzip=true in that order.
		assertTrue(seen.get()[1], seen.get()[1].matches("a=1&stat=[A-Za-z0-9_-]+&fortestcms=\\d+&gzip=true"));
		assertNotNull(request);
	}

	@Test
	public void postSendsFormWithStatParams() throws Exception {
		final AtomicReference<String> body = new AtomicReference<String>();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> req) {
				body.set(response);
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", "你好 #话题#");
		VolleyTools.requestString(base + "/echo", params, listener);
		await(body);
		assertEquals("POST", seen.get()[0]);
		String form = seen.get()[2];
		// The form is URL-encoded as UTF-8, with the space sent as a plus and # as %23.
		assertTrue(form, form.contains("content=%E4%BD%A0%E5%A5%BD+%23%E8%AF%9D%E9%A2%98%23"));
		assertTrue(form, form.contains("gzip=true") && form.contains("stat=") && form.contains("fortestcms="));
		// a map that can't take the stat entries still sends its own
		body.set(null);
		VolleyTools.requestString(base + "/echo", Collections.singletonMap("content", "hi"), listener);
		await(body);
		// Only the caller's entry and gzip=true are checked in this second form.
		assertTrue(seen.get()[2], seen.get()[2].contains("content=hi") && seen.get()[2].contains("gzip=true"));
	}

	@Test
	public void rawBodyPostsAsOctetStream() throws Exception {
		final AtomicReference<String> body = new AtomicReference<String>();
		VolleyTools.requestString(base + "/echo", "raw".getBytes("UTF-8"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> req) {
				body.set(response);
			}
		}, null);
		await(body);
		// The body reaches the server as given, with no form encoding.
		assertEquals("raw", seen.get()[2]);
		assertEquals("application/octet-stream", seen.get()[3]);
	}

	@Test
	public void failedFileWriteFailsTheDownload() throws Exception {
		// The latch holds the handler back until the test has closed the file stream, so the write
		// runs only after that.
		final CountDownLatch go = new CountDownLatch(1);
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new java.io.IOException(e);
				}
				// The declared 4 bytes match the data written.
				ex.sendResponseHeaders(200, 4);
				ex.getResponseBody().write("data".getBytes("UTF-8"));
				ex.close();
			}
		});
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.bin");
		final AtomicReference<String> result = new AtomicReference<String>();
		Request<byte[]> request = VolleyTools.downloadFile(base + "/file", file.getPath(), new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response, Request<byte[]> req) {
				result.set("done");
			}
		}, null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e, Request<?> req) {
				result.set("failed");
			}
		});
		// the file can no longer be written, as on a full disk
		((BytesRequest) request).getFileOutputStream().close();
		go.countDown();
		await(result);
		assertEquals("failed", result.get());
		// The failed download must also remove the file it started.
		assertFalse(file.exists());
	}

	@Test
	public void unreachableServerReachesErrorListener() throws Exception {
		// Binding port 0 and closing the socket gives a port with no listener, so the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
		VolleyTools.requestString("http://127.0.0.1:" + port + "/none", new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> req) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e, Request<?> req) {
				error.set(e);
			}
		});
		// await asserts that an error arrived; the success listener does nothing.
		await(error);
	}
}
