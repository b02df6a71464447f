/*
 * Writes app logs to Logcat and to an append-only file on external storage, filtered by a static
 * numeric level where v, d, i, w and e are 0 through 4. openLog must run first: until then level
 * is 5, no method passes its check, and nothing is logged. For a debuggable app, openLog lowers
 * level to 0 and turns on file writing; otherwise everything stays off. v, d and i write only to
 * the file, while w and e also write to Logcat. Cal gives simple elapsed-time measurements between
 * calls.
 */
package com.calnoto.ulive.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calnoto.ulive.app.CalnotoApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogUtil {

	/**
	 * Start of the current timing span; startCal sets it and each Cal moves it forward.
	 */
	private static long startTime;
	
	/**
	 * 日志级别,只要大于等于该级别的日志才会被打印输出
	 */
	private static int level = 5;
	
	private static boolean debugEnabled = false;

	private static boolean stackTraceEnabled = false;
	
	/**
	 * Evaluated when the class loads; openLog writes to <logDir>/<package name>.log.
	 */
	private static String logDir = Environment.getExternalStorageDirectory().getPath() + "/calnoto/log";

	private static Context context = null;
	
	private static FileOutputStream logStream = null; 
	
	public static final int Log_level_close = 5;

	public static void openLog(Context context){
		LogUtil.context = context;
		
		File file = new File(logDir);
		if ( !file.exists()) {
			file.mkdirs();
		}
		
		try {
			// Opened in append mode, so earlier log lines are kept. If the file cannot be opened,
			// logStream stays null and writeIntoFile returns false without writing.
			logStream = new FileOutputStream(logDir + "/" + context.getPackageName() + ".log", true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
		if ( !CalnotoApp.checkAppIsDebugable()) {
			level 				= Log_level_close;
			debugEnabled 		= false;
			stackTraceEnabled 	= false;
		}else{
			// stackTraceEnabled is not turned on here, so stack locations stay off even in debug
			// builds.
			level 				= 0;
			debugEnabled 		= true;
		}
	
	}
	
	/**
	 * logStream is not cleared after closing, so later writes fail with an IOException, are
	 * reported to Logcat, and return false.
	 */
	public static void closeLog(){
		if ( logStream != null) {
			try {
				logStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * msg is ignored; only the start time is recorded.
	 */
	public static void startCal(String msg) {
		startTime = System.currentTimeMillis();
	}

	public static void startCal() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Example: startCal at 1000 ms and Cal("load") at 1250 ms logs "load cost 250" at warn level
	 * and moves the start to 1250, so the next Cal measures from that point.
	 */
	public static void Cal(String msg) {
		long stopTime = System.currentTimeMillis();
		w(msg + " cost " + (stopTime - startTime));
		startTime = stopTime;
	}
	
	public static void v(String strInfo) {
		v("apptag", strInfo);
	}

	public static void v(String strClassInfo, String strInfo) {
		
		if (0 >= level) {
			if (stackTraceEnabled) {
				// Index 0 is this method and index 1 its caller; when the call comes through the
				// one-argument overload, the frame shown is that overload rather than the app
				// code.
				strInfo = strInfo + " on " + new Throwable().getStackTrace()[1].toString();
			}
			if (debugEnabled) {
				// The file line always carries "apptag" whatever tag was passed; the tag reaches
				// only Logcat, and only from w and e.
				writeIntoFile("apptag v: " + strInfo);
			}
		}
	}

	public static void d(String strInfo) {
		d("apptag", strInfo);
	}
	
	public static void d(String classInfo, String strInfo) {
		if (1 >= level) {
			if (stackTraceEnabled) {
				strInfo = strInfo + " on " + new Throwable().getStackTrace()[1].toString();
			}
			if (debugEnabled) {
				writeIntoFile("apptag d: " + strInfo);
			}
		}
	}
	
	public static void i(String strInfo) {
		i("apptag", strInfo);
	}
	
	public static void i(String classInfo, String strInfo) {
		if (2 >= level) {
			if (stackTraceEnabled) {
				strInfo = strInfo + " on " + new Throwable().getStackTrace()[1].toString();
			}
			if (debugEnabled) {
				writeIntoFile("apptag i: " + strInfo);
			}
		}
	}
	
	public static void w(String strInfo) {
		w("apptag", strInfo);
	}
	
	public static void w(String strClassInfo, String strInfo) {
		if (3 >= level) {
			if (stackTraceEnabled) {
				strInfo = strInfo + " on " + new Throwable().getStackTrace()[1].toString();
			}
			Log.w(strClassInfo, strInfo);
			if (debugEnabled) {
				writeIntoFile("apptag w: " + strInfo);
			}
		}
	}
	
	public static void e(String strInfo) {
		e("apptag", strInfo);
	}

	public static void e(String strClassInfo, String strInfo) {
		if (4 >= level) {
			if (stackTraceEnabled) {
				strInfo = strInfo + " on " + new Throwable().getStackTrace()[1].toString();
			}
			if (strInfo != null) {
				Log.e(strClassInfo, strInfo);
			} else {
				// A null message is logged to Logcat as "info null", while the file line reads
				// "apptag e: null".
				Log.e("apptag", "info null");
			}
			if (debugEnabled) {
				writeIntoFile("apptag e: " + strInfo);
			}
		}
	}
	
	
	public static void e(String strClassInfo, Exception e){
		// The text goes through e(String), so it is logged under tag "apptag" and the tag argument
		// becomes the start of the message.
		e(e == null ? strClassInfo + ": null" : strClassInfo + ": " + e.toString());
	}
	
	/**
	 * 记日志到本地
	 * @param log
	 * @return 成功写入,true
	 */
	public static boolean writeIntoFile(String log){
		boolean flag = false;
		
		if ( logStream != null) {
			String tmp = log + "\n";
			try {
				// getBytes uses the platform default charset.
				logStream.write(tmp.getBytes());
				flag = true;
			} catch (IOException e) {
				// 直接写 Logcat，不再经 LogUtil.e 写回文件
				Log.e("apptag", e.toString());
			}
		}
		
		return flag;
	}
	
	/**
	 * Walks the current thread's stack trace without outputting it.
	 * 
	 */
	public static void printStackTrace() {
		printStackTrace("apptag");
	}

	/**
	 * Walks the current thread's stack trace without outputting it.
	 * 
	 * @param cls
	 *            not used
	 */
	public static void printStackTrace(String cls) {

		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		int count = stackArray.length;

		for (int i = 0; i < count; i++) {
			String strTrace = "    " + stackArray[i].toString();
		}

	}
}
