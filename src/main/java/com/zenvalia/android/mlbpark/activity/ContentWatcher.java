package com.zenvalia.android.mlbpark.activity;

/**
 * The contents field's watcher; the rule is the same as the subject's.
 */
class ContentWatcher extends SubjectWatcher {

    ContentWatcher(ComposeActivity activity)
    {
        super(activity);
    }
}
