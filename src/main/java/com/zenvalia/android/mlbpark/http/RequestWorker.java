/*
 * Background thread that performs one GET for an HttpRequest and writes its results straight into
 * the owner's fields: connection, response code and message, body and failed flag. The finished
 * flag is set in finally on every exit path, which is what releases the owner's polling loops.
 */
package com.zenvalia.android.mlbpark.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class RequestWorker extends Thread {

	String encoding = "UTF-8";
	
	final HttpRequest owner;

	
	RequestWorker(HttpRequest r, String enc) {
		
		owner = r;
		
		encoding = enc;
		
	}
	
	
	public void run() {

		try {

			URL url = new URL(owner.url);
		
			owner.connection = (HttpURLConnection) url.openConnection();
			owner.connection.setConnectTimeout(owner.connectTimeout);
			owner.connection.setReadTimeout(owner.readTimeout);

			// 웹브라우저를 이용해 접속하는 것처럼 헤더를 조작한다.
			owner.connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
			
			owner.connection.connect();

			owner.responseCode	= owner.connection.getResponseCode();
			owner.responseMessage	= owner.connection.getResponseMessage();
			
			// Only a 200 reply has its body read, and lines are appended without their line
			// breaks.
			if (200 == owner.responseCode) {

				BufferedReader reader = new BufferedReader(new InputStreamReader(owner.connection.getInputStream(), encoding));

				String line;

				while (null != (line = reader.readLine())) {
					owner.body.append(line);
				}

				reader.close();

			}
            else			
            {
            	// 200 이외의 응답은 실패로 처리한다.
            	owner.failed = true;
            }

		} catch (IOException e) {
        	owner.failed = true;
			// -2 marks an I/O failure, distinct from the -1 the owner starts with.
			owner.responseCode = -2;
			owner.responseMessage = e.getMessage();
			
			e.printStackTrace();
		} finally {
			owner.finished = true;	// 쓰레드 실행 종료!
			
			try {

				if (null != owner.connection) {
					owner.connection.disconnect();
					owner.connection = null;
				}
			
			} catch (Exception e) { e.printStackTrace(); }

		}

	}	
}
