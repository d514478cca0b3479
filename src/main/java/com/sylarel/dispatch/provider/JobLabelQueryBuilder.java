/*
 * Builds the query parts for listing the labels attached to one job, with each label's id, name
 * and colour, the job name and the organization name. The static block fixes the projection,
 * joins, column map and filter. create supplies only the local job id and returns them as Params
 * with a null sort order.
 */
package com.sylarel.dispatch.provider;

import java.util.Locale;
import java.util.Map;

public class JobLabelQueryBuilder {
    public static final String[] COLUMNS;
    private static final String TABLES;
    private static final Map<String, String> COLUMN_MAP;
    private static final String SORT_ORDER;
    private static final String SELECTION;

    static {
        // The third arguments are all different even where the column names repeat (_id, NAME), so
        // the label's _id reads as LABEL_ID and the job's NAME as JOB_NAME rather than clashing.
        COLUMNS = new String[]{
                DataContract.JobLabel.addPrefix(true, "_id", "_ID"),
                DataContract.JobLabel.addPrefix(true, "DELETED_AT", "DELETED_AT"),
                DataContract.Label.addPrefix(true, "_id", "LABEL_ID"),
                DataContract.Label.addPrefix(true, "NAME", "LABEL_NAME"),
                DataContract.Label.addPrefix(true, "COLOUR", "LABEL_COLOUR"),
                DataContract.Job.addPrefix(true, "NAME", "JOB_NAME"),
                DataContract.Organization.addPrefix(true, "NAME", "ORGANIZATION_NAME"),
        };

        String base = DataContract.JobLabel.quotedTableName + " " + DataContract.JobLabel.aliasTableName;
        // All joins are inner, so a job-label row whose label, job or organization has no matching
        // row is left out.
        String[][] joins = {
                {
                        DataContract.Label.quotedTableName + " " + DataContract.Label.aliasTableName,
                        DataContract.JobLabel.addPrefix(true, "LABEL_ID") + " = " + DataContract.Label.addPrefix(true, "_id")},
                {
                        DataContract.Job.quotedTableName + " " + DataContract.Job.aliasTableName,
                        DataContract.JobLabel.addPrefix(true, "JOB_ID") + " = " + DataContract.Job.addPrefix(true, "_id")},
                {
                        DataContract.Organization.quotedTableName + " " + DataContract.Organization.aliasTableName,
                        DataContract.JobLabel.addPrefix(true, "ORGANIZATION_ID") + " = " + DataContract.Organization.addPrefix(true, "_id")}
        };

        TABLES = QueryBuilderUtils.getTables(base, joins);

        COLUMN_MAP = QueryBuilderUtils.buildColumnMap(
                true,
                DataContract.JobLabel,
                DataContract.Label,
                DataContract.Job,
                DataContract.Organization
        );
        SORT_ORDER = null;

        // Only job-label rows with DELETED_AT null that belong to the bound job are returned.
        SELECTION = String.format(
                Locale.US,
                "%s IS NULL AND %s = ?",
                DataContract.JobLabel.addPrefix(true, "DELETED_AT"),
                DataContract.JobLabel.addPrefix(true, "JOB_ID")
        );
    }

    public static QueryBuilderUtils.Params create(long localJobId) {
        // The id is bound as text through the single placeholder.
        String[] selectionArgs = {String.valueOf(localJobId)};
        return new QueryBuilderUtils.Params(
                COLUMNS,
                TABLES,
                COLUMN_MAP,
                SELECTION,
                selectionArgs,
                SORT_ORDER
        );
    }
}
