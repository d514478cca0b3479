/*
 * Client for the sync endpoints and job asset uploads that forwards each call to
 * DispatchClientService and adapts the arguments and results. Before the GET, a last-sync
 * timestamp is formatted into a date string. The PUT response is reduced to a boolean success
 * flag, while the other calls return the service's models unchanged. setHeaderToken stores the
 * auth token in the injected ApiHeaders.
 */
package com.sylarel.dispatch.net;

import android.accounts.NetworkErrorException;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.net.models.DtoPostRequest;
import com.sylarel.dispatch.net.models.DtoPostResponse;
import com.sylarel.dispatch.net.models.DtoPutRequest;
import com.sylarel.dispatch.net.models.DtoResource;
import com.sylarel.dispatch.net.models.DtoSyncJobAsset;

import javax.inject.Inject;

import org.apache.http.HttpException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DispatchClient {
    private final DispatchClientService service;
    private final ApiHeaders apiHeaders;
    private final Dates dates;

    @Inject
    public DispatchClient(DispatchClientService service, ApiHeaders apiHeaders, Dates dates) {
        this.service = service;
        this.apiHeaders = apiHeaders;
        this.dates = dates;
    }

    public DtoResource postJobAsset(long jobId, DtoSyncJobAsset dtoSyncJobAsset)
            throws HttpException, RetrofitError, NetworkErrorException {

        DtoResource dtoResource = service.postJobAsset(jobId, dtoSyncJobAsset);
        return dtoResource;
    }

    public DtoPostResponse postSync(DtoPostRequest dtoPostRequest) throws HttpException, RetrofitError, NetworkErrorException {
        DtoPostResponse response = this.service.postSync(dtoPostRequest);
        return response;
    }

    public boolean putSync(DtoPutRequest dtoPutRequest) throws HttpException, RetrofitError, NetworkErrorException {
        Response response = this.service.putSync(dtoPutRequest);
        // Only 200 and 204 count as success, so any other status that reaches this line, such as
        // 201, yields false.
        return (response.getStatus() == 200 || response.getStatus() == 204);
    }

    public DtoGetResponse getSync(Long lastSync) throws HttpException, RetrofitError, NetworkErrorException {
        // A null lastSync leaves this null; Retrofit leaves null query values out of the URL, so
        // the request then carries no updated_after filter.
        String lastSyncDate = null;

        if (lastSync != null)
            lastSyncDate = this.dates.format(Dates.DateTime, lastSync);

        DtoGetResponse dtoGetResponse = this.service.getSync(lastSyncDate);
        return dtoGetResponse;
    }

    public void setHeaderToken(String token) {
        apiHeaders.setToken(token);
    }
}
