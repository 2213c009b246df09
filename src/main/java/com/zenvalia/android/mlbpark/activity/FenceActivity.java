/*
 * Shows a list of items passed in by the launching intent and routes taps on them. A tapped row's
 * view tag is read as a URL. A URL with a "b=" part opens the in-app viewer with its board and
 * article id, and any other http URL goes to an external app through ForumUtil.openUrl. FenceItem
 * is a serializable record of a type, a subject and a link.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.FenceItemAdapter;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class FenceActivity extends Activity implements AdapterView.OnItemClickListener {

    String link = "http://mlbpark.donga.com/mp/b.php?b=bullpen";
    ArrayList items = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fence_layout);
        // Both fields take their values from the intent extras, and the default link is discarded
        // even when the "link" extra is missing.
        link = getIntent().getStringExtra("link");
        items = (ArrayList) getIntent().getSerializableExtra("item");
        FenceItemAdapter adapter = new FenceItemAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.fencelistView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The URL comes from the row view's tag, not from items. Rows with no tag, or a tag that
        // does not start with "http", do nothing.
        String url = (String) view.getTag();
        if (url != null && url.startsWith("http")) {
            Uri link = Uri.parse(url);
            int boardpos = url.indexOf("b=");
            String bbsName = null;
            // For a URL whose query is b=bullpen&id=123, this yields the board "bullpen" and the
            // article id "123".
            if (boardpos != -1) {
                bbsName = link.getQueryParameter("b");
            }
            String articleId = link.getQueryParameter("id");
            if (boardpos == -1) {
                try {
                    // When no app can handle the URL, the exception is caught here and the tap is
                    // ignored.
                    ForumUtil.openUrl(this, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(this, ViewerActivity.class);
                intent.putExtra("bbs", bbsName);
                intent.putExtra("link", articleId);
                // Only the board and article id are known from the URL, so the remaining extras
                // are sent empty.
                intent.putExtra("subject", "");
                intent.putExtra("writer", "");
                intent.putExtra("writerImgae", "");
                intent.putExtra("readCount", "");
                intent.putExtra("time", "");
                intent.putExtra("comment", "");
                startActivity(intent);
            }
        }
    }

    public static class FenceItem implements Serializable {

        /**
         * A fixed serial version keeps serialized items readable across builds of this class.
         */
        private static final long serialVersionUID = 5895066567238291350L;
        public int type;
        public String subject;
        public String link;

        public FenceItem(int type, String subject, String link) {
            this.type = type;
            this.subject = subject;
            this.link = link;
        }
    }
}
