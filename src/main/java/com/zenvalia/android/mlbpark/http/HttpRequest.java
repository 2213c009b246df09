package com.zenvalia.android.mlbpark.http;

import java.net.HttpURLConnection;

/**
 * HTTP GET 요청
 * 
 */
public class HttpRequest {

	HttpURLConnection connection;

	final int		readTimeout		= 3000;
	final int		fallbackTimeout	= 3000;
	
	String url;
	String responseMessage;
	
	StringBuffer body = new StringBuffer();
	

	/** Timeout 시간(단위: ms) (기본값 3초) **/
	int connectTimeout = 3000;
	
	int responseCode = -1;
	
	volatile boolean finished = false;
	boolean failed = false;

	
	/**
	 * HTTP GET 요청
	 * 
	 * @param url	HTTP 요청 URL
	 */
	public HttpRequest(String url) {
		this(url, "UTF-8", 3000);
	}

	
	/**
	 * HTTP GET 요청
	 * 
	 * @param u		HTTP 요청 URL
	 * @param enc	서버의 응답 데이타 문자열의 인코딩 형식(ex: EUC-KR, UTF-8, UTF-16BE)
	 * @param t		connect timeout(단위: ms), set before the request starts
	 */
	public HttpRequest(String u, String enc, int t) {
		
		url			= u;
		finished	= false;
		responseCode= -1;
		failed		= false;
		
		try {
			
			if (null != connection)
				connection.disconnect();
			
		} catch (Exception e) {}
		
		connection = null;
		setConnectTimeout(t);

		// The request starts on a background thread as soon as the object is built. The getters
		// block until that thread finishes.
		RequestWorker w = new RequestWorker(this, enc);
		w.start();

	}
	
	
	/**
	 * Timeout 시간 설정(기본 3초)
	 * @param t	timeout시간(단위: ms)
	 */
	public void setConnectTimeout(int t) {
		
		// Negative values are ignored and zero is accepted.
		if (0 <= t)
			connectTimeout = t;

	}

	
	/**
	 * 서버 응답 데이타를 조회한다.
	 */
	public String getBody() {

		try {
			
			// A failed request, or a wait that is interrupted, gives null.
			if (failed) return null;
			
			// Polls every 500 ms, so a finished result can be seen up to half a second late.
			while (!finished) {
				
				Thread.sleep(500);
				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return null;
		}

		return failed ? null : body.toString();
	}
	

	/**
	 * 서버 응답 코드를 조회한다. (200: 정상) 
	 */
	public int getResponseCode() {

		try {
			
			if (failed) return -1;
			
			while (!finished) {
				
				Thread.sleep(500);
				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}

		return responseCode;
	}

}
