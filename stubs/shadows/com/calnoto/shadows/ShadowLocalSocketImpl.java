/*
 * bind must come before any connect to its name, or the connect throws IOException. accept blocks
 * until a connect queues a peer, then gives the accepted socket its streams, and close drops the
 * name.
 */
package com.calnoto.shadows;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the native local (Unix-domain) sockets behind android.net.LocalSocketImpl, which
 * Robolectric does not provide (MediaStream passes the encoder output through them). A server
 * registers its name; a connect makes a pair of in-memory pipes and hands the other end to accept.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
	private static final Map<String, BlockingQueue<ShadowLocalSocketImpl>> servers = new ConcurrentHashMap<String, BlockingQueue<ShadowLocalSocketImpl>>();
	private String name;
	private InputStream in;
	private OutputStream out;

	@Implementation
	protected void create(int type) {
	}

	@Implementation
	protected void bind(LocalSocketAddress address) {
		name = address.getName();
		servers.put(name, new LinkedBlockingQueue<ShadowLocalSocketImpl>());
	}

	@Implementation
	protected void listen(int backlog) {
	}

	@Implementation
	protected void connect(LocalSocketAddress address, int timeout) throws IOException {
		BlockingQueue<ShadowLocalSocketImpl> server = servers.get(address.getName());
		if (server == null)
			throw new IOException("Connection refused");
		PipedOutputStream toPeer = new PipedOutputStream(), fromPeer = new PipedOutputStream();
		ShadowLocalSocketImpl peer = new ShadowLocalSocketImpl();
		peer.in = new PipedInputStream(toPeer, 50000);
		peer.out = fromPeer;
		in = new PipedInputStream(fromPeer, 50000);
		out = toPeer;
		server.add(peer);
	}

	@Implementation
	protected void accept(@ClassName("android.net.LocalSocketImpl") Object socket) throws IOException {
		try {
			ShadowLocalSocketImpl peer = servers.get(name).take();
			ShadowLocalSocketImpl accepted = Shadow.extract(socket);
			accepted.in = peer.in;
			accepted.out = peer.out;
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	@Implementation
	protected InputStream getInputStream() {
		return in;
	}

	@Implementation
	protected OutputStream getOutputStream() {
		return out;
	}

	@Implementation
	protected FileDescriptor getFileDescriptor() {
		// Gives a FileDescriptor tied to no socket, unlike Android, which returns the socket's own
		// descriptor.
		return new FileDescriptor();
	}

	@Implementation
	protected void setOption(int optID, Object value) {
	}

	@Implementation
	protected void close() throws IOException {
		if (name != null)
			servers.remove(name);
		if (in != null)
			in.close();
		if (out != null)
			out.close();
	}
}
