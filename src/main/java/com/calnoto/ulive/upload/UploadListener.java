/*
 * Callbacks an upload task reports to: progress text, success with the server's result string, and
 * failure.
 */
package com.calnoto.ulive.upload;

public interface UploadListener {
	
	/**上传进度*/
	public void uploadProgress(UploadBean uploadBean, String progress);

	/**上传完成-成功*/
	public String onUploadOver(UploadBean uploadBean,String result);
	
	/**上传失败*/
	public void onUploadError(UploadBean uploadBean);
	
	
	
	
}
