/*
 * Holds the boolean result of a server operation.
 */
package com.calnoto.ulive.pojo;

/**
 * 操作结果 {result}
 */
public class ResultBean {
	private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
