package io.swagger.client.api;

import io.swagger.client.model.Account;

import s3.HttpGet;
import s3.Path;

import t3.Call;

public interface AccountsApi {
  /**
   * Uses the plural "accounts/" prefix, which is separate from the "account/" paths in AccountApi.
   */
  @HttpGet("accounts/{accountId}/")
  Call<Account> accountsAccountIdGet(
    @Path("accountId") Long accountId
  );
  
}
