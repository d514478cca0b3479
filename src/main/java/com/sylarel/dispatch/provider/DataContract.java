/*
 * Defines the SQLite schema and content-provider addresses for each table. Every nested *Columns
 * class names its columns as annotated string constants, and shares columns through the
 * EntityColumns, ModifiableColumns and LocalStateColumns chain. Each Contract passes one such
 * instance to TableProcessor.processAnnotations and turns the returned map into table names,
 * CREATE and DROP statements, content URIs, MIME types and per-column metadata lookups. The
 * contracts are built during class initialization in declaration order, after BASE_URI. The static
 * block at the end then collects them into a foreign-key lookup and an ordered list.
 */
package com.sylarel.dispatch.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.sylarel.dispatch.provider.annotation.Column;
import com.sylarel.dispatch.provider.annotation.Column.DataType;
import com.sylarel.dispatch.provider.annotation.ForeignKey;
import com.sylarel.dispatch.provider.annotation.PrimaryKey;
import com.sylarel.dispatch.provider.annotation.Table;
import com.sylarel.dispatch.provider.annotation.TableProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, including the nested column classes, so callers reach everything through
 * the class name.
 */
public class DataContract {

    //region Meta

    public static final int META_VERSION = 10;

    public static final String _ID = "_id";

    /**
     * Timestamp column names shared across tables; where a column class declares one of these
     * names itself, it uses identical text, so either constant yields the same SQL identifier.
     */
    public static final String UPDATED_AT = "UPDATED_AT";
    public static final String DELETED_AT = "DELETED_AT";
    public static final String CREATED_AT = "CREATED_AT";

    public static final String STARTED_AT = "STARTED_AT";
    public static final String FINISHED_AT = "FINISHED_AT";

    public static final String SEQUENCED_AT = "SEQUENCED_AT";
    public static final String CLOSED_AT = "CLOSED_AT";

    public static final String BEGINS_AT = "BEGINS_AT";
    public static final String ENDS_AT = "ENDS_AT";

    public static final String REPORTED_AT = "REPORTED_AT";

    public static final String RESOLVED_AT = "RESOLVED_AT";
    public static final String DUE_ON = "DUE_ON";

    /**
     * EntityColumns marks this column unique, and every table class inherits from EntityColumns.
     */
    public static final String SERVER_ID = "SERVER_ID";

    /**
     * LocalStateColumns declares this column as non-null.
     */
    public static final String LOCAL_STATE = "LOCAL_STATE";

    //endregion

    //region Path Constants

    public static final String AUTHORITY = "com.sylarel.dispatch.provider";

    // Must be initialized before the contracts below, which build their URIs from it.
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    //endregion

    //region Query Parameters

    public static final String QUERY_PARAM_UPPER = "before";
    /**
     * The string values, not the constant names, are the parameter keys. For example,
     * QUERY_PARAM_UPPER is written as "before" and QUERY_PARAM_LOWER as "after".
     */
    public static final String QUERY_PARAM_LOWER = "after";
    public static final String QUERY_PARAM_USERID = "userId";
    public static final String QUERY_PARAM_JOB_ID = "jobId";
    public static final String QUERY_PARAM_PLACE_ID = "placeId";
    public static final String QUERY_PARAM_ACTIVE_DATE = "active-date";

    //endregion

    //region Common Columns

    public static final String ORGANIZATION_ID = "ORGANIZATION_ID";
    public static final String USER_ID = "USER_ID";
    public static final String JOB_ID = "JOB_ID";
    public static final String ENTERED_FOR_ID = "ENTERED_FOR_ID";
    public static final String ENTERED_BY_ID = "ENTERED_BY_ID";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String LABEL_ID = "LABEL_ID";
    public static final String PLACE_ID = "PLACE_ID";

    public static final String NAME = "NAME";

    public static final String ACCURACY = "ACCURACY";
    public static final String ADDRESS = "ADDRESS";
    public static final String ALTITUDE = "ALTITUDE";
    public static final String CITY = "CITY";
    public static final String COLOUR = "COLOUR";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String CONTENT = "CONTENT";
    public static final String COUNTRY = "COUNTRY";
    public static final String DURATION = "DURATION";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String FILE_SIZE = "FILE_SIZE";
    public static final String KIND = "KIND";
    public static final String LATITUDE = "LATITUDE";
    public static final String LOCAL_PATH = "LOCAL_PATH";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String MIME_TYPE = "MIME_TYPE";
    public static final String PHASE = "PHASE";
    public static final String POSTAL = "POSTAL";
    public static final String ROLE = "ROLE";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String SPEED = "SPEED";
    public static final String STATE = "STATE";
    public static final String STATUS = "STATUS";
    public static final String STREET = "STREET";
    public static final String TYPE = "TYPE";
    public static final String URL = "URL";

    //endregion



    //region assets table

    public static final String TABLE_ASSET = "ASSETS";

    /**
     * Asset rows need a job, an organization, a file name and a MIME type; URL and LOCAL_PATH may
     * be left empty. LOCAL_STATE, the timestamps and the ids come from the base classes, and
     * positions here count from 0 within this class only.
     */
    @Table(name = TABLE_ASSET)
    public static class AssetColumns extends LocalStateColumns {

        @Column(position = 5, type = DataType.TEXT)
        public static final String LOCAL_PATH = "LOCAL_PATH";

        @Column(position = 4, type = DataType.TEXT)
        public static final String URL = "URL";

        @Column(position = 3, type = DataType.TEXT, nullable = false)
        public static final String MIME_TYPE = "MIME_TYPE";

        @Column(position = 2, type = DataType.TEXT, nullable = false)
        public static final String FILE_NAME = "FILE_NAME";

        /**
         * Required reference to ORGANIZATIONS._id; TABLE_ORGANIZATION is a compile-time constant,
         * so the annotation can name it before its declaration.
         */
        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        /**
         * Required reference to JOBS._id; JOBS appears before ASSETS in processingOrder.
         */
        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

        /**
         * Package-private, so only code in this package, such as the Asset contract just below,
         * can create an instance.
         */
        AssetColumns() { }

    }

    /**
     * The table name ASSETS gives the path "assets", so contentUri is BASE_URI with the segment
     * assets, and serverUri adds a further segment, server.
     */
    public static final Contract<AssetColumns> Asset = new Contract<>(new AssetColumns());

    //endregion

    //region groups table

    public static final String TABLE_GROUP = "GROUPS";

    /**
     * Extends ModifiableColumns rather than LocalStateColumns, so groups get UPDATED_AT and
     * DELETED_AT but no LOCAL_STATE, and they declare their own non-null CREATED_AT.
     */
    @Table(name = TABLE_GROUP)
    public static class GroupColumns extends ModifiableColumns {

        @Column(position = 3, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, nullable = false, type = DataType.TEXT)
        public static final String KIND = "KIND";

        @Column(position = 0, nullable = false, type = DataType.TEXT)
        public static final String NAME = "NAME";

    }

    public static final Contract<GroupColumns> Group = new Contract<>(new GroupColumns());

    //endregion

    //region group_members table

    public static final String TABLE_GROUP_MEMBER = "GROUP_MEMBERS";

    /**
     * Links a USERS row to a GROUPS row, with a required ROLE text for that membership.
     */
    @Table(name = TABLE_GROUP_MEMBER)
    public static class GroupMemberColumns extends ModifiableColumns {

        @Column(position = 3, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

        @Column(position = 2, nullable = false, type = DataType.TEXT)
        public static final String ROLE = "ROLE";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_GROUP)
        public static final String GROUP_ID = "GROUP_ID";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

    }

    public static final Contract<GroupMemberColumns> GroupMember = new Contract<>(
            new GroupMemberColumns());

    //endregion

    //region jobs table

    public static final String TABLE_JOB = "JOBS";

    /**
     * Jobs use positions 0 to 11 in this class. PLACE_ID and ORGANIZATION_ID are required
     * references, and the time columns carry no type attribute, so they take the annotation's
     * default DataType.
     */
    @Table(name = TABLE_JOB)
    public static class JobColumns extends LocalStateColumns {

        @Column(position = 11, nullable = false)
        public static final String SEQUENCE = "SEQUENCE";

        /**
         * Required reference to PLACES._id, which is why PLACES precedes JOBS in processingOrder.
         */
        @Column(position = 10, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_PLACE)
        public static final String PLACE_ID = "PLACE_ID";

        //TODO check if primative length will be ok
        @Column(position = 9)
        public static final String RESOLVED_AT = "RESOLVED_AT";

        @Column(position = 8, type = DataType.TEXT)
        public static final String PHASE = "PHASE";

        @Column(position = 7)
        public static final String DURATION = "DURATION";

        //TODO check if primative length will be ok
        @Column(position = 6)
        public static final String DUE_ON = "DUE_ON";

        //TODO check if primative length will be ok
        @Column(position = 5)
        public static final String ENDS_AT = "ENDS_AT";

        //TODO check if primative length will be ok
        @Column(position = 4)
        public static final String BEGINS_AT = "BEGINS_AT";

        @Column(position = 3, type = DataType.TEXT)
        public static final String STATUS = "STATUS";

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, type = DataType.TEXT)
        public static final String NAME = "NAME";

        @Column(position = 0, type = DataType.TEXT)
        public static final String TYPE = "TYPE";

    }

    public static final Contract<JobColumns> Job = new Contract<>(new JobColumns());

    //endregion

    //region job_assignments table

    public static final String TABLE_JOB_ASSIGNMENT = "JOB_ASSIGNMENTS";

    /**
     * Links a USERS row to a JOBS row. PHASE and the sequencing and closing times are optional,
     * and CREATED_AT is required.
     */
    @Table(name = TABLE_JOB_ASSIGNMENT)
    public static class JobAssignmentColumns extends LocalStateColumns {

        @Column(position = 6, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

        //TODO check if primative length will be ok
        @Column(position = 5)
        public static final String SEQUENCED_AT = "SEQUENCED_AT";

        //TODO check if primative length will be ok
        @Column(position = 4)
        public static final String CLOSED_AT = "CLOSED_AT";

        @Column(position = 3, type = DataType.TEXT)
        public static final String PHASE = "PHASE";

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

    }

    public static final Contract<JobAssignmentColumns> JobAssignment
            = new Contract<>(new JobAssignmentColumns());

    //endregion

    //region notes table

    public static final String TABLE_NOTE = "NOTES";

    /**
     * A note always needs CONTENT and a job but, unlike most tables here, may have no user.
     */
    @Table(name = TABLE_NOTE)
    public static class NoteColumns extends LocalStateColumns {

        @Column(position = 2, type = DataType.TEXT, nullable = false)
        public static final String CONTENT = "CONTENT";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

        /**
         * nullable = true is spelled out, so a note row can exist with no USERS row behind it.
         */
        @Column(position = 0, nullable = true)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

    }

    public static final Contract<NoteColumns> Note = new Contract<>(new NoteColumns());

    //endregion

    //region organizations table

    public static final String TABLE_ORGANIZATION = "ORGANIZATIONS";

    @Table(name = TABLE_ORGANIZATION)
    public static class OrganizationColumns extends EntityColumns {

        //TODO check if primative length will be ok
        @Column(position = 7)
        public static final String UPDATED_AT = "UPDATED_AT";

        @Column(position = 6, type = DataType.TEXT)
        public static final String POSTAL = "POSTAL";

        @Column(position = 5, type = DataType.TEXT)
        public static final String STREET = "STREET";

        @Column(position = 4, type = DataType.TEXT)
        public static final String STATE = "STATE";

        @Column(position = 3, type = DataType.TEXT)
        public static final String NAME = "NAME";

        @Column(position = 2, type = DataType.TEXT)
        public static final String COUNTRY = "COUNTRY";

        @Column(position = 1, type = DataType.TEXT)
        public static final String COMPANY_NAME = "COMPANY_NAME";

        @Column(position = 0, type = DataType.TEXT)
        public static final String CITY = "CITY";

    }

    public static final Contract<OrganizationColumns> Organization
            = new Contract<>(new OrganizationColumns());

    //endregion

    //region places table

    public static final String TABLE_PLACE = "PLACES";

    /**
     * Places store LATITUDE and LONGITUDE as non-null TEXT alongside a required ADDRESS, and
     * belong to one organization.
     */
    @Table(name = TABLE_PLACE)
    public static class PlaceColumns extends LocalStateColumns {

        @Column(position = 4, nullable = false, type = DataType.TEXT)
        public static final String ADDRESS = "ADDRESS";

        @Column(position = 3, nullable = false, type = DataType.TEXT)
        public static final String LONGITUDE = "LONGITUDE";

        @Column(position = 2, nullable = false, type = DataType.TEXT)
        public static final String LATITUDE = "LATITUDE";

        @Column(position = 1, type = DataType.TEXT)
        public static final String NAME = "NAME";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

    }

    public static final Contract<PlaceColumns> Place = new Contract<>(new PlaceColumns());

    //endregion

    //region users table

    public static final String TABLE_USER = "USERS";

    /**
     * Users extend ModifiableColumns, so they have no LOCAL_STATE. Each user needs a NAME, a ROLE
     * and an organization.
     */
    @Table(name = TABLE_USER)
    public static class UserColumns extends ModifiableColumns {

        @Column(position = 2, nullable = false, type = DataType.TEXT)
        public static final String ROLE = "ROLE";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 0, nullable = false, type = DataType.TEXT)
        public static final String NAME = "NAME";

    }

    public static final Contract<UserColumns> User = new Contract<>(new UserColumns());

    //endregion

    //region locations table

    public static final String TABLE_LOCATION = "LOCATIONS";

    /**
     * Location fixes keep coordinates as TEXT; ACCURACY, SPEED and ALTITUDE are optional, while
     * USER_ID and CREATED_AT are required.
     */
    @Table(name = TABLE_LOCATION)
    public static class LocationColumns extends LocalStateColumns {

        @Column(position = 6, nullable = true, type = DataType.TEXT)
        public static final String ALTITUDE = "ALTITUDE";

        @Column(position = 5, nullable = true, type = DataType.TEXT)
        public static final String SPEED = "SPEED";

        @Column(position = 4, nullable = true, type = DataType.TEXT)
        public static final String ACCURACY = "ACCURACY";

        @Column(position = 3, nullable = false, type = DataType.TEXT)
        public static final String LONGITUDE = "LONGITUDE";

        @Column(position = 2, nullable = false, type = DataType.TEXT)
        public static final String LATITUDE = "LATITUDE";

        //TODO check if primative length will be ok
        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

        @Column(position = 0, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

    }

    public static final Contract<LocationColumns> Location = new Contract<>(new LocationColumns());

    //endregion

    //region labels table

    public static final String TABLE_LABEL = "LABELS";

    /**
     * Labels need a NAME, a COLOUR text and an organization; the three *_LABELS tables below
     * reference them.
     */
    @Table(name = TABLE_LABEL)
    public static class LabelColumns extends LocalStateColumns {

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, nullable = false, type = DataType.TEXT)
        public static final String COLOUR = "COLOUR";

        @Column(position = 0, nullable = false, type = DataType.TEXT)
        public static final String NAME = "NAME";

    }

    public static final Contract<LabelColumns> Label = new Contract<>(new LabelColumns());

    //endregion

    //region user_labels table

    public static final String TABLE_USER_LABELS = "USER_LABELS";

    /**
     * Join table from USERS to LABELS that also carries a required ORGANIZATION_ID.
     */
    @Table(name = TABLE_USER_LABELS)
    public static class UserLabelColumns extends LocalStateColumns {

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_LABEL)
        public static final String LABEL_ID = "LABEL_ID";

    }

    public static final Contract<UserLabelColumns> UserLabel = new Contract<>(new UserLabelColumns());

    //endregion

    //region place_labels table

    public static final String TABLE_PLACE_LABELS = "PLACE_LABELS";

    /**
     * Join table from PLACES to LABELS, shaped like UserLabelColumns.
     */
    @Table(name = TABLE_PLACE_LABELS)
    public static class PlaceLabelColumns extends LocalStateColumns {

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_PLACE)
        public static final String PLACE_ID = "PLACE_ID";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_LABEL)
        public static final String LABEL_ID = "LABEL_ID";

    }

    public static final Contract<PlaceLabelColumns> PlaceLabel = new Contract<>(new PlaceLabelColumns());

    //endregion

    //region job_labels table

    public static final String TABLE_JOB_LABELS = "JOB_LABELS";

    /**
     * Join table from JOBS to LABELS, shaped like UserLabelColumns.
     */
    @Table(name = TABLE_JOB_LABELS)
    public static class JobLabelColumns extends LocalStateColumns {

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_ORGANIZATION)
        public static final String ORGANIZATION_ID = "ORGANIZATION_ID";

        @Column(position = 1, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

        @Column(position = 0, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_LABEL)
        public static final String LABEL_ID = "LABEL_ID";

    }

    public static final Contract<JobLabelColumns> JobLabel = new Contract<>(new JobLabelColumns());

    //endregion

    //region timesheet table

    public static final String TABLE_TIMESHEET_EVENT = "TIMESHEET_EVENTS";

    /**
     * Of the two timesheet tables, only TimesheetStatusColumns declares TOTAL_TIME and
     * BILLABLE_TIME.
     */
    public static final String TOTAL_TIME = "TOTAL_TIME";
    public static final String BILLABLE_TIME = "BILLABLE_TIME";

    public static final String EVENT_TYPE = "EVENT_TYPE";

    /**
     * Each timesheet event ties an EVENT_TYPE and a REPORTED_AT time to a user and a job, and
     * every column it declares is required.
     */
    @Table(name = TABLE_TIMESHEET_EVENT)
    public static class TimesheetEventColumns extends LocalStateColumns {

        //TODO check if primative length will be ok
        @Column(position = 4, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

        //TODO check if primative length will be ok
        @Column(position = 3, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

        @Column(position = 2, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

        //TODO check if primative length will be ok
        @Column(position = 1, nullable = false)
        public static final String REPORTED_AT = "REPORTED_AT";

        //TODO check if primative length will be ok
        @Column(position = 0, nullable = false)
        public static final String EVENT_TYPE = "EVENT_TYPE";

    }

    public static final Contract<TimesheetEventColumns> TimesheetEvent
            = new Contract<>(new TimesheetEventColumns());

    //endregion

    //region timesheet statuses table

    public static final String TABLE_TIMESHEET_STATUS = "TIMESHEET_STATUSES";

    /**
     * Extends ModifiableColumns, so, unlike the event table, it has no LOCAL_STATE; it adds the
     * two time totals to the event columns.
     */
    @Table(name = TABLE_TIMESHEET_STATUS)
    public static class TimesheetStatusColumns extends ModifiableColumns {

        //TODO check if primative length will be ok
        @Column(position = 6, nullable = false)
        public static final String CREATED_AT = "CREATED_AT";

        //TODO check if primative length will be ok
        @Column(position = 5, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_JOB)
        public static final String JOB_ID = "JOB_ID";

        @Column(position = 4, nullable = false)
        @ForeignKey(column = _ID, parent = TABLE_USER)
        public static final String USER_ID = "USER_ID";

        //TODO check if primative length will be ok
        @Column(position = 3, nullable = false)
        public static final String BILLABLE_TIME = "BILLABLE_TIME";

        //TODO check if primative length will be ok
        @Column(position = 2, nullable = false)
        public static final String TOTAL_TIME = "TOTAL_TIME";

        //TODO check if primative length will be ok
        @Column(position = 1, nullable = false)
        public static final String REPORTED_AT = "REPORTED_AT";

        //TODO check if primative length will be ok
        @Column(position = 0, nullable = false)
        public static final String EVENT_TYPE = "EVENT_TYPE";

    }

    public static final Contract<TimesheetStatusColumns> TimesheetStatus
            = new Contract<>(new TimesheetStatusColumns());

    //endregion

    //region base column types

    public abstract static class LocalStateColumns extends ModifiableColumns {

        /**
         * Subclasses of LocalStateColumns also inherit UPDATED_AT, DELETED_AT, SERVER_ID and _id
         * through the chain, and positions restart at 0 in each class of it.
         */
        @Column(position = 0, nullable = false)
        public static final String LOCAL_STATE = "LOCAL_STATE";

        /**
         * The class is abstract with a protected constructor, so only the concrete table classes
         * create instances.
         */
        protected LocalStateColumns() { }

    }

    public abstract static class ModifiableColumns extends EntityColumns {

        /**
         * Neither timestamp sets nullable, so both take the annotation's default.
         */
        @Column(position = 1)
        public static final String DELETED_AT = "DELETED_AT";

        @Column(position = 0)
        public static final String UPDATED_AT = "UPDATED_AT";

        protected ModifiableColumns() { }

    }

    public abstract static class EntityColumns {

        /**
         * Marked unique; this column holds the id a row carries on the server side, kept separate
         * from the local _id.
         */
        @Column(position = 1, unique = true)
        public static final String SERVER_ID = "SERVER_ID";

        @Column(position = 0)
        @PrimaryKey(autoIncrement = true)
        public static final String _ID = "_id";

        protected EntityColumns() { }

    }

    //endregion

    //region static properties

    public static final Map<String, Contract<? extends EntityColumns>> foreignKeysMap;
    /**
     * Ordered so that each contract in it comes after every parent table its foreign keys name.
     * For example, Organization comes before User, and Group and User come before GroupMember.
     */
    public static final List<Contract<? extends EntityColumns>> processingOrder;

    static {
        // This block runs after every Contract field above has been assigned, because static
        // initializers run in textual order; placed above them, it would store nulls.
        final Map<String, Contract<? extends EntityColumns>> map = new HashMap<>(7);

        // Maps a foreign-key column name to the contract of its parent table. For example, JOB_ID
        // leads to the JOBS contract, and ENTERED_BY_ID and ENTERED_FOR_ID both lead to USERS.
        map.put(ORGANIZATION_ID, Organization);
        map.put(JOB_ID, Job);
        map.put(USER_ID, User);
        map.put(GROUP_ID, Group);
        map.put(PLACE_ID, Place);
        map.put(ENTERED_BY_ID, User);
        map.put(ENTERED_FOR_ID, User);
        map.put(ENTERED_FOR_ID, User);
        map.put(LABEL_ID, Label);

        // Wrapped as unmodifiable, so a put by any caller throws UnsupportedOperationException.
        foreignKeysMap = Collections.unmodifiableMap(map);

        // Each entry's parents appear earlier in this list. PLACES precedes JOBS because jobs
        // reference places, and LABELS precedes the three label join tables.
        final List<Contract<? extends EntityColumns>> list = new ArrayList<>();

        list.add(Organization);
        list.add(User);
        list.add(Group);
        list.add(GroupMember);
        list.add(Place);
        list.add(Job);
        list.add(JobAssignment);
        list.add(Asset);
        list.add(Note);
        list.add(Location);
        list.add(Label);
        list.add(UserLabel);
        list.add(PlaceLabel);
        list.add(JobLabel);
        list.add(TimesheetEvent);

        // Wrapped as unmodifiable, so every caller sees the same fixed order.
        processingOrder = Collections.unmodifiableList(list);

    }

    //endregion

    //region Contract Type

    public static class Contract<T extends EntityColumns> {

        /**
         * Filled from the processor's "name" entry, for example JOBS.
         */
        public final String tableName;
        /**
         * Square-bracket quoting of the table name, for example [JOBS], which SQLite accepts as an
         * identifier.
         */
        public final String quotedTableName;
        /**
         * For example _JOBS; it matches the prefix that addPrefix(true, ...) puts in front of a
         * column.
         */
        public final String aliasTableName;
        public final String createTableSQL;
        public final String dropTableSQL;

        /**
         * All six URIs hang off BASE_URI plus path. The last five append a fixed segment under
         * contentUri, for example jobs/server or jobs/selectForPut.
         */
        public final Uri contentUri;
        public final Uri serverUri;
        public final Uri selectForPutUri;
        public final Uri selectForPostUri;
        public final Uri specialContentUri;
        public final Uri specialContentTwoUri;

        /**
         * The directory and single-item MIME types share the lowercase path, for example
         * vnd.android.cursor.dir/jobs.
         */
        public final String contentType;
        public final String itemContentType;

        /**
         * This is the key set of columnMetas itself, and both arrays below follow its iteration
         * order.
         */
        public final Set<String> columnNames;

        public final String path;

        /**
         * The instance the contract was built from, typed as T so callers keep the concrete column
         * class.
         */
        public final T columns;

        /**
         * Kept private and handed out only as copies, so callers cannot reorder or overwrite them.
         */
        private final String[] columnNamesArray;
        private final String[] prefixedColumnNamesArray;
        /**
         * Column name mapped to that column's metadata, read under the keys "type", "nullable",
         * "foreignKey" and "position".
         */
        private final Map<String, Map<String, Object>> columnMetas;

        /**
         * Builds every field from the map that processAnnotations returns. Any exception here,
         * such as a missing "name" entry, fails the static initialization of DataContract as a
         * whole.
         */
        Contract(final T columns) {

            final Map<String, Object> result = TableProcessor.processAnnotations(columns);

            // Unchecked cast; the "columns" entry must be a map of column names to metadata maps,
            // or a ClassCastException surfaces during class initialization.
            columnMetas = (Map<String, Map<String, Object>>) result.get("columns");
            createTableSQL = (String) result.get("createTableSQL");
            dropTableSQL = (String) result.get("dropTableSQL");

            this.columns = columns;

            tableName = (String) result.get("name");
            quotedTableName = "[" + tableName + "]";
            aliasTableName = "_" + tableName;

            path = tableName.toLowerCase(Locale.US);
            // withAppendedPath encodes path as a single segment before adding it to BASE_URI.
            contentUri = Uri.withAppendedPath(BASE_URI, path);
            serverUri = Uri.withAppendedPath(contentUri, "server");
            selectForPutUri = Uri.withAppendedPath(contentUri, "selectForPut");
            selectForPostUri = Uri.withAppendedPath(contentUri, "selectForPost");
            specialContentUri = Uri.withAppendedPath(contentUri, "special");
            specialContentTwoUri = Uri.withAppendedPath(contentUri, "specialTwo");

            contentType = "vnd.android.cursor.dir/" + path;
            itemContentType = "vnd.android.cursor.item/" + path;

            columnNames = columnMetas.keySet();

            columnNamesArray = columnNames.toArray(new String[0]);
            // The clone only supplies an array of the right length, because the loop below
            // overwrites every slot.
            prefixedColumnNamesArray = columnNamesArray.clone();

            // The prefixed and plain arrays stay aligned index by index. For example, if slot 2
            // holds NAME, the prefixed array holds [JOBS].NAME there.
            for (int idx = 0; idx < columnNames.size(); idx++) {
                final String name = columnNamesArray[idx];
                prefixedColumnNamesArray[idx] = addPrefix(name);
            }
        }

        /**
         * Qualifies a column with the bracketed table name, for example NAME becomes [JOBS].NAME.
         */
        public String addPrefix(final String columnName) {
            return String.format(Locale.US, "[%s].%s", tableName, columnName);
        }

        /**
         * With isForAlias true it uses the underscore alias instead, for example _JOBS.NAME, which
         * matches aliasTableName.
         */
        public String addPrefix(final boolean isForAlias, final String columnName) {
            return !isForAlias
                    ? addPrefix(columnName)
                    : String.format(Locale.US, "_%s.%s", tableName, columnName);
        }

        /**
         * A null or empty aliasName adds no AS clause; otherwise NAME with alias jobName gives
         * [JOBS].NAME AS jobName.
         */
        public String addPrefix(final String columnName, final String aliasName) {
            final boolean isNameEmpty = TextUtils.isEmpty(aliasName);
            return !isNameEmpty
                    ? addPrefix(columnName) + " AS " + aliasName
                    : addPrefix(columnName);
        }

        /**
         * Combines both choices, for example true, NAME and jobName give _JOBS.NAME AS jobName.
         */
        public String addPrefix(final boolean isForAlias, final String columnName, final String aliasName) {
            final boolean isNameEmpty = TextUtils.isEmpty(aliasName);
            return !isNameEmpty
                    ? addPrefix(isForAlias, columnName) + " AS " + aliasName
                    : addPrefix(isForAlias, columnName);
        }

        /**
         * Returns a fresh copy on each call, so changing the result leaves the contract untouched.
         */
        public String[] columnNames() {
            return columnNamesArray.clone();
        }

        public String[] prefixedColumnNames() {
            return prefixedColumnNamesArray.clone();
        }

        /**
         * Returns null for a column this table does not have, and every public accessor below
         * checks hasColumn before using it.
         */
        private Map<String, Object> getColumnMeta(final String columnName) {
            return hasColumn(columnName) ? columnMetas.get(columnName) : null;
        }

        public boolean hasColumn(final String columnName) {
            return columnMetas.containsKey(columnName);
        }

        /**
         * Returns null, not a default type, for an unknown column.
         */
        public DataType columnType(final String columnName) {
            return hasColumn(columnName) ? (DataType) getColumnMeta(columnName).get("type") : null;
        }

        /**
         * Returns a boxed Boolean, so an unknown column yields null rather than false.
         */
        public Boolean columnNullable(final String columnName) {
            return hasColumn(columnName) ?
                    Boolean.valueOf((Boolean) getColumnMeta(columnName).get("nullable")) : null;
        }

        /**
         * True only when the column exists and its metadata holds a non-null "foreignKey" entry.
         */
        public boolean isForeignKey(final String columnName) {
            return hasColumn(columnName) && (getColumnMeta(columnName).get("foreignKey") != null);
        }

        /**
         * Returns -1 for an unknown column; known columns report the position value from their
         * annotation.
         */
        public int columnPosition(final String columnName) {
            return hasColumn(columnName)
                    ? (Integer) getColumnMeta(columnName).get("position")
                    : -1;
        }

        /**
         * Builds one index statement per foreign-key column, in columnNames order. For NOTES with
         * JOB_ID this gives CREATE INDEX IF NOT EXISTS NOTES_JOB_ID_INDEX ON [NOTES] ([JOB_ID]) ;,
         * and running it twice does nothing further.
         */
        public List<String> createIndexesSQL() {

            final List<String> result = new ArrayList<>();

            for (final String columnName : columnNames) {
                if (isForeignKey(columnName)) {
                    result.add(createIndexSQL(tableName, indexName(columnName), columnName));
                }
            }

            return Collections.unmodifiableList(result);
        }

        /**
         * Uses the same indexName as createIndexesSQL, so each drop targets exactly the index the
         * matching create made; a table with no foreign keys yields an empty list.
         */
        public List<String> dropIndexesSQL() {

            final List<String> result = new ArrayList<>();

            for (final String columnName : columnNames) {
                if (isForeignKey(columnName)) {
                    result.add(dropIndexSQL(indexName(columnName)));
                }
            }

            return Collections.unmodifiableList(result);
        }

        /**
         * Gives TABLE_COLUMN_INDEX, for example JOBS_PLACE_ID_INDEX, and null for a column that is
         * not a foreign key; both callers check isForeignKey first.
         */
        private String indexName(final String columnName) {
            return isForeignKey(columnName)
                    ? String.format("%s_%s_INDEX", tableName, columnName)
                    : null;
        }

        /**
         * Static and given the table name explicitly; IF NOT EXISTS lets the statement run again
         * on a database that already has the index.
         */
        private static String createIndexSQL(final String tableName, final String indexName,
                final String columnName) {
            return String.format("CREATE INDEX IF NOT EXISTS %s ON [%s] ([%s]) ;",
                    indexName, tableName, columnName);
        }

        /**
         * IF EXISTS makes dropping an index that was never created a no-op.
         */
        private static String dropIndexSQL(final String indexName) {
            return String.format("DROP INDEX IF EXISTS %s ;", indexName);
        }

    }

    //endregion

}
