/*
 * One Retrofit GET listing the app hosts of a netcafe, paged by offset and limit and filtered by
 * role; null query values are omitted.
 */
package io.swagger.client.api;

import io.swagger.client.model.ListAppHostApiResp;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface NetcafeApi {
  @GET("netcafe/{netcafeId}/apphost/")
  Observable<ListAppHostApiResp> netcafeNetcafeIdApphostGet(
    @Path("netcafeId") Long netcafeId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );
  
}
