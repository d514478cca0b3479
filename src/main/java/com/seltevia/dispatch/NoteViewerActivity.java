/*
 * Displays a note's text from the intent in a scrollable view. When a date extra is present, it
 * also shows that date in the default date-time format.
 */
package com.seltevia.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a note and, if given, its date.
 */

public class NoteViewerActivity extends BaseActivity {

    public static final String EXTRA_NOTE = "EXTRA_NOTE";
    public static final String EXTRA_DATE = "EXTRA_DATE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_layout);
        Intent intent = getIntent();
        // Long.MIN_VALUE means no date was passed; only then does the date view keep its layout
        // text.
        long date = intent.getLongExtra(EXTRA_DATE, Long.MIN_VALUE);
        String note = intent.getStringExtra(EXTRA_NOTE);
        TextView contentView = (TextView) findViewById(R.id.noteValue);
        contentView.setText(note);
        // Lets the text view scroll by itself, so a long note can be read fully inside its bounds.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView dateView = (TextView) findViewById(R.id.noteDate);
        if (date != Long.MIN_VALUE) {
            DateFormat formatter = DateFormat.getDateTimeInstance();
            // The extra is taken as epoch milliseconds; for example 0 formats as the start of 1970
            // in the device time zone.
            String dateString = formatter.format(new Date(date));
            dateView.setText(dateString);
        }


    }

}
