/*
 * Reply to creating an app host: a result string, the created AppHost and a msg text, each null
 * when its key is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAppHostApiResp implements Serializable {
  @JsonProperty("result")
  private String result;

  @JsonProperty("apphost")
  private AppHost apphost;

  @JsonProperty("msg")
  private String msg;

  public String getResult() {
    return result;
  }

  public AppHost getApphost() {
    return apphost;
  }

  public String getMsg() {
    return msg;
  }
}
