package io.swagger.client.api;

import io.swagger.client.model.ListAppHostApiResp;

import s3.HttpGet;
import s3.Path;
import s3.Query;

import t3.Call;

public interface NetcafeApi {
  /**
   * Lists the app hosts of one netcafe, paged by offset and limit and filtered by role.
   */
  @HttpGet("netcafe/{netcafeId}/apphost/")
  Call<ListAppHostApiResp> netcafeNetcafeIdApphostGet(
    @Path("netcafeId") Long netcafeId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );
  
}
