/*
 * Request body for registering: phone, password, a code and a session id, set through setters only
 * and serialized from the annotated fields.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Registration implements Serializable {
  @JsonProperty("phone")
  private String phone;

  @JsonProperty("password")
  private String password;

  /**
   * code and sessionid are plain strings; this class checks neither their format nor that both are
   * set.
   */
  @JsonProperty("code")
  private String code;

  @JsonProperty("sessionid")
  private String sessionid;

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setSessionid(String sessionid) {
    this.sessionid = sessionid;
  }
}
