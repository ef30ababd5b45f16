/*
 * Plain holder for a cert token, its signature and an expiry time, all stored as strings with a
 * getter and setter each. Nothing here parses or checks the values.
 */
package com.melrerex.gzmetro.module.Identefy.model;

public class WiiTokenBean {

  private String expireTimeMs;
  private String certToken;
  private String certTokenSignature;

  public String getExpireTimeMs() {
    return expireTimeMs;
  }

  public void setExpireTimeMs(String expireTimeMs) {
    this.expireTimeMs = expireTimeMs;
  }

  public String getCertToken() {
    return certToken;
  }

  public void setCertToken(String certToken) {
    this.certToken = certToken;
  }

  public String getCertTokenSignature() {
    return certTokenSignature;
  }

  public void setCertTokenSignature(String certTokenSignature) {
    this.certTokenSignature = certTokenSignature;
  }
}
