/*
 * Exposes a SQLite database of sync entities to other components through a ContentProvider,
 * mapping each URI to a table contract and a kind of access. The static setup gives every contract
 * a block of 50 UriMatcher codes, one per URI kind. Each operation looks up the contract by the
 * matched code, splits the code into table base and kind with modulo arithmetic, and builds a
 * selection or a fixed join from the two. Writes trim values to the contract's columns and stamp
 * timestamps before reaching the database, and changes that touch rows notify observers of the
 * URI. The nested SyncOpenHelper builds the schema from the contracts, enables foreign keys on
 * each connection and rebuilds everything whenever the stored version differs, while openFile
 * serves asset files from app storage.
 */
package com.sylarel.dispatch.provider;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.provider.DataContract.Contract;
import com.sylarel.dispatch.provider.DataContract.EntityColumns;
import com.sylarel.dispatch.provider.QueryBuilderUtils.Params;
import com.sylarel.dispatch.values.DateTimeAPI;
import com.sylarel.dispatch.values.LocalState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The platform creates instances through the public no-argument constructor; the package-private
 * constructor lets code in this package supply another database helper and date source.
 */
public class SyncContentProvider extends ContentProvider {
    private static final String TAG = "SyncContentProvider";
    /**
     * Authority that every URI pattern below is registered under; a URI with another authority
     * matches nothing and is rejected.
     */
    public static final String AUTHORITY = "com.sylarel.dispatch.provider";
    private final DatabaseFactory factory;
    /**
     * Supplies the Dates instance used to format the active date for job and assignment joins; it
     * is asked again on every such query, not cached here.
     */
    private final DateFormatter formatter;
    /**
     * Stays null until onCreate runs; every operation below dereferences it without a check.
     */
    private SQLiteOpenHelper openHelper;

    public SyncContentProvider() {
        // Default wiring: a SyncOpenHelper on the standard database file and the shared Dates
        // instance.
        this(new DatabaseFactory() {
            @Override
            public SyncOpenHelper create(Context context) {
                return new SyncOpenHelper(context);
            }
        }, new DateFormatter() {
            @Override
            public Dates get() {
                return Dates.it();
            }
        });
    }

    SyncContentProvider(DatabaseFactory dbFactory, DateFormatter formatter) {
        this.factory = dbFactory;
        this.formatter = formatter;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper opens or creates the database file lazily on
        // the first getReadableDatabase or getWritableDatabase call, so schema creation or a
        // rebuild runs during the first query or write, not here.
        openHelper = factory.create(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // An unmatched URI gives UriMatcher.NO_MATCH (-1), which has no entry in mimeTypes, so the
        // result is null instead of an exception.
        final int match = uriMatcher.match(uri);
        return mimeTypes.get(match);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        // No contract is stored under NO_MATCH (-1), so an unknown URI fails on the null check.
        final Contract<?> contract = contracts.get(match);
        if (contract == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        // Codes are a table base plus a kind, and each base is a multiple of 50, so the remainder
        // is the kind: a job item URI matches 150 + ID = 151, and 151 % 50 = 1.
        final int fastMatch = match % URI_TABLE_DELTA;

        switch (fastMatch) {
            case CONTENT:
                break;
            case ID:
                // The last segment goes straight into the SQL text; the '/#' pattern registered
                // for ID and SERVER only matches digits, so it is a number. The caller's selection
                // is ANDed on and can only narrow that row.
                selection = " _ID = " + uri.getLastPathSegment()
                        + (selection != null ? " AND " + selection : "");
                break;
            case SERVER:
                // Same as ID but keyed on the server id column; the URI ends in the contract's
                // server segment followed by a number.
                selection = " SERVER_ID = " + uri.getLastPathSegment()
                        + (selection != null ? " AND " + selection : "");
                break;
            // Select-for-put, select-for-post and the special kinds are read-only and throw here.
            default:
                throw new IllegalArgumentException(
                        "unsupported URI for deletion: " + uri);
        }

        // Writes go through New Relic's SQLiteInstrumentation wrapper around the SQLiteDatabase
        // call; the table name comes from the contract, never from the URI text.
        final SQLiteDatabase db = openHelper.getWritableDatabase();
        final String tableName = contract.quotedTableName;
        final int affected = SQLiteInstrumentation.delete(db, tableName, selection, selectionArgs);
        // Observers hear of the change only when a row was actually removed.
        if (affected > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = uriMatcher.match(uri);
        final Contract<?> contract = contracts.get(match);
        if (contract == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        final int fastMatch = match % URI_TABLE_DELTA;

        // Only the plain table URI accepts inserts; item and special URIs throw.
        switch (fastMatch) {
            case CONTENT:
                break;
            default:
                throw new IllegalArgumentException(
                        "unsupported URI for insertion: " + uri);
        }

        // Mutates the caller's ContentValues in place: unknown keys are dropped and defaults are
        // added before the write.
        prepareForInsert(getContext(), contract, values);

        final SQLiteDatabase db = openHelper.getWritableDatabase();
        final String tableName = contract.quotedTableName;
        // SQLiteDatabase.insert returns -1 when the row could not be written, for example on a
        // constraint violation, so the check below turns that into a null result with no
        // notification.
        final long insertedId = SQLiteInstrumentation.insert(db, tableName, null, values);
        Uri result = null;
        if (insertedId > -1) {
            // Example: inserting through the job table URI and getting row id 42 returns and
            // notifies that URI with '/42' appended, which matches the ID pattern.
            result = ContentUris.withAppendedId(uri, insertedId);
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        final int match = uriMatcher.match(uri);
        final Contract<?> contract = contracts.get(match);
        if (contract == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        // A fresh builder per call; appendWhere clauses are ANDed with the caller's selection.
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(contract.quotedTableName);
        final int fastMatch = match % URI_TABLE_DELTA;
        // Subtracting the kind leaves the table base, for instance 203 - 3 = 200, the assignment
        // block.
        final int tableMatch = match - fastMatch;
        // Only a Place CONTENT query sets this, so every other path runs without a limit.
        String limit = null;

        switch (fastMatch) {
            case CONTENT:
                // places may be limited through a query parameter
                if (DataContract.Place.equals(contract))
                    try {
                        // The parameter text is handed unparsed to SQLite as the LIMIT clause;
                        // without the parameter getQueryParameter returns null and no limit
                        // applies.
                        limit = uri.getQueryParameter(PARAM_LIMIT);
                    } catch (NumberFormatException ignored) {
                    }
                break;
            case ID:
                qb.appendWhere("_id = " + uri.getLastPathSegment());
                break;
            case SERVER:
                qb.appendWhere("SERVER_ID = " + uri.getLastPathSegment());
                break;
            // Only JobAssignment supports the put selection; every other table throws.
            case SELECT_FOR_PUT:
                switch (tableMatch) {
                    case ASSIGNMENT_QUERY:
                        qb.appendWhere(SELECTION_FOR_PUT);
                        break;
                    default:
                        throw new IllegalArgumentException("unsupported URI" + fastMatch + "for selection: "
                                + uri);
                }
                // limit is always null here, since only the CONTENT branch assigns it.
                Cursor c = qb.query(openHelper.getReadableDatabase(),
                        projection, selection, selectionArgs, null, null, sortOrder, limit);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            case SELECT_FOR_POST:
                // The tables listed here return locally updated rows that have no server id yet;
                // every other table throws.
                switch (tableMatch) {
                    case ASSET_QUERY:
                    case ASSIGNMENT_QUERY:
                    case JOB_QUERY:
                    case NOTE_QUERY:
                    case PLACE_LABEL_QUERY:
                    case JOB_LABEL_QUERY:
                    case PLACE_QUERY:
                    case LOCATION_QUERY:
                    case TIMESHEET_EVENT_QUERY:
                        qb.appendWhere(SELECTION_FOR_POST);
                        break;
                    case SPECIAL:
                    case SPECIAL_ID:
                    case SPECIAL_TWO:
                    case GROUP_MEMBER_QUERY:
                    case GROUP_QUERY:
                    case ORG_QUERY:
                    case LABEL_QUERY:
                    case USER_LABEL_QUERY:
                    case USER_QUERY:
                    case TIMESHEET_STATUS_QUERY:
                    default:
                        throw new IllegalArgumentException(
                                "unsupported URI for selection: " + uri);
                }
                // c was declared in the SELECT_FOR_PUT case; all cases share the switch's scope,
                // so it is reused without a declaration and moving that case would need the
                // declaration moved too.
                c = qb.query(openHelper.getReadableDatabase(),
                        projection, selection, selectionArgs, null, null, sortOrder, limit);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            case SPECIAL:
                // Special queries drop the caller's selection and selection arguments and run a
                // fixed join chosen by table.
                switch (tableMatch) {
                    case PLACE_LABEL_QUERY: {
                        String placeId = uri.getQueryParameter("placeId");
                        // A missing placeId makes getQueryParameter return null and Long.parseLong
                        // throw NumberFormatException, which reaches the caller; the same holds
                        // for every id and date parameter below.
                        long localPlaceId = Long.parseLong(placeId);
                        c = getPlaceLabelJoin(localPlaceId);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                    case JOB_LABEL_QUERY: {
                        String jobId = uri.getQueryParameter("jobId");
                        long localJobId = Long.parseLong(jobId);
                        c = getJobLabelJoin(localJobId);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                    case JOB_QUERY: {
                        String userId = uri.getQueryParameter("userId");
                        String date = uri.getQueryParameter("active-date");
                        long lUser = Long.parseLong(userId);
                        long lDate = Long.parseLong(date);
                        // Unlike the other special joins, this path honours the caller's
                        // projection and sort order.
                        c = getJobs(lUser, lDate, projection, sortOrder);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                    case ASSIGNMENT_QUERY: {
                        String userId = uri.getQueryParameter("userId");
                        String date = uri.getQueryParameter("active-date");
                        long lUser = Long.parseLong(userId);
                        long lDate = Long.parseLong(date);
                        // The caller's projection and sortOrder are ignored; columns and order
                        // come from JobAssignmentQueryBuilder.
                        c = getJobAssignmentJoins(lUser, lDate);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                    case SPECIAL:
                    case SPECIAL_ID:
                    case SPECIAL_TWO:
                    case GROUP_MEMBER_QUERY:
                    case GROUP_QUERY:
                    case ORG_QUERY:
                    case LABEL_QUERY:
                    case USER_LABEL_QUERY:
                    case USER_QUERY:
                    case TIMESHEET_STATUS_QUERY:
                    default:
                        throw new IllegalArgumentException(
                                "unsupported URI for selection: " + uri);
                }
            case SPECIAL_ID:
                switch (tableMatch) {
                    // The numeric id at the end of the URI is matched but not read; the result is
                    // the same assignment join as the SPECIAL case, driven by the userId and
                    // active-date parameters.
                    case ASSIGNMENT_QUERY: {
                        String userId = uri.getQueryParameter("userId");
                        String date = uri.getQueryParameter("active-date");
                        long lUser = Long.parseLong(userId);
                        long lDate = Long.parseLong(date);
                        c = getJobAssignmentJoins(lUser, lDate);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                    case SPECIAL:
                    case SPECIAL_ID:
                    case SPECIAL_TWO:
                    case GROUP_MEMBER_QUERY:
                    case GROUP_QUERY:
                    case ORG_QUERY:
                    case JOB_QUERY:
                    case LABEL_QUERY:
                    case USER_LABEL_QUERY:
                    case USER_QUERY:
                    case PLACE_LABEL_QUERY:
                    case JOB_LABEL_QUERY:
                    case PLACE_QUERY:
                    case TIMESHEET_EVENT_QUERY:
                    case TIMESHEET_STATUS_QUERY:
                    default:
                        throw new IllegalArgumentException(
                                "unsupported URI for selections: " + uri);
                }
            case SPECIAL_TWO:
                switch (tableMatch) {
                    // Detail join for one job: userId and jobId must be numeric query parameters,
                    // and the caller's projection replaces the builder's column list.
                    case ASSIGNMENT_QUERY:
                        String userId = uri.getQueryParameter("userId");
                        String jobId = uri.getQueryParameter("jobId");
                        long lUser = Long.parseLong(userId);
                        long lJob = Long.parseLong(jobId);
                        c = getAssignmentDetailJoins(lUser, lJob, projection);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    case SPECIAL:
                    case SPECIAL_ID:
                    case SPECIAL_TWO:
                    case GROUP_MEMBER_QUERY:
                    case GROUP_QUERY:
                    case ORG_QUERY:
                    case JOB_QUERY:
                    case LABEL_QUERY:
                    case USER_LABEL_QUERY:
                    case USER_QUERY:
                    case PLACE_LABEL_QUERY:
                    case JOB_LABEL_QUERY:
                    case PLACE_QUERY:
                    case TIMESHEET_EVENT_QUERY:
                    case TIMESHEET_STATUS_QUERY:
                    default:
                        throw new IllegalArgumentException(
                                "unsupported URI for selection: " + uri);
                }
        }
        // Only CONTENT, ID and SERVER reach this point; every other kind returned or threw above.
        Cursor c = qb.query(openHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder, limit);
        // Registering the request URI lets a notifyChange on it, or on a descendant such as an
        // inserted row's URI, refresh this cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        final Contract<?> contract = contracts.get(match);
        if (contract == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        final int fastMatch = match % URI_TABLE_DELTA;

        switch (fastMatch) {
            case ID:
                selection = " _ID = " + uri.getLastPathSegment()
                        + (selection != null ? " AND " + selection : "");
                break;
            case SERVER:
                selection = " SERVER_ID = " + uri.getLastPathSegment()
                        + (selection != null ? " AND " + selection : "");
                break;
            default:
                // CONTENT and the remaining kinds use the caller's selection unchanged, so a null
                // selection updates every row of the table; the select-for-put and select-for-post
                // filters are not applied here.
                break;
        }

        // Runs after the selection is built; values are filtered and UPDATED_AT stamped in place
        // before the write.
        prepareForUpdate(contract, values);

        final SQLiteDatabase db = openHelper.getWritableDatabase();
        final String tableName = contract.quotedTableName;
        final int affected = SQLiteInstrumentation.update(db, tableName, values, selection, selectionArgs);
        if (affected > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        final int match = uriMatcher.match(uri);
        final Contract<?> contract = contracts.get(match);
        if (contract == null)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        final int fastMatch = match % URI_TABLE_DELTA;

        // Only an Asset ID URI maps to a file; the numeric row id becomes the file name directly
        // under getFilesDir(), so an id of 7 opens a file named 7 there.
        if (contract != DataContract.Asset || fastMatch != ID)
            throw new IllegalArgumentException("Non-file-based URI: " + uri);
        String id = uri.getLastPathSegment();

        File fileName = new File(getContext().getFilesDir(), id);

        // Mode letters are combined as bits: 'w' gives write-only plus create, 'r' adds read-only
        // and '+' adds append, so 'rw' sets both access bits with create and 'r' alone needs an
        // existing file.
        int imode = 0;
        if (mode.contains("w")) {
            imode |= ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE;
        }
        if (mode.contains("r")) {
            imode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            imode |= ParcelFileDescriptor.MODE_APPEND;
        }

        // When reading is asked for and the file is absent, the path and mode bits are logged;
        // open then throws FileNotFoundException unless the create bit from 'w' is also set.
        if ((imode & ParcelFileDescriptor.MODE_READ_ONLY) != 0
                && !fileName.exists())
            Log.d(TAG, fileName + " doesn't exist (" + imode + ")");

        return ParcelFileDescriptor.open(fileName, imode);
    }

    /**
     * Read only for Place CONTENT queries; its text goes straight into the SQL LIMIT clause.
     */
    public static final String PARAM_LIMIT = "limit";

    // each table owns a block of URI codes of this size
    private static final int URI_TABLE_DELTA = 50;

    /**
     * Kind offsets inside a table's block; they must stay below URI_TABLE_DELTA or the modulo
     * split in each operation would place a code in the wrong table.
     */
    private static final int CONTENT = 0;
    private static final int ID = 1;
    private static final int SERVER = 2;
    // for put (LOCAL_STATE == 1 AND SERVER_ID > 0)
    private static final int SELECT_FOR_PUT = 3;
    // for post (LOCAL_STATE == 1 AND no SERVER_ID)
    private static final int SELECT_FOR_POST = 4;
    /**
     * The three special kinds route to hand-built joins in query; their path segments come from
     * each contract's special URIs.
     */
    private static final int SPECIAL = 5;
    private static final int SPECIAL_ID = 6;
    private static final int SPECIAL_TWO = 7;

    /**
     * Table bases, 50 apart in declaration order: asset 0, group 50, job 150, assignment 200,
     * place 350, up to timesheet status 750. The codes live only in these private tables, so
     * reordering just shifts the numbers.
     */
    private static final int ASSET_QUERY = CONTENT;
    private static final int GROUP_QUERY = CONTENT
            + URI_TABLE_DELTA;
    private static final int GROUP_MEMBER_QUERY = GROUP_QUERY
            + URI_TABLE_DELTA;
    private static final int JOB_QUERY = GROUP_MEMBER_QUERY
            + URI_TABLE_DELTA;
    private static final int ASSIGNMENT_QUERY = JOB_QUERY
            + URI_TABLE_DELTA;
    private static final int NOTE_QUERY = ASSIGNMENT_QUERY
            + URI_TABLE_DELTA;
    private static final int ORG_QUERY = NOTE_QUERY
            + URI_TABLE_DELTA;
    private static final int PLACE_QUERY = ORG_QUERY
            + URI_TABLE_DELTA;
    private static final int USER_QUERY = PLACE_QUERY
            + URI_TABLE_DELTA;
    private static final int LOCATION_QUERY = USER_QUERY
            + URI_TABLE_DELTA;
    private static final int LABEL_QUERY = LOCATION_QUERY
            + URI_TABLE_DELTA;
    private static final int USER_LABEL_QUERY = LABEL_QUERY
            + URI_TABLE_DELTA;
    private static final int PLACE_LABEL_QUERY = USER_LABEL_QUERY
            + URI_TABLE_DELTA;
    private static final int JOB_LABEL_QUERY = PLACE_LABEL_QUERY
            + URI_TABLE_DELTA;
    private static final int TIMESHEET_EVENT_QUERY = JOB_LABEL_QUERY
            + URI_TABLE_DELTA;
    private static final int TIMESHEET_STATUS_QUERY = TIMESHEET_EVENT_QUERY
            + URI_TABLE_DELTA;

    // local state updated && no server id
    private static final String SELECTION_FOR_POST = String
            .format(Locale.US,
                    "%s IS NULL AND %s = %s AND (%s IS NULL OR %s = 0)",
                    "DELETED_AT", "LOCAL_STATE",
                    LocalState.UPDATED, "SERVER_ID", "SERVER_ID");
    // local state updated && server id present
    private static final String SELECTION_FOR_PUT = String.format(Locale.US,
            "%s IS NULL AND %s = %s AND %s IS NOT NULL AND %s > 0",
            "DELETED_AT", "LOCAL_STATE", LocalState.UPDATED,
            "SERVER_ID", "SERVER_ID");

    /**
     * Static and filled once by the block below, so every provider instance shares these lookups.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Holds the contract under every registered code, all eight kinds, so a lookup by the raw
     * matcher code needs no arithmetic.
     */
    private static final SparseArray<Contract<? extends EntityColumns>> contracts = new SparseArray<Contract<? extends EntityColumns>>();
    private static final SparseArray<String> mimeTypes = new SparseArray<String>();

    static {
        // The block must stay after the three lookup fields: static initialisers run in source
        // order, and moving it earlier would call setupData while uriMatcher and the arrays are
        // still null.
        setupData(DataContract.Asset, ASSET_QUERY);
        setupData(DataContract.Group, GROUP_QUERY);
        setupData(DataContract.GroupMember, GROUP_MEMBER_QUERY);
        setupData(DataContract.Job, JOB_QUERY);
        setupData(DataContract.JobAssignment, ASSIGNMENT_QUERY);
        setupData(DataContract.Note, NOTE_QUERY);
        setupData(DataContract.Organization, ORG_QUERY);
        setupData(DataContract.Place, PLACE_QUERY);
        setupData(DataContract.User, USER_QUERY);
        setupData(DataContract.Location, LOCATION_QUERY);
        setupData(DataContract.Label, LABEL_QUERY);
        setupData(DataContract.UserLabel, USER_LABEL_QUERY);
        setupData(DataContract.PlaceLabel, PLACE_LABEL_QUERY);
        setupData(DataContract.JobLabel, JOB_LABEL_QUERY);
        setupData(DataContract.TimesheetEvent, TIMESHEET_EVENT_QUERY);
        setupData(DataContract.TimesheetStatus, TIMESHEET_STATUS_QUERY);
    }

    /**
     * Registers eight patterns per contract, under codes base + 0 through base + 7. For the job
     * contract at base 150, '<path>/#' gets 151 and the special segment followed by '/#' gets 156.
     * Segment names after the table path are the last segments of the contract's own URIs.
     */
    static void setupData(Contract<? extends EntityColumns> contract, int code) {
        uriMatcher.addURI(AUTHORITY, contract.path, code);
        uriMatcher.addURI(AUTHORITY, contract.path + "/#", code + ID);
        uriMatcher.addURI(AUTHORITY, contract.path + "/"
                + contract.serverUri.getLastPathSegment() + "/#", code + SERVER);
        uriMatcher.addURI(AUTHORITY, contract.path + "/"
                + contract.selectForPutUri.getLastPathSegment(), code
                + SELECT_FOR_PUT);
        uriMatcher.addURI(AUTHORITY,
                contract.path + "/"
                        + contract.selectForPostUri.getLastPathSegment(), code
                        + SELECT_FOR_POST);
        uriMatcher.addURI(AUTHORITY, contract.path + "/"
                + contract.specialContentUri.getLastPathSegment(), code
                + SPECIAL);
        uriMatcher.addURI(AUTHORITY, contract.path + "/"
                + contract.specialContentUri.getLastPathSegment() + "/#", code
                + SPECIAL_ID);
        uriMatcher.addURI(AUTHORITY, contract.path + "/"
                + contract.specialContentTwoUri.getLastPathSegment(), code
                + SPECIAL_TWO);

        // Row-set kinds get contentType and single-row kinds get itemContentType; SPECIAL_TWO
        // counts as single-row.
        mimeTypes.put(code, contract.contentType);
        mimeTypes.put(code + ID, contract.itemContentType);
        mimeTypes.put(code + SERVER, contract.itemContentType);
        mimeTypes.put(code + SELECT_FOR_PUT, contract.contentType);
        mimeTypes.put(code + SELECT_FOR_POST, contract.contentType);
        mimeTypes.put(code + SPECIAL, contract.contentType);
        mimeTypes.put(code + SPECIAL_ID, contract.itemContentType);
        mimeTypes.put(code + SPECIAL_TWO, contract.itemContentType);

        contracts.put(code, contract);
        contracts.put(code + ID, contract);
        contracts.put(code + SERVER, contract);
        contracts.put(code + SELECT_FOR_PUT, contract);
        contracts.put(code + SELECT_FOR_POST, contract);
        contracts.put(code + SPECIAL, contract);
        contracts.put(code + SPECIAL_ID, contract);
        contracts.put(code + SPECIAL_TWO, contract);
    }

    /**
     * Runs the fixed place-label join: tables, projection map, columns, selection and order all
     * come from the builder's Params, and the request contributes only the place id.
     */
    private Cursor getPlaceLabelJoin(long localPlaceId) {
        Params params = PlaceLabelQueryBuilder.create(localPlaceId);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(params.tables);
        qb.setProjectionMap(params.columnMap);

        return qb.query(openHelper.getReadableDatabase(), params.columns,
                params.selection, params.selectionArgs, null, null,
                params.sortOrder);
    }

    /**
     * Same pattern as getPlaceLabelJoin, for one job's labels.
     */
    private Cursor getJobLabelJoin(long localJobId) {
        Params params = JobLabelQueryBuilder.create(localJobId);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(params.tables);
        qb.setProjectionMap(params.columnMap);

        return qb.query(openHelper.getReadableDatabase(), params.columns,
                params.selection, params.selectionArgs, null, null,
                params.sortOrder);
    }

    /**
     * Same pattern, but the builder also receives a Dates instance from formatter on each call,
     * which it uses together with the active date.
     */
    private Cursor getJobAssignmentJoins(long userId, long activeDate) {
        Params params = JobAssignmentQueryBuilder.create(userId, activeDate,
                formatter.get());
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(params.tables);
        qb.setProjectionMap(params.columnMap);

        return qb.query(openHelper.getReadableDatabase(), params.columns,
                params.selection, params.selectionArgs, null, null,
                params.sortOrder);
    }

    /**
     * Same pattern, except the caller's projection replaces params.columns; a null projection
     * makes SQLiteQueryBuilder return every value of the projection map.
     */
    private Cursor getAssignmentDetailJoins(long userId, long jobId,
            String[] projection) {
        Params params = AssignmentDetailQueryBuilder.create(userId, jobId);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        qb.setTables(params.tables);
        qb.setProjectionMap(params.columnMap);

        return qb.query(openHelper.getReadableDatabase(), projection,
                params.selection, params.selectionArgs, null, null,
                params.sortOrder);
    }

    /**
     * Builds a SQLiteQueryBuilder projection map for a join: each key is a column qualified with
     * its contract's prefix, each value the column as it goes into SQL, qualified or not per the
     * flag. The primary contract's id is also exposed under the bare key '_id', aliased as _ID.
     * Entries of the extra contracts get a trailing space, and a key repeated by a later contract
     * replaces the earlier value.
     */
    private static Map<String, String> buildColumnMap(
            boolean useUnqualifiedContractColumnNames,
            Contract<?> primaryContract, Contract<?>... contracts) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (String columnName : primaryContract.columnNames()) {
            String qualifiedColumnName = primaryContract.addPrefix(false,
                    columnName);
            String resultColumnName = primaryContract.addPrefix(
                    useUnqualifiedContractColumnNames, columnName);
            result.put(qualifiedColumnName, resultColumnName);
        }
        result.put("_id",
                primaryContract.addPrefix(useUnqualifiedContractColumnNames,
                        "_id") + " AS _ID");
        for (Contract<?> contract : contracts) {
            for (String columnName : contract.columnNames()) {
                String qualifiedColumnName = contract.addPrefix(false,
                        columnName);
                String resultColumnName = contract.addPrefix(
                        useUnqualifiedContractColumnNames, columnName);
                result.put(qualifiedColumnName, resultColumnName + " ");
            }
        }
        return result;
    }

    private Cursor getJobs(long userId, long activeDate, String[] projection,
            String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // An inner join, so Job rows whose PLACE_ID matches no Place row are left out of the
        // result.
        String[][] innerJoins = { { DataContract.Place.quotedTableName,
                DataContract.Job.addPrefix("PLACE_ID"),
                DataContract.Place.addPrefix("_id") }, };
        final String tables = getTables(DataContract.Job.quotedTableName,
                innerJoins);
        qb.setTables(tables);
        // Requested projection names are looked up in this map; false keeps the values qualified
        // so same-named columns of the two tables stay apart.
        qb.setProjectionMap(buildColumnMap(false, DataContract.Job,
                DataContract.Place));

        // The due-on string and the day bounds both derive from activeDate; the selection binds
        // them as arguments.
        final String dueOn = formatter.get().format(Dates.ShortDate, activeDate);
        Pair<Long, Long> dateBounds = DateTimeAPI.getDayBounds(activeDate);

        // An appointment is kept when it begins before dateBounds.second and ends after
        // dateBounds.first, so it overlaps that span; a priority task is kept when DUE_ON is both
        // <= and >= the formatted date, an exact string match. Deleted rows, status 'closed' and
        // other types never match.
        final String selection = String
                .format(Locale.US,
                        "%s IS NULL AND %s <> ? AND ((%s = ? and %s < ? and %s > ?) OR (%s = ? and %s <= ? and %s >= ?))",
                        DataContract.Job.addPrefix("DELETED_AT"),
                        DataContract.Job.addPrefix("STATUS"),
                        DataContract.Job.addPrefix("TYPE"),
                        DataContract.Job.addPrefix("BEGINS_AT"),
                        DataContract.Job.addPrefix("ENDS_AT"),
                        DataContract.Job.addPrefix("TYPE"),
                        DataContract.Job.addPrefix("DUE_ON"),
                        DataContract.Job.addPrefix("DUE_ON"));
        // Order must follow the placeholders: status, appointment type, upper then lower bound,
        // task type, then the date twice.
        final String[] selectionArgs = { "closed",
                "Appointment",
                String.valueOf(dateBounds.second),
                String.valueOf(dateBounds.first), "PriorityTask",
                dueOn, dueOn, };
        Cursor c = qb.query(openHelper.getReadableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        return c;
    }

    /**
     * A join entry with only two elements becomes 'ON <join[1]>' with no equality, so join[1] can
     * hold a whole condition. Example: ("T", {{"P", "T.a", "P.b"}}) gives 'T INNER JOIN P ON T.a =
     * P.b', and an empty array leaves just 'T'.
     */
    static String getTables(String tableName, String[][] innerJoins) {
        final StringBuilder tables = new StringBuilder(tableName);
        for (String[] join : innerJoins) {
            tables.append(" INNER JOIN ");
            tables.append(join[0]);
            tables.append(" ON ");
            tables.append(join[1]);
            if (join.length > 2) {
                tables.append(" = ");
                tables.append(join[2]);
            }
        }
        return tables.toString();
    }

    static void prepareForInsert(
            Context context,
            Contract<? extends EntityColumns> contract,
            ContentValues values) {
        // remove any unexpected columns
        for (String key : new HashSet<String>(values.keySet())) {
            // The loop walks a copy of the key set so remove can run without changing the set
            // being iterated, which would throw ConcurrentModificationException.
            if (!contract.hasColumn(key)) {
                values.remove(key);
            }
        }
        // CREATED_AT gets the current epoch milliseconds when it is absent or getAsLong cannot
        // read it as a number.
        if (contract.hasColumn("CREATED_AT")
                && values.getAsLong("CREATED_AT") == null) {
            values.put("CREATED_AT", new Date().getTime());
        }
        // Asset rows need JOB_ID, since unboxing a missing value to long throws
        // NullPointerException, and FILE_NAME, since the File cannot be built from null.
        // LOCAL_PATH is added after the filter above, so it is set whatever the caller sent.
        if (DataContract.Asset.equals(contract)) {
            long jobId = values.getAsLong("JOB_ID");
            String fileName = values.getAsString("FILE_NAME");
            values.put("LOCAL_PATH",
                    new File(Utils.getJobAssetStorageDir(context, jobId),
                            fileName).getAbsolutePath());
        }
    }

    /**
     * Same column filtering as inserts. It also fills UPDATED_AT with the current time when the
     * caller leaves it out, and CREATED_AT when the caller sets it to null or an unreadable value.
     */
    static void prepareForUpdate(Contract<? extends EntityColumns> contract,
            ContentValues values) {
        // remove any unexpected columns
        for (String key : new HashSet<String>(values.keySet())) {
            if (!contract.hasColumn(key)) {
                values.remove(key);
            }
        }
        // containsKey leaves CREATED_AT out of an update that omits it, so ordinary updates keep
        // the stored creation time.
        if (contract.hasColumn("CREATED_AT") && values.containsKey("CREATED_AT")
                && values.getAsLong("CREATED_AT") == null) {
            values.put("CREATED_AT", new Date().getTime());
        }
        if (contract.hasColumn("UPDATED_AT")
                && values.getAsLong("UPDATED_AT") == null) {
            values.put("UPDATED_AT", new Date().getTime());
        }
    }

    void checkColumns(String[] projection, int fastMatch) {
    }

    /**
     * Cursor factory that can log each query's SQL before building a plain SQLiteCursor; a null
     * tag falls back to 'SQL'.
     */
    static class SQLiteCursorFactory implements CursorFactory {
        private final boolean debugQueries;
        private final String tag;

        public SQLiteCursorFactory(boolean debugQueries) {
            this(null, debugQueries);
        }

        public SQLiteCursorFactory(String tag, boolean debugQueries) {
            this.debugQueries = debugQueries;
            this.tag = tag == null ? "SQL" : tag;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db,
                SQLiteCursorDriver masterQuery, String editTable,
                SQLiteQuery query) {
            if (debugQueries) {
                Log.d(tag, query.toString());
            }
            return new SQLiteCursor(masterQuery, editTable, query);
        }
    }

    /**
     * Builds the open helper; the provider calls create once, from onCreate.
     */
    static interface DatabaseFactory {
        SyncOpenHelper create(Context context);
    }

    /**
     * Gives the Dates instance; get is called on every job or assignment join.
     */
    interface DateFormatter {
        Dates get();
    }

    /**
     * Owns the schema: tables and indexes come from the contracts' SQL, in the order of
     * allContracts.
     */
    static class SyncOpenHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "sylarel.db";
        /**
         * Changing this number makes the next open drop every table, recreate the schema and
         * remove the account, whether the stored version is lower or higher; all local data is
         * lost.
         */
        public static final int DATABASE_VERSION = 10;
        private final Context context;
        /**
         * DataContract.processingOrder followed by TimesheetStatus; deleteDatabase walks it
         * backwards, so referenced tables must come before the tables that point at them.
         */
        private static final List<Contract<? extends EntityColumns>> allContracts;

        static {
            ArrayList<Contract<? extends EntityColumns>> list = new ArrayList<Contract<? extends EntityColumns>>();
            list.addAll(DataContract.processingOrder);
            list.add(DataContract.TimesheetStatus);
            allContracts = Collections.unmodifiableList(list);
        }

        public SyncOpenHelper(Context context) {
            this(context, DATABASE_NAME);
        }

        SyncOpenHelper(Context context, String dbFile) {
            // Query logging is off; every cursor this helper's database builds goes through this
            // factory.
            super(context, dbFile, new SQLiteCursorFactory(false),
                    DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every table is created before any index, so each index statement finds its table
            // regardless of contract order.
            for (Contract<? extends EntityColumns> contract : allContracts) {
                String sql = contract.createTableSQL;
                Log.i(TAG, "running SQL:" + contract.createTableSQL);
                SQLiteInstrumentation.execSQL(db, sql);
            }
            for (Contract<? extends EntityColumns> contract : allContracts) {
                for (String sql : contract.createIndexesSQL()) {
                    Log.i(TAG, "running SQL:" + sql);
                    SQLiteInstrumentation.execSQL(db, sql);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade discards the old data instead of migrating it, and onDowngrade below
            // does the same.
            Log.d(TAG, "Upgrading db from " + oldVersion + " to " + newVersion);
            deleteDatabase(db);
            onCreate(db);
            onConfigure(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            Log.d(TAG, "Downgrading db from " + oldVersion + " to "
                    + newVersion);
            deleteDatabase(db);
            onCreate(db);
            onConfigure(db);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            super.onConfigure(db);
            // SQLite leaves foreign-key enforcement off per connection by default, so it is
            // switched on each time a connection is configured.
            db.setForeignKeyConstraintsEnabled(true);
        }

        /**
         * Drops every table through the open connection, children first, and removes the account
         * reported by AccountHelper, if any. Deleting the file would leave this connection on the
         * old tables.
         */
        private void deleteDatabase(SQLiteDatabase db) {
            for (int i = allContracts.size() - 1; i >= 0; i--) {
                SQLiteInstrumentation.execSQL(db, allContracts.get(i).dropTableSQL);
            }

            AccountHelper accountHelper = AccountHelper.get(context);
            final Account account = accountHelper.getAccount();
            if (account != null) {
                accountHelper.removeAccount(account, null, null);
            }
        }
    }
}
