/*
 * Retrofit interface describing the dispatch sync API. The single /api/sync path takes POST, PUT
 * and GET, and job assets are posted under the job's own path. Retrofit builds the implementation
 * at runtime, serializing each @Body argument and converting responses into the declared return
 * types.
 */
package com.sylarel.dispatch.net;

import android.accounts.NetworkErrorException;

import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.net.models.DtoPostRequest;
import com.sylarel.dispatch.net.models.DtoPostResponse;
import com.sylarel.dispatch.net.models.DtoPutRequest;
import com.sylarel.dispatch.net.models.DtoResource;
import com.sylarel.dispatch.net.models.DtoSyncJobAsset;

import org.apache.http.HttpException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DispatchClientService {
    @POST("/api/sync")
    DtoPostResponse postSync(@Body DtoPostRequest dtoPostRequest) throws HttpException, RetrofitError, NetworkErrorException;

    @PUT("/api/sync")
    Response putSync(@Body DtoPutRequest dtoPutRequest) throws HttpException, RetrofitError, NetworkErrorException;

    @GET("/api/sync")
    DtoGetResponse getSync(@Query("updated_after") String lastSync) throws HttpException, RetrofitError, NetworkErrorException;

    /**
     * The jobId fills the path segment, so for jobId 42 the asset is posted to
     * /api/jobs/42/assets.
     */
    @POST("/api/jobs/{jobId}/assets")
    DtoResource postJobAsset(@Path("jobId") long jobId, @Body DtoSyncJobAsset dtoSyncJobAsset)
            throws HttpException, RetrofitError, NetworkErrorException;

}
