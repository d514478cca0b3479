/*
 * Turns a sync response into a flat stream of (table, record) pairs and supplies the steps used to
 * process it: collect emits the pairs table by table in DataContract.processingOrder, routes and
 * uselessGroups filter out records whose parent is unknown, and toDao converts each pair into a
 * DbUtils.Dao of content values. Both filters keep state: they remember server ids seen earlier in
 * the stream, so a child passes only if its parent came before it or is already stored according
 * to the lookup. State persists across calls on the same returned instance, so each instance
 * belongs to one stream.
 */
package com.sylarel.dispatch.net;

import android.util.Pair;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.DbUtils;
import com.sylarel.dispatch.database.IdsDatabase;
import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.net.models.DtoJob;
import com.sylarel.dispatch.net.models.DtoJobAssignment;
import com.sylarel.dispatch.net.models.DtoResource;
import com.sylarel.dispatch.net.models.DtoUser;
import com.sylarel.dispatch.net.models.DtoUserGroup;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.provider.DataContract.Contract;
import com.sylarel.dispatch.provider.DataContract.EntityColumns;
import com.sylarel.dispatch.values.JobType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class GetResponseTransformerUtils {

	/**
	 * Each contract key is matched to its response list. Keys with no branch, and lists that are
	 * null or empty, emit nothing. For example, 2 users and an empty group list produce two User
	 * pairs and no Group pairs, in processing order.
	 */
	public static Observable<Dto> collect(final DtoGetResponse response) {
		return Observable.from(DataContract.processingOrder)
				.flatMap(new Func1<DataContract.Contract, Observable<Dtos>>() {
					@Override
					public Observable<Dtos> call(final DataContract.Contract key) {
						// Stays null when the key has no branch here, which leads to
						// Observable.empty below rather than a null item.
						Dtos resources = null;
						if (key.equals(DataContract.Organization)) {
							resources = new Dtos(DataContract.Organization, response.getOrganizations());
						} else if (key.equals(DataContract.User)) {
							resources = new Dtos(DataContract.User, response.getUsers());
						} else if (key.equals(DataContract.Group)) {
							resources = new Dtos(DataContract.Group, response.getGroups());
						} else if (key.equals(DataContract.GroupMember)) {
							resources = new Dtos(DataContract.GroupMember, response.getUserGroups());
						} else if (key.equals(DataContract.Job)) {
							resources = new Dtos(DataContract.Job, response.getJobs());
						} else if (key.equals(DataContract.Place)) {
							resources = new Dtos(DataContract.Place, response.getPlaces());
						} else if (key.equals(DataContract.JobAssignment)) {
							resources = new Dtos(DataContract.JobAssignment, response.getJobAssignments());
						} else if (key.equals(DataContract.Asset)) {
							resources = new Dtos(DataContract.Asset, response.getAssets());
						} else if (key.equals(DataContract.Note)) {
							resources = new Dtos(DataContract.Note, response.getNotes());
						} else if (key.equals(DataContract.Label)) {
							resources = new Dtos(DataContract.Label, response.getLabels());
						} else if (key.equals(DataContract.UserLabel)) {
							resources = new Dtos(DataContract.UserLabel, response.getUserLabels());
						} else if (key.equals(DataContract.PlaceLabel)) {
							resources = new Dtos(DataContract.PlaceLabel, response.getPlaceLabels());
						} else if (key.equals(DataContract.JobLabel)) {
							resources = new Dtos(DataContract.JobLabel, response.getJobLabels());
						}
						if (resources != null) {
							return Observable.just(resources);
						}
						return Observable.empty();
					}
				}).filter(new Func1<Dtos, Boolean>() {
					@Override
					public Boolean call(Dtos dtoResources) {
						// Drops tables whose list was null or empty, so the flattening step never
						// iterates a null list.
						return dtoResources.second != null && !dtoResources.second.isEmpty();
					}
				}).flatMap(new Func1<Dtos, Observable<Dto>>() {
					@Override
					public Observable<Dto> call(final Dtos dtoResources) {
						final ArrayList<Dto> dtos = new ArrayList<>();
						// Observable.from over a list emits synchronously on subscribe, so dtos is
						// fully filled before it is returned.
						Observable.from(dtoResources.second).subscribe(new Action1<DtoResource>() {
							@Override
							public void call(DtoResource dtoResource) {
								dtos.add(new Dto(dtoResources.first, dtoResource));
							}
						});
						return Observable.from(dtos);
					}
				});
	}

	/**
	 * The Dates instance is passed to every record's createContentValues, so each Dao is built
	 * with the same Dates.
	 */
	public static Func1<Dto, Observable<DbUtils.Dao>> toDao(final Dates dates) {
		return new Func1<Dto, Observable<DbUtils.Dao>>() {
			@Override
			public Observable<DbUtils.Dao> call(Dto dto) {
				DbUtils.Dao dao = new DbUtils.Dao(dto.getTable(), dto.getDto().createContentValues(dates));
				return Observable.just(dao);
			}
		};
	}

	/**
	 * Jobs pass only if their type is in JobType.VALID_TYPES, and only passing jobs have their
	 * server id recorded. An assignment passes if its job id was recorded or the lookup already
	 * holds that job. For example, a rejected job 7 leaves its assignments dropped unless job 7 is
	 * already stored. Every other table passes unchanged.
	 */
	public static Func1<Dto, Boolean> routes(final IdsDatabase.Lookup lookup) {
		return new Func1<Dto, Boolean>() {
			// Holds the ids of jobs accepted so far in this instance's stream.
			private final Set<Long> jobIds = new HashSet<>();

			@Override
			public Boolean call(Dto dto) {
				boolean valid = true;
				if (DataContract.Job.equals(dto.getTable())) {
					final DtoJob job = (DtoJob) dto.getDto();
					if (JobType.VALID_TYPES.contains(job.getType())) {
						jobIds.add(job.getServerId());
					} else {
						valid = false;
					}
				} else if (DataContract.JobAssignment.equals(dto.getTable())) {
					final DtoJobAssignment assignment = (DtoJobAssignment) dto.getDto();
					final long jobId = assignment.getServerJobId();
					valid = jobIds.contains(jobId) || lookup.containsServerId(DataContract.Job, jobId);
				}
				return valid;
			}
		};
	}

	/**
	 * Every user passes and has its server id recorded. A group membership passes only if its user
	 * id was recorded earlier or is already stored. All other tables pass.
	 */
	public static Func1<Dto, Boolean> uselessGroups(final IdsDatabase.Lookup lookup) {
		return new Func1<Dto, Boolean>() {
			private final Set<Long> userServerIds = new HashSet<>();

			@Override
			public Boolean call(Dto dto) {
				boolean valid = true;
				if (DataContract.User.equals(dto.getTable())) {
					final DtoUser user = (DtoUser) dto.getDto();
					userServerIds.add(user.getServerId());
				} else if (DataContract.GroupMember.equals(dto.getTable())) {
					final DtoUserGroup userGroup = (DtoUserGroup) dto.getDto();
					final long userId = userGroup.getUserId();
					valid = userServerIds.contains(userId) || lookup.containsServerId(DataContract.User, userId);
				}
				return valid;
			}
		};
	}

	/**
	 * A single record paired with the table contract it is written to.
	 */
	static class Dto extends Pair<DataContract.Contract<? extends EntityColumns>, DtoResource> {

		/**
		 * Constructor for a Pair.
		 *
		 * @param first  the first object in the Pair
		 * @param second the second object in the pair
		 */
		public Dto(final Contract<? extends EntityColumns> first, final DtoResource second) {
			super(first, second);
		}

		public Contract<? extends EntityColumns> getTable() {
			return first;
		}

		public DtoResource getDto() {
			return second;
		}
	}

	/**
	 * A table contract paired with every record of that table from one response. The list may be
	 * null or empty.
	 */
	static class Dtos extends Pair<DataContract.Contract<? extends EntityColumns>, List<? extends DtoResource>> {

		/**
		 * Constructor for a Pair.
		 *
		 * @param first  the first object in the Pair
		 * @param second the second object in the pair
		 */
		public Dtos(final Contract<? extends EntityColumns> first, final List<? extends DtoResource> second) {
			super(first, second);
		}

		public Contract<? extends EntityColumns> getTable() {
			return first;
		}
	}
}
