/*
 * Pairs a province with its school names. The list starts empty and has no setter, so callers fill
 * it through the getter's list.
 */
package com.calnoto.ulive.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * assets中的两级数据：省份(province)及其学校(schools)
 */
public class AssetBean {
	private String province;
	private List<String> schools = new ArrayList<String>();

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<String> getSchools() {
		return schools;
	}
}
