/*
 * Builds the query parts for listing the labels attached to one place, returning each label's id,
 * name and colour alongside the place's name and address and the organization name. The
 * projection, joins, column map and filter are fixed once in the static block. create binds the
 * local place id and returns them as Params with a null sort order.
 */
package com.sylarel.dispatch.provider;

import java.util.Locale;
import java.util.Map;

public class PlaceLabelQueryBuilder {
    public static final String[] COLUMNS;
    private static final String TABLES;
    private static final Map<String, String> COLUMN_MAP;
    private static final String SORT_ORDER;
    private static final String SELECTION;

    static {
        // Result names are all distinct even though _id and NAME occur in more than one table; for
        // example, Place NAME becomes PLACE_NAME and Organization NAME becomes ORGANIZATION_NAME.
        COLUMNS = new String[]{
                DataContract.PlaceLabel.addPrefix(true, "_id", "_ID"),
                DataContract.PlaceLabel.addPrefix(true, "DELETED_AT", "DELETED_AT"),
                DataContract.Label.addPrefix(true, "_id", "LABEL_ID"),
                DataContract.Label.addPrefix(true, "NAME", "LABEL_NAME"),
                DataContract.Label.addPrefix(true, "COLOUR", "LABEL_COLOUR"),
                DataContract.Place.addPrefix(true, "NAME", "PLACE_NAME"),
                DataContract.Place.addPrefix(true, "ADDRESS", "PLACE_ADDRESS"),
                DataContract.Organization.addPrefix(true, "NAME", "ORGANIZATION_NAME"),
        };

        String base = DataContract.PlaceLabel.quotedTableName + " " + DataContract.PlaceLabel.aliasTableName;
        // These are inner joins on the label, place and organization ids, so a place-label row
        // missing any of the three matches is not returned.
        String[][] joins = {
                {
                        DataContract.Label.quotedTableName + " " + DataContract.Label.aliasTableName,
                        DataContract.PlaceLabel.addPrefix(true, "LABEL_ID") + " = " + DataContract.Label.addPrefix(true, "_id")},
                {
                        DataContract.Place.quotedTableName + " " + DataContract.Place.aliasTableName,
                        DataContract.PlaceLabel.addPrefix(true, "PLACE_ID") + " = " + DataContract.Place.addPrefix(true, "_id")},
                {
                        DataContract.Organization.quotedTableName + " " + DataContract.Organization.aliasTableName,
                        DataContract.PlaceLabel.addPrefix(true, "ORGANIZATION_ID") + " = " + DataContract.Organization.addPrefix(true, "_id")}
        };

        TABLES = QueryBuilderUtils.getTables(base, joins);

        COLUMN_MAP = QueryBuilderUtils.buildColumnMap(
                true,
                DataContract.PlaceLabel,
                DataContract.Label,
                DataContract.Place,
                DataContract.Organization
        );
        SORT_ORDER = null;

        // Filters on the place-label row itself: DELETED_AT must be null and PLACE_ID must equal
        // the bound place.
        SELECTION = String.format(
                Locale.US,
                "%s IS NULL AND %s = ?",
                DataContract.PlaceLabel.addPrefix(true, "DELETED_AT"),
                DataContract.PlaceLabel.addPrefix(true, "PLACE_ID")
        );
    }

    public static QueryBuilderUtils.Params create(long localPlaceId) {
        // A single argument for the one placeholder in SELECTION.
        String[] selectionArgs = {String.valueOf(localPlaceId)};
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
