/*
 * Checked exception that carries a replaceable string tag. The tag is not passed to Exception, so
 * getMessage returns null.
 */
package com.dordazo.product.photo.util.wsw_util;

//自定义异常类，附带一个异常标记
public class ExceptionUtil extends Exception {
	private String exceptionTag;

	public ExceptionUtil(String exceptionString) {
		exceptionTag = exceptionString;
	}

	public String getExceptionTag() {
		return exceptionTag;
	}

	public void setExceptionTag(String exceptionTag) {
		this.exceptionTag = exceptionTag;
	}

}
