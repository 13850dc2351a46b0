/*
 * Jackson model of an account holding only a balance. Unknown JSON keys are skipped, and the
 * balance is null when absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable {
  @JsonProperty("balance")
  private Double balance;

  public Double getBalance() {
    return balance;
  }
}
