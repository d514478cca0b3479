/*
 * Lets the user type a note for a job and returns the trimmed text to the caller. When the
 * launching intent carried extras, it also inserts the note through the content resolver. create
 * packs the AssignmentDetail into the intent and onCreate reads it back into mDetail. The send
 * button stays disabled until the trimmed text is non-empty. sendNoteAndFinish builds a row with
 * buildNote, inserts it, and on success returns the text under EXTRA_NOTE_TEXT with RESULT_OK;
 * mDetail is carried across recreation through the saved instance state.
 */
package com.seltevia.dispatch;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.values.LocalState;

import java.util.Date;

public class NoteEditorActivity extends BaseActivity {
  private static final String TAG = "NoteEditorActivity";

  /**
   * Key under which the trimmed note text is put into the result intent.
   */
  public static final String EXTRA_NOTE_TEXT = "NoteText";

  /**
   * Serves as both the intent extra key and the saved-state key for the AssignmentDetail, so
   * create, onCreate and both state callbacks must agree on it.
   */
  private static final String INTENT_JOB_DETAIL_KEY = "INTENT_JOB";

  private AssignmentDetail mDetail;
  /**
   * Kept from onCreate so sendNoteAndFinish can decide whether to store the note; it is null when
   * the intent had no extras.
   */
  private Bundle extras;

    /**
     * Builds the launch intent; an intent made here always has extras, so the note is inserted on
     * send.
     */
    public static Intent create(Context context, AssignmentDetail assignmentDetail) {
        Intent intent = new Intent(context, NoteEditorActivity.class);
        intent.putExtra(INTENT_JOB_DETAIL_KEY, assignmentDetail);
        return intent;
    }

    @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_note_editor);
          setTitle("Note Editor");

          extras = getIntent().getExtras();
          //if we have extras, retrieve the job the note belongs to
          if (extras != null) {
              mDetail = extras.getParcelable(INTENT_JOB_DETAIL_KEY);
          }

          Button buttonSend = (Button)findViewById(R.id.buttonSend);
          // Starts disabled because the field starts empty; setSendButtonState enables it once
          // trimmed text exists.
          buttonSend.setEnabled(false);
          buttonSend.setOnClickListener(view -> sendNoteAndFinish());

          Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
          buttonCancel.setOnClickListener(view -> {
              hideSoftKeyboard(NoteEditorActivity.this, view);
              finish();
          });

          final EditText editText = (EditText) findViewById(R.id.editTextContent);
          // Re-checks the button after every edit, so a field holding only spaces keeps sending
          // disabled.
          editText.addTextChangedListener(new TextWatcher() {
              public void afterTextChanged(Editable s) {
                  setSendButtonState();
              }
              public void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

              }
              public void onTextChanged(CharSequence s, int start,
                                        int before, int count) {

              }
          });


          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          // Forces the soft keyboard open so typing can start at once; both buttons call
          // hideSoftKeyboard before finishing.
          imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      }


    private void sendNoteAndFinish() {
        final EditText editText = (EditText)findViewById(R.id.editTextContent);
        // Trimmed once, so the stored text and the returned text match; for example "  done \n"
        // becomes "done".
        final String content = editText.getText().toString().trim();
        hideSoftKeyboard(NoteEditorActivity.this, editText);
        //the note is only stored in the database when the activity
        //was launched with extras
        if (extras != null) {
          long userid = SelteViaApplication.instance.getCurrentUser().getUserId();
          final ContentResolver resolver = getContentResolver();
          final ContentValues values = buildNote(content,userid);

          // A failed insert logs, shows an alert and returns early, so the activity stays open
          // with no result set.
          try {
              resolver.insert(DataContract.Note.contentUri,values);
          } catch (Exception ex) {
              Log.e(TAG, "Could not save note",ex);
              showAlertDialog(NoteEditorActivity.this, R.string.cannot_send_note);
              return;
          }

        }

        // Reuses the launching intent as the result, so the caller gets back its own extras plus
        // EXTRA_NOTE_TEXT.
        final Intent intent = getIntent();
        intent.putExtra(EXTRA_NOTE_TEXT,content);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    /**
     * Builds the note row: _id, DELETED_AT and SERVER_ID are put as null, LOCAL_STATE is UPDATED,
     * and UPDATED_AT is the current time in epoch milliseconds. It reads jobId from mDetail, so
     * mDetail must be set.
     */
    private ContentValues buildNote(String content, long userid) {
        final ContentValues values = new ContentValues();
        values.put("CONTENT", content);

        values.put("JOB_ID", mDetail.jobId());
        values.put("USER_ID", userid);
        values.putNull("_id");

        values.putNull("DELETED_AT");
        values.put("LOCAL_STATE", LocalState.UPDATED);
        values.putNull("SERVER_ID");
        values.put("UPDATED_AT", new Date().getTime());


        return values;
    }

    private void setSendButtonState() {
        final EditText editText = (EditText)findViewById(R.id.editTextContent);
        final Button buttonSend = (Button)findViewById(R.id.buttonSend);
        String content = editText.getText().toString().trim();
        // Any non-whitespace character enables sending, and a blank field disables it again.
        if (content.length() > 0) {
            buttonSend.setEnabled(true);
        } else {
            buttonSend.setEnabled(false);
        }
    }

    // Back is disabled; the editor is left through the send or cancel buttons.
    @Override
    public void onBackPressed() {

	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when present, so a later restore reads null for the key and mDetail becomes
        // null.
        if (mDetail != null)
          outState.putParcelable(INTENT_JOB_DETAIL_KEY,mDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) return;

        // Overwrites whatever onCreate read from the intent with the saved detail.
        mDetail = savedInstanceState.getParcelable(INTENT_JOB_DETAIL_KEY);
    }

}
