/*
 * Builds the query parts for a user's assignment list for one day, joining each assignment to its
 * job and place. The static block prepares the join, filter, sort order and column map once.
 * create turns the active date into a pair of time bounds and three date-only strings and lines
 * them up as the fourteen selection arguments the filter expects.
 */
package com.sylarel.dispatch.provider;

import android.util.Pair;

import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.DateTimeAPI;

import java.util.Locale;
import java.util.Map;

public class JobAssignmentQueryBuilder {
    private static final String TABLES;
    private static final String SELECTION;
    private static final String SORT_ORDER;
    private static final Map<String, String> COLUMN_MAP;

    static {
        String base = DataContract.JobAssignment.quotedTableName + " " + DataContract.JobAssignment.aliasTableName;
        // These are the same joins as the detail query: the job must also match the assignment's
        // PHASE, and inner joins drop assignments that lack a job or place row.
        String[][] joins = {
                {DataContract.Job.quotedTableName + " " + DataContract.Job.aliasTableName,
                        DataContract.JobAssignment.addPrefix(true, "JOB_ID") + " = " + DataContract.Job.addPrefix(true, "_id")
                                + " AND " + DataContract.JobAssignment.addPrefix(true, "PHASE") + " = " + DataContract.Job.addPrefix(true, "PHASE")},
                {DataContract.Place.quotedTableName + " " + DataContract.Place.aliasTableName,
                        DataContract.Job.addPrefix(true, "PLACE_ID") + " = " + DataContract.Place.addPrefix(true, "_id")}
        };

        TABLES = QueryBuilderUtils.getTables(base, joins);

        // Besides dropping deleted assignments and jobs, other users, and jobs whose STATUS equals
        // the bound value (a NULL STATUS also fails <>), a row passes if any branch holds. The
        // branches are: closed inside the bounds; an Appointment overlapping the bounds; an
        // Appointment ended by the lower bound and still open; a PriorityTask whose DUE_ON is from
        // today's date up to, but not including, tomorrow's; or a PriorityTask due before the
        // active date and still open. The last block then keeps, per job and user, the open
        // assignment or else the latest closed one.
        SELECTION = String.format(Locale.US,
                "%s IS NULL " +
                        "AND %s IS NULL " +
                        "AND %s <> ? " +
                        "AND %s = ? " +
                        "AND (" +
                        "   (%s < ? AND %s > ?)" +
                        "   OR" +
                        "   (%s = ? AND %s < ? AND %s > ?)" +
                        "   OR" +
                        "   (%s = ? AND %s <= ? AND %s IS NULL)" +
                        "   OR" +
                        "   (%s = ? AND %s < ? AND %s >= ?)" +
                        "   OR" +
                        "   (%s = ? AND %s < ? AND %s IS NULL)" +
                        " ) " +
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
                DataContract.JobAssignment.addPrefix(true, "DELETED_AT"),
                DataContract.Job.addPrefix(true, "DELETED_AT"),
                DataContract.Job.addPrefix(true, "STATUS"),
                DataContract.JobAssignment.addPrefix(true, "USER_ID"),


                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),
                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),

                DataContract.Job.addPrefix(true, "TYPE"),
                DataContract.Job.addPrefix(true, "BEGINS_AT"),
                DataContract.Job.addPrefix(true, "ENDS_AT"),

                DataContract.Job.addPrefix(true, "TYPE"),
                DataContract.Job.addPrefix(true, "ENDS_AT"),
                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),

                DataContract.Job.addPrefix(true, "TYPE"),
                DataContract.Job.addPrefix(true, "DUE_ON"),
                DataContract.Job.addPrefix(true, "DUE_ON"),

                DataContract.Job.addPrefix(true, "TYPE"),
                DataContract.Job.addPrefix(true, "DUE_ON"),
                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),

                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"),

                "_id",

                DataContract.JobAssignment.tableName,
                "DELETED_AT",
                "JOB_ID", DataContract.JobAssignment.addPrefix(true, "JOB_ID"),
                "USER_ID", DataContract.JobAssignment.addPrefix(true, "USER_ID"),
                "CLOSED_AT",

                DataContract.JobAssignment.addPrefix(true, "CLOSED_AT"), "CLOSED_AT", DataContract.JobAssignment.tableName,
                "DELETED_AT",
                "JOB_ID", DataContract.JobAssignment.addPrefix(true, "JOB_ID"),
                "USER_ID", DataContract.JobAssignment.addPrefix(true, "USER_ID")
        );

        // Rows are ordered by when the assignment was sequenced, then by the job's own SEQUENCE,
        // then by creation time.
        SORT_ORDER = String.format(
                Locale.US,
                "%s, %s, %s",
                DataContract.JobAssignment.addPrefix(true, "SEQUENCED_AT"),
                DataContract.Job.addPrefix(true, "SEQUENCE"),
                DataContract.JobAssignment.addPrefix(true, "CREATED_AT")
        );

        COLUMN_MAP = QueryBuilderUtils.buildColumnMap(
                true,
                DataContract.JobAssignment,
                DataContract.Job,
                DataContract.Place
        );
    }

    public static QueryBuilderUtils.Params create(long userId, long activeDate, Dates dates) {
        // The filter treats first as the lower bound and second as the upper bound.
        Pair<Long, Long> dateBounds = DateTimeAPI.todayAndTomorrow(activeDate);
        // These three date-only strings are what DUE_ON is compared against, while the numeric
        // bounds are compared with the timestamp columns.
        String activeDateString = dates.format(Dates.DateOnly, activeDate);
        String todayUTC = dates.format(Dates.DateOnly, dateBounds.first);
        String tomorrowUTC = dates.format(Dates.DateOnly, dateBounds.second);

        // Positions must follow the placeholders in SELECTION exactly: status, user, the closed
        // window (upper then lower), the Appointment overlap (upper then lower), the overdue
        // Appointment (lower), the PriorityTask due window (tomorrow then today) and the overdue
        // PriorityTask (active date). For example, the third and fourth values make CLOSED_AT <
        // second AND CLOSED_AT > first.
        String[] selectionArgs = new String[]{
                "closed",
                String.valueOf(userId),
                String.valueOf(dateBounds.second),
                String.valueOf(dateBounds.first),
                "Appointment",

                String.valueOf(dateBounds.second),
                String.valueOf(dateBounds.first),

                "Appointment",
                String.valueOf(dateBounds.first),
                "PriorityTask",

                tomorrowUTC,
                todayUTC,

                "PriorityTask",
                activeDateString
        };

        return new QueryBuilderUtils.Params(
                AssignmentDetail.PROJECTION,
                TABLES,
                COLUMN_MAP,
                SELECTION,
                selectionArgs,
                SORT_ORDER);
    }
}
