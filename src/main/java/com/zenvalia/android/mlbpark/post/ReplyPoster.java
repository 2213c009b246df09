/*
 * Posts a reply to an article. It uses the same login flow as ArticlePoster: stored credentials
 * are decrypted with the device UUID and exchanged for a session cookie. Then a reply_INSERT form
 * is sent to the action endpoint. It returns true only when the response contains "status":"ok",
 * and false on missing credentials, a failed login or any printed exception.
 */
package com.zenvalia.android.mlbpark.post;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvalia.android.mlbpark.http.LoginClient;
import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ReplyPoster {
	Context context;
	String boardId;
	String articleId;
	String parentReplyId;
	String quoteText;
	String content;
	
	public ReplyPoster(Context context,String boardId, String articleId, String parentReplyId, String quoteText, String content) {
		this.context = context;
		this.boardId = boardId;
		this.articleId = articleId;
		this.parentReplyId = parentReplyId;
		this.quoteText = quoteText;
		this.content = content;
	}
	
	public boolean postReply() {
		boolean result = false;
		HttpURLConnection connection = null;
		
		try {
			
			SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
			String un = preferences.getString("pref_key_setting_bbs_login_id", "");
			String pw = preferences.getString("pref_key_setting_bbs_login_pw", "");
			// The preference default is empty, so a missing id or password stops here before any
			// network traffic.
			if (un == null || un.length() == 0 || pw == null || pw.length() == 0) {
				return false;
			}

			String cookie =
				LoginClient.login(CryptoUtil.decrypt(ForumUtil.getDeviceUuid(context),
						un), CryptoUtil.decrypt(ForumUtil.getDeviceUuid(context), pw));

			// A "-1" login result counts as failure along with null or empty.
			if (cookie == null || cookie.length() == 0 || cookie.equals("-1")) {
				return false;
			}

			URL url = new URL("http://mlbpark.donga.com/mp/action.php");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Cookie", cookie);
			connection.setRequestProperty("Host", "mlbpark.donga.com");
			connection.addRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
			connection.addRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			connection.addRequestProperty("Accept-Language",
					"ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
			connection.addRequestProperty("Accept-Encoding", "identity");
			connection.addRequestProperty("Referer", "http://mlbpark.donga.com/");
			connection.addRequestProperty("Connection", "keep-alive");
			 connection.addRequestProperty("Content-Type",
			 "application/x-www-form-urlencoded; charset=UTF-8");

			// This replaces the generic Referer with the article's own page, built from boardId
			// and articleId.
			connection
					.setRequestProperty(
							"Referer",
							"http://mlbpark.donga.com/mp/b.php?b=" + boardId +"&id=" + articleId);

			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Headers and method must be set before connect(); the body is written afterwards.
			connection.connect();

			LoginClient.buildQuery(new ArrayList());

			OutputStream os = connection.getOutputStream();
			
			StringBuilder builder = new StringBuilder();
			builder.append("m=").append("reply_INSERT").append("&");
			
			// The info field is sent unencoded as {"replyId":"undefined"}.
			builder.append("info=").append("{").append("\"replyId\":")
				.append("\"").append("undefined").append("\"")
				.append("}").append("&");
			
			// boardId and articleId are appended raw, so for board 5 and article 9 this gives
			// "b=5&id=9&". Values containing '&' or '=' would split the form.
			builder.append("b=").append(boardId).append("&")
				.append("id=").append(articleId).append("&");
			
			// Unlike an article, the reply content is not wrapped in a paragraph element before
			// encoding; a null content throws and yields false.
			builder.append("content=").append(URLEncoder.encode(content, "UTF-8"));
			
			os.write(builder.toString().getBytes("UTF-8"));
			os.flush();
			os.close();
			
			BufferedReader in =
				new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

			StringBuilder respBuilder = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				respBuilder.append(line);
			}
			in.close();
			// Success is a substring match on the joined response lines, not a parsed JSON status.
			if (respBuilder.toString().contains("\"status\":\"ok\"")) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is non-null only once openConnection has run, so the early returns
			// skip the disconnect.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return result;
	}

}
