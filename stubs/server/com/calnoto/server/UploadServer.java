// Stand-in for the upload server that can't be had: answers UploadTask's "upload?action=init" with this loopback
// socket, takes the file on it as UploadTask.socketUpload writes it, and hands the file to ApiServer to serve.
package com.calnoto.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

class UploadServer implements Runnable {

	final ApiServer api;
	final ServerSocket socket;
	final Map<String, Integer> pending = new ConcurrentHashMap<String, Integer>(); // file id -> user id

	UploadServer(ApiServer api) throws IOException {
		this.api = api;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "upload-server");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
	}

	/** upload?action=init&filesize&userid&client&filetype, JSON body {filename, filesize, title, ...}. */
	ObjectNode init(Map<String, String> p, JsonNode body) {
		ObjectNode r = ApiServer.M.createObjectNode();
		int uid = ApiServer.num(p, "userid", 0);
		if (!"init".equals(p.get("action")) || !api.users.containsKey(uid)) return r.put("code", 403).put("data", "用户不存在");
		String id = UUID.randomUUID().toString().replace("-", "");
		pending.put(id, uid);
		r.put("code", 200).putObject("data").put("ip", "127.0.0.1").put("port", String.valueOf(port())).put("fileid", id)
				.put("filename", body.path("filename").asText());
		return r;
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket s = socket.accept();
				new Thread(() -> serve(s), "upload").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * Header: 1, type, userId, fileId (2-byte length + bytes), 8-byte size, postfix; answer 1, status (2: + error text).
	 * Chunks: 3|5, 8-byte offset, 4-byte length, 4-byte CRC32, data; answer 4, status (2: resend), 8-byte offset
	 * received so far, 4-byte length. Check: 7; answer 8, status, then 9, 1, URL (types 21-25, 31) / 10, 1 (type 10) / 1.
	 */
	void serve(Socket s) {
		try (Socket c = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
			in.read();
			int type = in.read();
			String uid = in.readUTF(), fid = in.readUTF();
			long size = in.readLong();
			String postfix = in.readUTF();
			out.write(1);
			if (!uid.equals(String.valueOf(pending.get(fid)))) {
				out.write(2);
				out.writeUTF("上传未初始化");
				out.flush();
				return;
			}
			out.write(1);
			out.flush();
			byte[] file = new byte[(int) size];
			int got = 0, cmd;
			while ((cmd = in.read()) == 3 || cmd == 5) {
				long pos = in.readLong();
				byte[] data = new byte[in.readInt()];
				int crc = in.readInt();
				in.readFully(data);
				CRC32 crc32 = new CRC32();
				crc32.update(data);
				boolean good = (int) crc32.getValue() == crc && pos <= got && pos + data.length <= size;
				if (good) {
					System.arraycopy(data, 0, file, (int) pos, data.length);
					got = (int) pos + data.length;
				}
				out.write(4);
				out.write(good ? 1 : 2);
				out.writeLong(got);
				out.writeInt(data.length);
				out.flush();
			}
			if (cmd != 7) return;
			out.write(8);
			if (got != size) {
				out.write(2);
				out.writeUTF("文件不完整，请重新上传");
			} else {
				String path = (type == 21 ? "userpic/" : "files/") + fid + "." + postfix;
				api.files.put(path, file);
				out.write(1);
				if (type >= 21 && type <= 25 || type == 31) {
					out.write(9);
					out.write(1);
					out.writeUTF(api.base + path);
				} else {
					out.write(type == 10 ? 10 : 1);
					if (type == 10) out.write(1);
				}
			}
			out.flush();
		} catch (IOException e) {
			System.out.println("[上传] " + e);
		}
	}
}
