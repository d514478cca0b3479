/*
 * Builds the query parts for loading one job assignment, together with its job and place, for a
 * given user and job. The static block assembles the join clause, the filter and the column map
 * once. create only fills in the two selection arguments and packs everything into a Params with
 * AssignmentDetail.PROJECTION and no sort order.
 */
package com.sylarel.dispatch.provider;

import com.sylarel.dispatch.AssignmentDetail;

import java.util.Locale;
import java.util.Map;

public class AssignmentDetailQueryBuilder {
    private static final String TABLES;
    private static final String SELECTION;
    private static final Map<String, String> COLUMN_MAP;

    static {
        String base = DataContract.JobAssignment.quotedTableName + " " + DataContract.JobAssignment.aliasTableName;
        // Each pair is a joined table and its ON condition; the job is matched on both id and
        // PHASE, so an assignment joins only the job row of its own phase, and inner joins drop
        // assignments with no matching job or place.
        String[][] joins = {
                {DataContract.Job.quotedTableName + " " + DataContract.Job.aliasTableName,
                        DataContract.JobAssignment.addPrefix(true, "JOB_ID") + " = " + DataContract.Job.addPrefix(true, "_id")
                                + " AND " + DataContract.JobAssignment.addPrefix(true, "PHASE") + " = " + DataContract.Job.addPrefix(true, "PHASE")},
                {DataContract.Place.quotedTableName + " " + DataContract.Place.aliasTableName,
                        DataContract.Job.addPrefix(true, "PLACE_ID") + " = " + DataContract.Place.addPrefix(true, "_id")}
        };

        TABLES = QueryBuilderUtils.getTables(base, joins);

        // Keeps the given user's row for the given job that is still open (CLOSED_AT null). When
        // no undeleted open assignment exists for that user and job, it keeps the row whose
        // CLOSED_AT equals the latest CLOSED_AT among the undeleted ones. Inside the subqueries
        // the bare names refer to the unaliased table in their FROM, while the prefixed names
        // refer to the outer row, which ties each subquery to that row.
        SELECTION = String.format(Locale.US,
                "%s = ?" +
                        "AND %s = ?" +
                        "AND (" +
                        "   %s IS NULL" +
                        "   OR (" +
                        "     NOT EXISTS (" +
                        "       SELECT %s" +
                        "       FROM %s" +
                        "       WHERE %s IS NULL" +
                        "       AND %s = %s" +
                        "       AND %s = %s" +
                        "       AND %s is null" +
                        "     )" +
                        "     AND %s = (" +
                        "       SELECT max(%s)" +
                        "       FROM %s" +
                        "       WHERE %s IS NULL" +
                        "       AND %s = %s" +
                        "       AND %s = %s" +
                        "     )" +
                        "   )" +
                        " )",
                DataContract.JobAssignment.addPrefix(true, "USER_ID"),
                DataContract.JobAssignment.addPrefix(true, "JOB_ID"),
                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),
                "_id",
                DataContract.JobAssignment.tableName,
                "DELETED_AT",
                "JOB_ID", DataContract.JobAssignment.addPrefix(true, "JOB_ID"),
                "USER_ID", DataContract.JobAssignment.addPrefix(true, "USER_ID"),
                "CLOSED_AT",
                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),
                "CLOSED_AT",
                DataContract.JobAssignment.tableName,
                "DELETED_AT",
                "JOB_ID", DataContract.JobAssignment.addPrefix(true, "JOB_ID"),
                "USER_ID", DataContract.JobAssignment.addPrefix(true, "USER_ID")

        );

        COLUMN_MAP = QueryBuilderUtils.buildColumnMap(
                true,
                DataContract.JobAssignment,
                DataContract.Job,
                DataContract.Place
        );
    }

    public static QueryBuilderUtils.Params create(long userId, long jobId) {
        // Order must match the two placeholders: user id first, then job id.
        String[] selectionArgs = {String.valueOf(userId), String.valueOf(jobId)};
        return new QueryBuilderUtils.Params(
                AssignmentDetail.PROJECTION,
                TABLES,
                COLUMN_MAP,
                SELECTION,
                selectionArgs,
                null);
    }
}
