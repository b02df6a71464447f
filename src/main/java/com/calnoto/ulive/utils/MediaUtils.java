/*
 * Helpers for picked images. They resolve a content URI to a file path through MediaStore, hold a
 * file URI for the chosen image, and report or close a popup. They also guess an image type by
 * reading a file's first three bytes as upper-case hex and searching for them in a list of known
 * signatures.
 */
package com.calnoto.ulive.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtils implements View.OnClickListener {

	private PopupWindow popupWindow = null;
	
	/**
	 * Set from a file path by setOriginalUri; null when no path was given.
	 */
	private Uri originalUri = null;
	
	private Context context;
	
	private int mode = 4;

	public MediaUtils(){
		
	}
	
	public MediaUtils(Context context){
		this.context = context;
	}
	
	public MediaUtils(Context context, int mode ){
		this.context = context;
		this.mode = mode;
	}
	
	/**
	 * 返回Uri的绝对地址
	 * @param uri
	 * @return 文件地址
	 */
	public String getAbsoluteImagePath( Uri uri){
		String imagePath = null;
		if( uri != null ){
			String[] proj = { MediaStore.Images.Media.DATA };  
			// context must be an Activity because it is cast for managedQuery; with the
			// no-argument constructor context is null and this line throws NullPointerException.
			Cursor cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
			if( cursor == null){
				LogUtil.e("cursor:" + cursor + ":uri:" + uri.getPath());
				// Without a cursor, the URI's own path is returned as the file path.
				imagePath = uri.getPath();
			}else{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					imagePath = cursor.getString(column_index);
				}
				// Also falls back to the URI path when the cursor has no row or the DATA column is
				// empty.
				if (imagePath == null ) {
					imagePath = uri.getPath();
				}
			}
		}
		return imagePath;
	}
	
	public Uri getOriginalUri(){
		return originalUri;
	}
	
	public void setOriginalUri(String absoluteImagePath ){
		if( absoluteImagePath == null ){
			originalUri = null;
		}else{
			originalUri = Uri.fromFile( new File( absoluteImagePath));;
		}
	}
	
	/**
	 * Returns false when no popup exists.
	 */
	public boolean getPopMedia(){
		if( popupWindow == null)
			return false;
		else
			return popupWindow.isShowing();
	}

	public void dismissPopMedia(){
		if( popupWindow != null)
			popupWindow.dismiss();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	
	/**
     * 根据文件地址，判断其类型
     * @param filePath
     * @return 文件头在检验数组中的位置,无法读取时为-1
     */
    public static int getFileType(String filePath, int typeNum ){		
		String fileHead = "FFD8FF,89504E47"; 										//用于构建图片类型的文件头检验数组
		
		// typeNum 1 limits the search to the first two signatures; any other value appends two
		// more.
		if( typeNum != 1)
			fileHead += ",47494638，424D46"; 										//gif, bmp 文件头
		
	    String fileCode = getFileHeader( filePath);									//文件头十六进制数
		    
		if( fileCode == null || fileCode.equals("") )	
			return -1;
	    // indexOf returns a character offset in fileHead, not an entry number. A header of FFD8FF
	    // gives 0, 89504E gives 7, 474946 gives 16 when typeNum is not 1, and a header not in the
	    // list gives -1.
	    return fileHead.indexOf(fileCode);											//若文件头存在于图片头检验数组中，则为图片文件，返回其在检验数组中的位置值
    }
    
    /** 
     * 获取文件头的十六进制数
     * @param filePath 文件路径
     * @return fileHeaderStr
     */  
   public static String getFileHeader(String filePath) {  
       /* 二进制码流 */  
       FileInputStream is = null;  
       String value = null;  
       try {  
           is = new FileInputStream(filePath);  
           // Only three bytes are read, so a longer signature is matched by its first three bytes.
           // A file shorter than three bytes leaves the remaining bytes zero, so an empty file
           // gives "000000", which matches nothing.
           byte[] b = new byte[3];  
           /*  
            * read()最多读取3个byte  
            */  
           is.read(b, 0, b.length);  
           /* 将读到的byte转换成16进制字符串 */  
           value = bytesToHex(b);  
       } catch (Exception e) {  
    	   
       }finally {  
           if (null != is) {  
               try {  
                   is.close();  
               } catch (IOException e) {  
               }  
           }  
       }  
       // A missing or unreadable file is swallowed here and returns null, which getFileType turns
       // into -1.
       return value;  
   }  
     
   private static String bytesToHex(byte[] b) {  
       StringBuilder builder = new StringBuilder();  
       String temp = null;  
       if( b == null || b.length <= 0)
    	   return null;
       /* 16进制流 */   
       for (int i = 0; i < b.length; i++) {  
           // Masking with 0xFF maps negative bytes to 0–255, and padding keeps two digits, e.g.
           // 0x0A becomes "0A".
           temp = Integer.toHexString(b[i] & 0xFF).toUpperCase();  
           if (temp.length() < 2) {  
               builder.append(0);  
           }  
           builder.append(temp);  
       }  
       return builder.toString();  
   }  
   
   
}
