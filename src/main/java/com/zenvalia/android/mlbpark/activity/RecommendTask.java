/*
 * Sends a recommendation for one article. The background step reads the stored board login id and
 * password from the default shared preferences and decrypts both with the device UUID. It logs in
 * through LoginClient to get a cookie, requests the recommendation URL with that cookie, and maps
 * the response body to a result code. On the UI thread each code picks a toast. 300 and 200 come
 * from the body, and -2 means the login returned "-1". -1 covers missing settings, an empty
 * cookie, an unmatched body and any exception.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.http.LoginClient;
import com.zenvalia.android.mlbpark.util.CryptoUtil;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class RecommendTask extends
        AsyncTask<Void, Void, Integer> {
    final ViewerActivity activity;
    /**
     * Context used for the preferences, the device UUID and the toasts; kept apart from the
     * activity field.
     */
    Context context;
    String board;
    String articleIdx;
    /**
     * Appended unchanged as the loginid query parameter.
     */
    String loginId;

    public RecommendTask(ViewerActivity activity, Context context,
            String board, String articleIdx, String loginId) {
        this.activity = activity;
        this.context = context;
        this.board = board;
        this.articleIdx = articleIdx;
        this.loginId = loginId;
    }

    protected Integer requestRecommend(Void... params) {
        HttpURLConnection con = null;
        int result = -1;
        try {
            StringBuffer buff = null;
            URL url = null;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            String bbsId = prefs.getString("pref_key_setting_bbs_login_id", "");
            String bbsPass = prefs.getString("pref_key_setting_bbs_login_pw", "");

            // A missing or empty id or password ends the task with -1 before any network use.
            if (bbsId == null || bbsId.length() == 0 || bbsPass == null
                    || bbsPass.length() == 0) {
                return Integer.valueOf(-1);
            }

            // Both stored values are decrypted with the device UUID before being passed to the
            // login.
            String cookie = LoginClient.login(CryptoUtil.decrypt(ForumUtil.getDeviceUuid(this.context), bbsId),
                    CryptoUtil.decrypt(ForumUtil.getDeviceUuid(this.context), bbsPass));
            // A null or empty cookie maps to -1, the generic failure toast; the literal "-1" maps
            // to -2, the login-failure toast.
            if (cookie == null || cookie.length() == 0) {
                return Integer.valueOf(-1);
            }

            if (cookie == null || cookie.equals("-1")) {
                return Integer.valueOf(-2);
            }

            buff = new StringBuffer();

            // The page parameter is left empty, and board, article index and loginId are appended
            // as given.
            buff.append("http://mlbpark.donga.com/mbs/articleVE.php?mbsC=")
                    .append(this.board).append("&mbsIdx=")
                    .append(this.articleIdx).append("&page=").append("&loginid=")
                    .append(this.loginId);

            url = new URL(buff.toString());
            con = (HttpURLConnection) url.openConnection();

            // The cookie from the login carries the session; the other headers are fixed strings.
            con.setRequestProperty("Cookie", cookie);
            con.setRequestProperty("Host", "mlbpark.donga.com");
            con.addRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
            con.addRequestProperty("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            con.addRequestProperty("Accept-Language",
                    "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
            // "identity" asks for an uncompressed body, since the reader below decodes the raw
            // stream directly as UTF-8.
            con.addRequestProperty("Accept-Encoding", "identity");
            con.addRequestProperty("Referer", "http://mlbpark.donga.com/");
            con.addRequestProperty("Connection", "keep-alive");
            con.addRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.setDoInput(true);
            con.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream(), "UTF-8"));
            buff = new StringBuffer();
            String line = null;
            // readLine strips line breaks, so the lines are joined with no separator before the
            // search.
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }

            reader.close();

            // "300" is checked before "200", so a body containing both yields 300. A body with
            // only "200" yields 200, and any other body yields -1.
            if (buff.toString().contains("300")) {
                result = 300;
            } else if (buff.toString().contains("200")) {
                result = 200;
            } else {
                result = -1;
            }

            return Integer.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.valueOf(-1);
        } finally {
            // Runs on every path; after the early returns con is still null and is skipped.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return requestRecommend(params);
    }
    
    protected void showRecommendResult(Integer result)
    {
        // 300 shows a short success toast. 200, -2 and any other code show long toasts: already
        // recommended, login failed, and failed.
        if (result.intValue() == 300) {
            Toast.makeText(this.context, "추천하였습니다.", Toast.LENGTH_SHORT)
                    .show();
        } else if (result.intValue() == 200) {
            Toast.makeText(this.context, "이미 추천 하였습니다.", Toast.LENGTH_LONG).show();
        } else if (result.intValue() == -2) {
            Toast.makeText(this.context, "로그인에 실패하였습니다.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.context, "추천실패하였습니다.", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        showRecommendResult(result);
        super.onPostExecute(result);
    }
}
