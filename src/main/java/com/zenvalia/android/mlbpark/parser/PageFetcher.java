/*
 * The constructor downloads the URL with up to three tries and keeps a jsoup Document only when
 * the status is 200. Subclasses read that Document through getDocument().
 */
package com.zenvalia.android.mlbpark.parser;

import com.zenvalia.android.mlbpark.http.HttpRequest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PageFetcher {
	String url;
	Document document = null;
	int statusCode = -1;
	
	public PageFetcher(String url) {
		this(url, "UTF-8");
	}
	
	public PageFetcher(String url, String encoding) {
		this.url = url;
		boolean result = false;
		int timeoutMillis = 3000;
		// The timeout starts at 3000 ms. A try that takes at least that long doubles it, giving
		// 6000 ms and then 12000 ms. If no try gets a 200, document stays null and statusCode
		// holds the last try's code.
		for (int maxTry = 1; maxTry <= 3; ++maxTry) {
			long loadTime = System.currentTimeMillis();
			HttpRequest request = new HttpRequest(url, encoding, timeoutMillis);
			statusCode = request.getResponseCode();
			if (statusCode == 200) {
				document = Jsoup.parse(request.getBody());
				result = true;
			}
			long processTime = System.currentTimeMillis() - loadTime;
			if (result) {
				break;
			}
			
			if (processTime >= timeoutMillis) {
				timeoutMillis *= 2;
			}
		}
	}

	public Document getDocument() {
		return document;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
}
