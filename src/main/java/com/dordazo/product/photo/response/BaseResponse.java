/*
 * Plain data holder for three integer response fields, with paired getters and setters and a
 * toString; an unset field reads as 0, the int default, so a real zero cannot be told apart from a
 * missing value.
 */
package com.dordazo.product.photo.response;

public class BaseResponse {

	private int interfaceNo;
	
	private int res;
	
	private int responseCode;

	public int getInterfaceNo() {
		return interfaceNo;
	}

	public void setInterfaceNo(int interfaceNo) {
		this.interfaceNo = interfaceNo;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String toString() {
		return "BaseResponse [interfaceNo=" + interfaceNo + ", res=" + res
				+ ", responseCode=" + responseCode + "]";
	}

	
}
