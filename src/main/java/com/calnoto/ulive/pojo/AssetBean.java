package com.calnoto.ulive.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * assets中的两级数据：省份(node1)及其学校(nodes2)
 */
public class AssetBean {
	private String node1;
	private List<String> nodes2 = new ArrayList<String>();

	public String getNode1() {
		return node1;
	}

	public void setNode1(String node1) {
		this.node1 = node1;
	}

	public List<String> getNodes2() {
		return nodes2;
	}
}
