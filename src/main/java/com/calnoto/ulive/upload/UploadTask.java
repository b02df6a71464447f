/*
 * Uploads each queued file in turn. For every bean, run checks the network and calls initUpload,
 * which POSTs JSON and fills fileId, serverIp, serverPort and postfix. For type 10 it then calls
 * saveVideo, and only then opens a socket where socketUpload sends a header, acknowledged chunks
 * and a verify command. The outcome is reported through UploadListener as progress, over or error.
 * These fields are shared by one upload at a time, so initUpload must run before socketUpload or
 * httpUpload_check. The queue callbacks taked, pause, setNeedThreadToRun, added and success switch
 * pause, isdoing and state and keep the DB row in step.
 */
package com.calnoto.ulive.upload;

import android.util.Log;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.net.NetUtil;
import com.calnoto.ulive.utils.CustomQueueItemInterface;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传任务视频
 */
public class UploadTask implements CustomQueueItemInterface{
	/**
	 * Host and port for the socket, taken from the init response; run opens a socket only when
	 * both are non-empty, and httpUpload_check builds its URL from serverIp.
	 */
	private String serverIp;
	private String serverPort;
	/**
	 * Size of the file now being sent; it goes into the socket header as fileSize, caps the chunk
	 * buffer and is the denominator of the progress percent.
	 */
	private long fileLength;
	private Thread thread;
	/**
	 *true上传已经暂停 
	 */
	public boolean pause = false;
	/**
	 * Set by taked and cleared by pause; needThreadToRun returns false while this or pause is
	 * true.
	 */
	public boolean isdoing = false;
	/**
	 * Once httpUpload_check sets this, each later call returns null at once; nothing in this class
	 * clears it.
	 */
	public boolean isCheck = false;
	/**
	 * Values set in this class: 0 when resumed or queued, 1 when taken and on each send pass, 2 in
	 * success, 3 in pause; the first constructor copies it from the bean.
	 */
	public int state = 0;
	private boolean failed = false;//上传失败标记
	private String fileId = null;
	private String postfix = null;
	/**
	 * Largest number of file bytes sent in one frame.
	 */
	private int cellSize = 1024 * 64;
	private int bytesRead = 0;
	private int buffer_size = 64 * 1024;
	
	/**
	 * Offset of the next chunk; run resets it to 0 for each bean and it grows only when the server
	 * acknowledges a frame.
	 */
	private long position = 0; // 断点续传的位置
	private UploadListener listener;
	public String Id;
	/**
	 * Beans handled in list order by run; the first constructor seeds one bean and takes its Id.
	 */
	public List<UploadBean> uploadBeanes = new ArrayList<UploadBean>();

	/**
	 * 构造方法
	 */
	public UploadTask(UploadBean uploadBean,UploadListener listener) {
		uploadBeanes.add(uploadBean);
		this.listener = listener;
		Id = uploadBean.Id;
		state = uploadBean.state;
	}
	
	/**
	 * Starts with no beans and a random UUID as Id, so beans must be added with addUploadBean
	 * before run does anything.
	 */
	public UploadTask(UploadListener listener) {
		this.listener = listener;
		Id = UUID.randomUUID().toString(); 
	}
	

	
	/**
	 * @return the failed
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * @param failed the failed to set
	 */
	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	/**
	 * 
	 * run:执行上传任务，调用socket上传
	 * @return 上传结果信息，失败时为 null
	 */
	public String run() {
		String message = null;
		for (UploadBean uploadBean : uploadBeanes) {
			// The per-file fields are cleared for each bean, so fileId is null below and
			// initUpload always runs again for the next file.
			this.fileId = null;
			bytesRead = 0;
			fileLength = 0;
			position = 0;
			int networkType = NetUtil.getNetworkType(CalnotoApp.getInstance());
			LogUtil.i("UploadTask-------> networkType = " + networkType + " file:" + uploadBean.filePath + " id:" + uploadBean.Id);
			// With no network and a listener present, this bean gets an error callback and the
			// loop stops, so later beans are not tried.
			if (networkType == 0 && listener != null) {
				listener.onUploadError(uploadBean);
				message = null;
				break;
			}
			if (networkType == NetUtil.NETWORKTYPE.WAP.ordinal()) {
				 buffer_size = 4 * 1024;
			} else {
				buffer_size = 64 * 1024;
			}
			
			File file = new File(uploadBean.filePath);
			// A missing file ends the loop through break, which also skips the listener callbacks
			// further down.
			if (!file.exists()) {
				message = null;
				break;
			}else{
				fileLength = file.length();	
			}
			if (fileId == null) {
				fileId = initUpload(file, uploadBean.title, uploadBean.des, uploadBean.tag,uploadBean.categoryId, uploadBean.uploadType);
			}			
			boolean isOk = true;
			// 类型 10 需先保存视频信息
			if (fileId != null && uploadBean.uploadType == UploadBean.UPLOAD_TYPE_COMMON_VIDEO) {
				isOk = saveVideo(uploadBean);
			}
			if (fileId != null && !fileId.equals("") && isOk) {
				if (serverIp != null && !serverIp.equals("") && serverPort != null && !serverPort.equals("")) {
					try {
						LogUtil.d("initUpload-------> init ip = " + serverIp + ",port = " + serverPort);
						Socket socket = new Socket(serverIp, Integer.parseInt(serverPort));
						// These four header fields are written by socketUpload in the order
						// userId, fileId, fileSize, postfix, right after its two leading bytes.
						byte[] userId = String.valueOf(MainConstants.getAccount().getUserId()).getBytes("UTF-8");
						byte[] itemId = this.fileId.getBytes("UTF-8");
						byte[] postfixBytes = this.postfix.getBytes("UTF-8");
						Map<String, byte[]> map = new HashMap<String, byte[]>();
						map.put("userId", MiscUtils.convertData(userId));
						map.put("fileId", MiscUtils.convertData(itemId));
						map.put("fileSize", ByteConvert.longToBytes(fileLength));
						map.put("postfix", MiscUtils.convertData(postfixBytes));
						message = socketUpload(socket, file, map, listener, uploadBean);
					} catch (Exception e) {
						LogUtil.d("UploadTask", "SOCKE UPLOAD ERROR");
					}
				}

			} else {
				LogUtil.i("UploadTask", "上传初始化出错");
			}
			LogUtil.i(String.format("UploadTask-------> message = %s file:%s id:%s",message,uploadBean.filePath,uploadBean.Id));
			// A null result gives an error callback unless the task was paused, so a pause ends
			// quietly; a result goes to onUploadOver.
			if (message == null) {
				if (listener != null && !pause) {
					listener.onUploadError(uploadBean);
				}				
				
			} else {
				if (listener != null) {
					listener.onUploadOver(uploadBean, message);
				}
			}

		}
		return message;

	}

	/*
	 * 初始化上传
	 */
	private String initUpload(File file, String title, String desc, String tags,int category, int type) {
		LogUtil.d("initUpload-------> init start");
		HttpURLConnection httpURLConnection = null;
		String fileName = file.getName();
		// The extension is the text after the last dot: "clip.MP4" gives "MP4" and then "mp4". A
		// name without a dot gives the whole name, because lastIndexOf returns -1.
		postfix = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
		if (type != UploadBean.UPLOAD_TYPE_COMMON_VIDEO && type != UploadBean.UPLOAD_TYPE_NINE_VIDEO && postfix == null) {
			postfix = "jpg";
		}
		postfix = postfix.toLowerCase();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", title);
			jsonObject.put("desc", desc);
			jsonObject.put("filename", file.getName());
			jsonObject.put("filesize", file.length());
			jsonObject.put("source", "");
			jsonObject.put("filesize", file.length());
			// The user name is URL-encoded even though it travels inside the JSON body.
			jsonObject.put("username", URLEncoder.encode(MainConstants.getAccount().getUserName(),"UTF-8"));
			jsonObject.put("appkey","YOUR_APP_KEY");
			jsonObject.put("appsource", "");
			jsonObject.put("visibility", "true");
			jsonObject.put("category", category);
			jsonObject.put("tag", tags);
			byte[] jsonBytes = jsonObject.toString().getBytes("UTF-8");
			
			
			StringBuffer sbUrl = new StringBuffer();
			// The file size, user id, client code 2 and upload type are sent in the query string
			// as well as in the body.
			sbUrl.append(UrlConstants.IP_UPLOAD).append("action=init");
			sbUrl.append("&filesize=" + file.length()).append("&userid=" + MainConstants.getAccount().getUserId()).append("&client=2");
			sbUrl.append("&filetype=" + type);
			httpURLConnection = NetUtil.getConnection(
					"POST", sbUrl.toString());
			httpURLConnection.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			httpURLConnection.setRequestProperty("Accept", "application/json");
			LogUtil.d("initUpload-------> init url = "
					+ httpURLConnection.getURL());
			// Writing the body and then calling getResponseCode sends the request.
			OutputStream os = httpURLConnection.getOutputStream();
			os.write(jsonBytes);
			int resCode = httpURLConnection.getResponseCode();
			LogUtil.d("initUpload-------> init responseCode = " + resCode);
			if (resCode == 200) {
				InputStream is = httpURLConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				os.close();
				byte[] data = baos.toByteArray();
				baos.close();
				String rs = new String(data);
				LogUtil.d("initUpload-------> init rs = " + rs);
				// The reply has "code" and a nested JSON string "data" holding ip, port and
				// fileid. Only a code of 200 fills those fields; otherwise fileId stays null,
				// since run cleared it.
				JSONObject responseJson = new JSONObject(rs);
				int code = responseJson.getInt("code");
				if (200 == code) {
					JSONObject object = new JSONObject(responseJson.getString("data"));
					serverIp = object.getString("ip");
					serverPort = object.getString("port");
					fileId = object.getString("fileid");
				} else {
					LogUtil.d("initUpload-------> init 初始化失败 rs = " + rs);
				}
			} else {
				LogUtil.i("UploadTask", "NETWORK ERROR WHEN INIT UPLOAD");
			}
		} catch (Exception e) {
			// Any failure is only printed; the returned fileId is whatever was set, so a failed
			// init returns null.
			e.printStackTrace();
		}
		return fileId;
	}

	/**
	 * 保存视频信息
	 * 
	 * @param localVideo
	 */
	private boolean saveVideo(UploadBean localVideo) {
		// Creates the video record with a POST that carries every field in the query string and no
		// body. It returns true only for HTTP 200 whose JSON has no "error" key; every other path
		// returns false.
		LogUtil.d("httpUpload-------> saveVideoData");
		HttpURLConnection httpURLConnection = null;
		ByteArrayOutputStream baos =null;
		InputStream is =null;
		try {
			StringBuffer sb = new StringBuffer();
			// Title, tags and description are URL-encoded, so none of them may be null, or the
			// catch below returns false.
			sb.append(UrlConstants.IP).append("video/create.json?");
			sb.append("api_key=" + "YOUR_APP_KEY");
			sb.append("&access_token=" + MainConstants.getAccount().getAccess_token());
			sb.append("&fileid=" + fileId);
			sb.append("&title=" + URLEncoder.encode(localVideo.title, "UTF-8"));
			sb.append("&tags=" + URLEncoder.encode(localVideo.tag, "UTF-8"));
			sb.append("&vdesc=" + URLEncoder.encode(localVideo.des, "UTF-8"));
			sb.append("&videotype=" + 1);
			sb.append("&allow_tv_play=" + 1);
			sb.append("&categoryid=" + localVideo.categoryId);
			httpURLConnection = NetUtil.getConnection("POST", sb.toString());
			// 只记录路径，查询串中含有 access_token
			LogUtil.d("httpUpload------->  url = " + httpURLConnection.getURL().getPath());
			int resCode = httpURLConnection.getResponseCode();
			LogUtil.d("httpUpload-------> saveVideoData  responseCode= " + resCode);
            baos=new ByteArrayOutputStream();
			if (resCode == 200) {
				is = httpURLConnection.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				byte[] data = baos.toByteArray();
				String rs = new String(data);
				LogUtil.d("httpUpload-------> saveVideoData = "	+ rs);
				JSONObject jsonObject = new JSONObject(rs);
				LogUtil.d("httpUpload-------> saveVideoData  error= " + jsonObject.optString("error"));
				// Success is judged only by the "error" key being absent, not by any value in the
				// reply.
				if (!jsonObject.has("error")) {
					baos.close();
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 添加上传文件
	 * 
	 * @param uploadBean
	 * @return
	 */
	public boolean addUploadBean(UploadBean uploadBean) {

		return uploadBeanes.add(uploadBean);
	}

	/**
	 * 检验是否上传成功
	 */
	public String httpUpload_check(UploadListener listener, UploadBean uploadBean) {

		// Only the first call on a task makes the request; later calls return null.
		if (isCheck) {
			return null;
		}
		isCheck = true;
		String message = null;
		HttpURLConnection httpURLConnection = null;
		try {
			LogUtil.d("httpUpload-------> 第三步 check ");
			StringBuffer url = new StringBuffer();
			// Uses serverIp, fileId, fileLength and postfix from the last upload, so it is only
			// meaningful after initUpload has filled them; the port is fixed at 80.
			url.append("http://" + serverIp + ":80/upload_check?");
			url.append("userid=" + MainConstants.getAccount().getUserId()).append("&fileid=" + fileId);
			url.append("&filetype=" + uploadBean.uploadType).append("&filesize=" + fileLength).append("&postfix=" + postfix);
			httpURLConnection = NetUtil.getConnection("POST", url.toString());
			if (httpURLConnection != null) {
				LogUtil.d("httpUpload-------> 第三步 httpURLConnection = " + httpURLConnection.getURL());
				int responseCode = httpURLConnection.getResponseCode();
				LogUtil.d("httpUpload-------> 第三步 responseCode = " + responseCode);
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (responseCode == 200) {
					InputStream is = httpURLConnection.getInputStream();
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					is.close();
					byte[] data = baos.toByteArray();
					String rs = new String(data);
					LogUtil.e("httpUpload-------> 第三步 校验json rs = " + rs);
					JSONObject jsonObject = new JSONObject(rs);
					
					// A reply state of 500 gives null. State 200 gives "data", or else
					// "fastdfs_id", or null if neither is present. Any other state falls through
					// and returns null.
					int state = jsonObject.getInt("state");
					if (500 == state) {
						LogUtil.e("httpUpload-------> 第三步 error  = " + jsonObject.getString("data"));
						return null;
					}

					if (200 == state) {
						if (jsonObject.has("data")) {
							message = jsonObject.getString("data");
						} else if (jsonObject.has("fastdfs_id")) {
							message = jsonObject.getString("fastdfs_id");
						}
						LogUtil.e("httpUpload-------> 第三步 message  = " + message);
						baos.close();
						return message;
					}

				} else {
					baos.close();
					return null;
				}

			}

		} catch (Exception e) {
			LogUtil.e("UploadTask", "http check exception");
		}
		return message;
	}

	/* 通过socket上传文件 */
	private String socketUpload(Socket socket, File file, Map<String, byte[]> map, UploadListener listener, UploadBean uploadBean) throws Exception {

		LogUtil.e("socketUpload-------> start , itemId = " + fileId);
		String message = null;
		byte[] buffer = null;
		LogUtil.e("socketUpload-------> start , position = " + this.position);
		RandomAccessFile uploadFile = new RandomAccessFile(file, "r");
		OutputStream os = socket.getOutputStream();
		LogUtil.i("socketUpload-------> ByteOrder.nativeOrder = " + uploadBean.uploadType);
		// The header is a single byte 1, then uploadType as one byte (write(int) keeps the low 8
		// bits), then the four encoded fields.
		byte[] b = { 1 };
		os.write(b);
		os.write((byte) uploadBean.uploadType);
		os.write(map.get("userId"));
		os.write(map.get("fileId"));
		os.write(map.get("fileSize"));
		os.write(map.get("postfix"));
		InputStream is = socket.getInputStream();
		
		// The server answers with two bytes, and only the second is examined. Status 2 carries a
		// 2-byte length and an error text that is only logged, and then the chunk loop begins.
		int sta = is.read();
		LogUtil.i("socketUpload-------> sta = " + sta);
		int status = is.read();
		LogUtil.i("socketUpload-------> status = " + status);
		if (status == 2) {
			byte[] lens = new byte[2];
			is.read(lens);
			short len = ByteConvert.bytesToShort(lens);
			byte[] errors = new byte[len];
			is.read(errors);
			String error = new String(errors);
			LogUtil.e("socketUpload-------> errorinfo = " + error);
		}

		// The first frame goes out as type 3; after that the type is whatever the last
		// acknowledgement mapped to.
		int frameType = 3;
		LogUtil.i("socketUpload-------> position = " + position + " ,fileLength = " + fileLength + " , cellSize = "	+ cellSize);
		try {
			// Each pass re-reads pause, so a pause takes effect only after the current frame and
			// its acknowledgement finish.
			while (!pause) {
				LogUtil.e("UploadTask",String.format("UploadThrad:%s UploadBean:%s",Thread.currentThread().toString(),uploadBean.toString()));
				state = 1;
				if (os == null) {
					os = socket.getOutputStream();
				}
				if (buffer == null) {
					// The buffer is sized once as the smaller of the file length and cellSize. A
					// 10,000-byte file gets a 10,000-byte buffer and a 1 MB file gets 65,536
					// bytes; an empty file gets a zero-length buffer, whose read returns 0, not
					// -1.
					if (fileLength < cellSize) {
						buffer = new byte[(int) fileLength];
					} else {
						buffer = new byte[cellSize];
					}
				}
				// Seeking to position on every pass means that an unacknowledged frame is read and
				// sent again from the same offset.
				uploadFile.seek(position);
				bytesRead = uploadFile.read(buffer);
				LogUtil.i("socketUpload-------> len = " + bytesRead);

				// At end of file read returns -1, so no frame is sent and the pass goes straight
				// to the verify step.
				if (bytesRead != -1) {
					LogUtil.e(this + "seek position=" + position + "=len"+ bytesRead);
					// Each frame is frameType, then the 8-byte offset, the 4-byte length, and the
					// 4-byte CRC32 of the bytes read, followed by the data. frameType is 3 on the
					// first pass and after that is the last value uploadInfo returned.
					os.write(frameType);
					os.write(ByteConvert.longToBytes(position));
					os.write(ByteConvert.intToBytes(bytesRead));
					int crc = (int) MiscUtils.getCRC32(buffer, bytesRead);
					os.write(ByteConvert.intToBytes(crc));
					os.write(buffer, 0, bytesRead);
					os.flush();

					LogUtil.i("socketUpload-------> type1 = " + frameType);
					// A reply mapped to 3 advances position. A mapped 5 keeps position, so the
					// same bytes are resent as a type-5 frame, and 0, 7 or 8 also leave position
					// unchanged.
					frameType = uploadInfo(is);
					LogUtil.i("socketUpload-------> type2 = " + frameType);
					if (frameType == 3) {
						position = position + bytesRead;
						LogUtil.e("len postition="+position);
						long pos = position;
						long totals = fileLength;
						// The percent format with two minimum fraction digits gives, for example,
						// 32,768 of 65,536 → "50.00%". The trailing character is then cut off,
						// leaving "50.00". The format is fixed to Locale.US and rounds down, so
						// only the whole file reads "100.00".
						NumberFormat numberFormat = NumberFormat.getPercentInstance(Locale.US);
						numberFormat.setMinimumFractionDigits(2); 
						numberFormat.setRoundingMode(RoundingMode.DOWN);
						String pres = numberFormat.format((double) pos / totals);
						if(pres.equals("NaN")){	//空文件(0/0)已全部发送
							pres = numberFormat.format(1);
						}
						LogUtil.e("百分比:"+pos + ":" + totals);
						pres = pres.substring(0, pres.length() - 1);
						LogUtil.e(this + "socketUpload----" + Thread.currentThread() + "---> uploadBean.progress set= >" + pres);
						uploadBean.progress = pres;
						uploadBean.position = position;
						if (listener != null) {
							listener.uploadProgress(uploadBean,
									pres);
						}

					}
				}
				LogUtil.i("socketUpload-------> uploadBean.progress = >"
						+ uploadBean.progress + "<");
				// The verify command 7 is sent only once progress reads exactly "100.00". The
				// bean's progress must be non-null before the first pass, or the exception ends
				// the upload with null.
				if (uploadBean.progress.equals("100.00")) {
					LogUtil.e("socketUpload-------> check");
					byte[] check = { 7 };
					os.write(check);
					os.flush();
					int checkCmd = uploadInfo(is);
					LogUtil.e("socketUpload-------> check cmd = "
							+ checkCmd);
					// Any reply other than 8 sends the loop round again. Since position equals
					// fileLength, the read then gives -1 and command 7 is sent once more.
					if (checkCmd == 8) {
						int checkStatus = is.read();
						LogUtil.e("socketUpload-------> check statuss = "+ checkStatus+"uploadtype:::"+uploadBean.uploadType);
						// Status 2 carries a 2-byte length and an error text; it is thrown so the
						// handler below turns the result into null.
						if (checkStatus == 2) {
							byte[] lens = new byte[2];
							is.read(lens);
							short len = ByteConvert.bytesToShort(lens);
							byte[] errors = new byte[len];
							is.read(errors);
							LogUtil.e("socketUpload-------> check statuss = "+ checkStatus + " len:"
											+ len + " ");
							String error = new String(errors);
							throw new RuntimeException(error);
						} else {
							// These types expect command 9 with status 1, then a 2-byte length and
							// that many bytes of URL, which become the result.
							if(uploadBean.uploadType == 21||
							   uploadBean.uploadType == 22||
							   uploadBean.uploadType == 23||
							   uploadBean.uploadType == 24||
							   uploadBean.uploadType == 25||
							   uploadBean.uploadType == 31){
							    // 这些类型校验成功后返回一个 url
							    int cmds = is.read();
							    if(9 == cmds){
								   int statuses = is.read();
								   LogUtil.i("uploadInfo-------> uploadInfo cmd = 9, status = "+ statuses);
								   if(1 == statuses){
												    byte[] lens = new byte[2];
												    is.read(lens);
												    short len = ByteConvert.bytesToShort(lens);
												  
												    LogUtil.i("uploadInfo-------> url len = "+len);
												    byte[] urlBytes = new byte[len];
												    is.read(urlBytes);
												    message = new String(urlBytes);
												    LogUtil.d("uploadInfo-------> url = "+message);
								    } else {
								    message = null;  
								    }
				            }else{
							    message = null;  
							}
							}else if (uploadBean.uploadType == UploadBean.UPLOAD_TYPE_COMMON_VIDEO) {
								int cmd = is.read();
								LogUtil.e("socketUpload-------> cmd = " + cmd);
								int states = is.read();
								LogUtil.e("socketUpload-------> states = "+ states);
								if (10 == cmd && 1 == states) {
									message = "check ok";
								} else {
									message = null;
								}

							} else {
								// Every other type expects a single byte 1 for "check ok".
								int succesInfo = is.read();
								if (1 == succesInfo) {
									message = "check ok";
								} else {
									message = null;
								}
							}
							LogUtil.e("socketUpload-------> message = " + message);
							// The loop ends after any verify status other than 2, even when the
							// result is null.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			message = null;
			e.printStackTrace();
		} finally {
			// The output and input streams, the file and the socket are all closed, and any close
			// error is ignored.
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				uploadFile.close();
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {

			}
		}
		// A pause before the file is complete returns null, and run then skips the error callback
		// because pause is true.
		if (pause && !uploadBean.progress.equals("100.00")) {
			return null;
		}
		return message;
	}

	/**
	 * 上传过程中返回信息判断(上传过程中信息)
	 * 
	 * @param is
	 * @return
	 */
	public int uploadInfo(InputStream is) throws IOException {
		// Maps a server reply to the next frame type. Types 4 and 6 carry a status byte, 8 offset
		// bytes and 4 count bytes, which are read and dropped; status 2 gives 5 and any other
		// status gives 3. Types 7 and 8 map to themselves, and anything else, including -1 at end
		// of stream, gives 0.
		int type = is.read();
		LogUtil.i("uploadInfo-------> uploadInfo cmd = " + type);
		if (type == 4 || type == 6) { // 读取状态字节及其后的 8 + 4 字节
			int status = is.read();
			byte[] offset = new byte[8];
			is.read(offset);
			byte[] already = new byte[4];
			is.read(already);
			LogUtil.i("uploadInfo-------> uploadInfo status = " + status);
			if (status == 2) {
				return 5;
			} else {
				return 3;
			}

		} else if (type == 7) {
			return 7;
		} else if (type == 8) {
			return 8;
		}
		return 0;
	}

	@Override
	public String getId() {
		return Id;
	}

	@Override
	public boolean needThreadToRun() {
		// The task asks for a thread only when it is neither paused nor already running.
		if (pause || isdoing) {
			return false;
		}
		return true;
	}

	@Override
	public void setNeedThreadToRun(boolean needThreadToRun) {
		// A true value clears a pause, sets state back to 0 and saves the task; a false value does
		// nothing.
		if (needThreadToRun) {
			//恢复任务到待做队列
			if (pause) {
				pause = false;
				state = 0;
			}
			DB.getInstance(CalnotoApp.getInstance()).insertOrUpdateUploadBean(this);
		}
		
	}

	@Override
	public boolean equalsItem(CustomQueueItemInterface item) {
		// Items match by Id string alone, so Id must be non-null.
		if (Id.equals(item.getId())) {
			return true;
		}
		return false;
	}

	@Override
	public void taked() {
		Log.e("UploadTask",String.format("id:%s(%s) has taked and goto run"+Thread.currentThread().toString(), Id, toString()));
		// isdoing makes needThreadToRun return false while the task runs.
		isdoing = true;
		state = 1;
		
	}

	@Override
	public void added() {
		// Saves or updates the task's row whenever it enters the queue.
		DB.getInstance(CalnotoApp.getInstance()).insertOrUpdateUploadBean(this);
		Log.e("UploadTask",String.format("id:%s(%s) has added", Id, toString()));
	}

	@Override
	public void pause() {
		// Clearing isdoing lets setNeedThreadToRun(true) queue the task again later.
		pause = true;
		isdoing = false;
		state = 3;
	}

	/**
	 * @return the thread
	 */
	public Thread getThread() {
		return thread;
	}

	/**
	 * @param thread the thread to set
	 */
	public void setThread(Thread thread) {
		this.thread = thread;
	}

	@Override
	public void success() {
		// The row is deleted on a separate thread, so state is already 2 before the deletion has
		// finished.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DB.getInstance(CalnotoApp.getInstance()).delUploadBeanById(Id);
				
			}
		}).start();
		state = 2;
	}
	
	
}
