/*
 * One Retrofit GET that loads an Account by id into an Observable; Retrofit rejects a null id for
 * the path.
 */
package io.swagger.client.api;

import io.swagger.client.model.Account;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface AccountsApi {
  @GET("accounts/{accountId}/")
  Observable<Account> accountsAccountIdGet(
    @Path("accountId") Long accountId
  );
  
}
