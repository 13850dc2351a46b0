/*
 * Has no properties; reading any JSON object into it keeps nothing.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewEvent implements Serializable {
}
