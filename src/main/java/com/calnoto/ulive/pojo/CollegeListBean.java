/*
 * Holds a list of universities, each with an id and a name. The list starts empty, so
 * getUniversities returns non-null unless setUniversities is passed null.
 */
package com.calnoto.ulive.pojo;

import java.util.ArrayList;

/**
 * 学校列表 {universities: [{id, name}]}
 */
public class CollegeListBean {
	private ArrayList<CollegeBean> universities = new ArrayList<CollegeBean>();

	public ArrayList<CollegeBean> getUniversities() {
		return universities;
	}

	public void setUniversities(ArrayList<CollegeBean> universities) {
		this.universities = universities;
	}

	public static class CollegeBean {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
