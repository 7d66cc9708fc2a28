/*
 * Loads the inline questions for several entries in parallel and reports them once, after every
 * request has finished. doInBackground starts one InlineQuestionLoader for each EntryIdToQuestion.
 * Each listener tags its question with the entry id and adds it to the shared list, and a
 * synchronized countdown delivers the list, or the last error, after the final callback.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.EntryIdToQuestion;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class InlineQuestionsLoadingTask extends AsyncTask<EntryIdToQuestion,Void,List<String>> {

    /**
     * Callbacks still to arrive; it is set to the full count before any loader starts.
     */
    protected int mNumOfRequests;
    ArrayList<APInlineQuestion> questions = new ArrayList<>();
    AsyncTaskListener<List<APInlineQuestion>> listener;
    Exception loadError;

    public InlineQuestionsLoadingTask(AsyncTaskListener<List<APInlineQuestion>> listener)  {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(EntryIdToQuestion... eventsIds) {
        mNumOfRequests = eventsIds.length;
        for (int i = 0; i < eventsIds.length; i++) {
            InlineQuestionLoader questionLoader = new InlineQuestionLoader(eventsIds[i].getQuestionUrl(), new EntryQuestionListener(eventsIds[i].getId()));
            questionLoader.doQuery();

        }

        // The task's own result is unused, and the outcome reaches the caller only through
        // listener.
        return null;
    }

    private class EntryQuestionListener implements AsyncTaskListener<APInlineQuestion> {

        String entryId;

        public EntryQuestionListener(String entryID) {
            entryId = entryID;
        }

        public void onQuestionLoaded(APInlineQuestion question) {
            // The entry id from the EntryIdToQuestion is attached here because the server's
            // question JSON is parsed without it.
            question.setEntryId(entryId);
            questions.add(question);

            onRequestDone();
        }

        public void onTaskStart() {}

        public void onTaskComplete(APInlineQuestion inlineQuestion) {
            onQuestionLoaded(inlineQuestion);
        }

        public void handleException(Exception ex) {
            // The specific exception is dropped and replaced by one generic message; a failure
            // still counts as a finished request.
            loadError = new Exception("failed to load all inline questions");
            onRequestDone();
        }
    }

    private synchronized void onRequestDone() {
        mNumOfRequests--;
        if (mNumOfRequests == 0) {
            // Partial success wins. With 3 entries of which 1 fails, the listener gets the 2
            // loaded questions and no error. If no ids are passed, the count starts at 0 and no
            // callback fires.
            if (questions.size() > 0) {
                listener.onTaskComplete(questions);
            } else {
                listener.handleException(loadError);
            }
        }
    }
}
