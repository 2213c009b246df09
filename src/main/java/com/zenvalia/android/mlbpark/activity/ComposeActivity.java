/*
 * Screen for writing a post: it loads the compose layout, takes the target board from the
 * launching intent, and attaches watchers to the subject and content fields and a click listener
 * to the send button, each given this activity. isInputValid reports whether both fields hold
 * text.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zenvalia.android.mlbpark.R;

public class ComposeActivity extends Activity {

    String boardName = "bullpen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_activity);
        // Replaces the default board name, and becomes null when the intent has no "bbs" extra.
        boardName = getIntent().getStringExtra("bbs");
        EditText subject = (EditText) findViewById(R.id.subject);
        EditText content = (EditText) findViewById(R.id.contents);
        subject.addTextChangedListener(new SubjectWatcher(this));
        content.addTextChangedListener(new ContentWatcher(this));
        Button send = (Button) findViewById(R.id.send);
        // The send button starts disabled when the screen opens.
        send.setEnabled(false);
        send.setOnClickListener(new ComposeRegisterClickListener(this));
    }

    boolean isInputValid() {
        boolean isValid = false;
        try {
            EditText subject = (EditText) findViewById(R.id.subject);
            EditText content = (EditText) findViewById(R.id.contents);
            // Only length is checked, so a subject of a single space counts as filled. Any failure
            // in the lookup leaves the result false.
            if (subject.getText().length() > 0 && content.getText().length() > 0) {
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

}
