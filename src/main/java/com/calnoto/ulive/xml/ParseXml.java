package com.calnoto.ulive.xml;

import android.content.Context;
import android.util.Xml;

import com.calnoto.ulive.pojo.AssetBean;
import com.calnoto.ulive.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析assets中的xml：&lt;province name="..."&gt;&lt;school&gt;...&lt;/school&gt;&lt;/province&gt;
 */
public class ParseXml {

	/**
	 * 读取失败返回null
	 */
	public static List<AssetBean> parseAssetSource(Context context, String fileName) {
		List<AssetBean> list = new ArrayList<AssetBean>();
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			AssetBean bean = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("province".equals(parser.getName())) {
					bean = new AssetBean();
					bean.setProvince(parser.getAttributeValue(null, "name"));
					list.add(bean);
				} else if ("school".equals(parser.getName()) && bean != null) {
					bean.getSchools().add(parser.nextText());
				}
			}
			is.close();
			return list;
		} catch (Exception e) {
			LogUtil.e("ParseXml", "parseAssetSource error:" + e);
			return null;
		}
	}
}
