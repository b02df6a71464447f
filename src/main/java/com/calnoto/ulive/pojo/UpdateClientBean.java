/*
 * Holds a version check reply: an outer object with a Result holding two int flags, the update URL
 * and its text.
 */
package com.calnoto.ulive.pojo;

/**
 * 版本检查结果 {result: {isUpdate, mustUpdate, updateURL, updateInfo}}
 */
public class UpdateClientBean {
	/**
	 * getResult returns null when the reply had no result object.
	 */
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result {
		/**
		 * Both flags are kept as raw ints; this class gives them no boolean meaning.
		 */
		private int isUpdate;
		private int mustUpdate;
		private String updateURL;
		private String updateInfo;

		public int getIsUpdate() {
			return isUpdate;
		}

		public void setIsUpdate(int isUpdate) {
			this.isUpdate = isUpdate;
		}

		public int getMustUpdate() {
			return mustUpdate;
		}

		public void setMustUpdate(int mustUpdate) {
			this.mustUpdate = mustUpdate;
		}

		public String getUpdateURL() {
			return updateURL;
		}

		public void setUpdateURL(String updateURL) {
			this.updateURL = updateURL;
		}

		public String getUpdateInfo() {
			return updateInfo;
		}

		public void setUpdateInfo(String updateInfo) {
			this.updateInfo = updateInfo;
		}
	}
}
