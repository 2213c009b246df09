/*
 * Performs the site login as a form POST and returns the session cookies, and separately fetches a
 * page with a cookie string to collect its named input fields. buildQuery turns an ordered list of
 * NameValue pairs into the EUC-KR url-encoded body that login writes. Each call opens and
 * disconnects its own connection, with no shared state.
 */
package com.zenvalia.android.mlbpark.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginClient {
	
	/**
	 * Only values are URL-encoded, with EUC-KR, and pairs keep list order; [(wf, 5001), (action,
	 * login)] gives "wf=5001&action=login", and an empty list gives "". Elements must be NameValue
	 * or the cast fails.
	 */
	public static String buildQuery(ArrayList params) throws UnsupportedEncodingException {

        StringBuffer buf = new StringBuffer();
        NameValue param;
        int len = params.size();
        
        for (int i=0; i < len; i++) {
        	param = (NameValue) params.get(i);
            buf.append(param.name).append("=")
            .append(URLEncoder.encode(param.value, "EUC-KR"));
            
            if (i != len-1) buf.append("&");
        }

        return buf.toString();
    }

	
	/**
	 * Returns the joined Set-Cookie values on success, "-1" when the body holds the wrong-password
	 * message, and null on any other exception; with no cookies sent the result is "".
	 */
	public static String login(String id, String password) {
		String cookieString = "";
		
		HttpURLConnection conn = null;
		String urlString = "https://secure.donga.com/membership/trans_exe.php";

		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();

			// 서버에 요청할 때 웹브라우저의 요청에 따라 다양한 header 정보들이 서버로 전달된다.
			conn.setRequestProperty("Host", "secure.donga.com");
			conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");	// 웹 브라우저 및 운영체제 정보
			conn.addRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");				// 요청 중인 자원이 받아들일 수 있는 문서 형식
			conn.addRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");									// 사용자 웹 브라우저 및 운영체제의 언어
			conn.addRequestProperty("Accept-Encoding", "identity");																// 자원 데이터를 전송시 압축해서 전달하는 지정하는 인코딩 타입
			conn.addRequestProperty("Referer", "http://mlbpark.donga.com/");
			conn.addRequestProperty("Connection", "keep-alive");																	// TCP 연결을 재활용할 수 있는지 의사표시함
			conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");										// 전송되는 데이터가 MIME타입에서 어떤 종류인지 나타낸다.

			// 요청 헤더 설정
			conn.setRequestMethod("POST");
			conn.setDoOutput(true); 																		// 필수
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Redirects are not followed, so the Set-Cookie headers read below come from the login
			// response itself.
			conn.setInstanceFollowRedirects(false);
			conn.connect();

			// 요청 바디 작성
			OutputStream	os	= conn.getOutputStream();
			ArrayList		args	= new ArrayList();

			args.add(new NameValue("wf", "5001"));
			args.add(new NameValue("gourl", "http://mlbpark.donga.com/mbs/articleL.php?mbsC=bullpen"));
			args.add(new NameValue("action", "login"));
			args.add(new NameValue("bid", id));
			args.add(new NameValue("bpw", password));

			os.write(buildQuery(args).getBytes("EUC-KR"));
			os.flush();
			os.close();

			// 쿠키 획득
			// 서버 응답 헤더에 Set-Cookie라는 키 값으로 서버에서 쿠키 값을 전송해준다.
			Map headerMap = conn.getHeaderFields();

			if (headerMap.containsKey("Set-Cookie")) {
				Iterator cookies = ((List) headerMap.get("Set-Cookie")).iterator();

				while (cookies.hasNext()) {
					// Each value gets a "; " suffix, so headers "a=1; path=/" and "b=2" give "a=1;
					// path=/; b=2; ".
					cookieString += (String) cookies.next() + "; ";
				}
			}

			// 응답 바디 읽기
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "EUC-KR"));
			StringBuffer buf = new StringBuffer();
			String temp;

			while (null != (temp = br.readLine())) {
				buf.append(temp);
			}
			br.close();

			String bodyString = buf.toString();
			
			// 로그인이 실패한 경우, Exception을 발생시킨다.
			if (bodyString.contains("비밀번호가 틀립니다")) {
				// Thrown only to reach the catch that returns "-1", keeping a wrong password apart
				// from the null given for other failures.
				throw new IllegalAccessException();
			}
			
		} catch (IllegalAccessException e) {
			
			cookieString = "-1";
			
		} catch (Exception e) {

			return null;
			
		} finally {
			
			if (null != conn) 
				conn.disconnect();
			
		}
		
		return cookieString;
	}

	
	/**
	 * Downloads the page with the given Cookie header, decodes it as EUC-KR and maps each named
	 * input element's name to its value attribute; a later input with the same name overwrites an
	 * earlier one, and if the page cannot be read the map is empty.
	 */
	public static HashMap fetchFormFields(String pageUrl, String cookieString) {

		HashMap	fields	= new HashMap();
		HttpURLConnection conn	= null;
		
		try {

			// 페이지 요청
			URL url = new URL(pageUrl);
			conn = (HttpURLConnection) url.openConnection();
			
			conn.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
			conn.setRequestProperty("Cookie", cookieString);
		
		
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "EUC-KR"));
			
			StringBuffer body	= new StringBuffer();
			String line	= "";			

			while (null != (line = reader.readLine())) {
				body.append(line);
			}

			reader.close();
			
			// JSOUP라이브러리를 이용하여 파미터 추출
			org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(body.toString());
			org.jsoup.select.Elements emts = doc.select("input[name]");
	        org.jsoup.nodes.Element emt;

	        for (Iterator it = emts.iterator(); it.hasNext();) {
	        	
	            emt = (org.jsoup.nodes.Element) it.next();
	            fields.put(emt.attr("name"), emt.attr("value"));
	            
	        }

		} catch (Exception e) {
			// 실패하면 지금까지 모은 값을 반환한다.
		} finally {

			if (null != conn) conn.disconnect();
			
		}	
		
		return fields;
	}
}
