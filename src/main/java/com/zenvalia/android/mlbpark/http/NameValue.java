package com.zenvalia.android.mlbpark.http;

/**
 * 하나의 POST 변수를 정의한다.
 */
public final class NameValue {
	
	/**
	 * @param name	변수명
	 * @param value	변수값
	 */
	public NameValue(String name, String value) {
		// The fields are package-private so that buildQuery can read them directly.
		this.name  = name;
		this.value = value;
	}
    
	/** 변수명 **/
	String name;
    
	/** 변수값 **/
	String value;
}
