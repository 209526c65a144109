/*
 * Holds connection credentials set through a fluent Builder. The built object keeps a reference to
 * that builder, and every getter reads its value from it.
 */
package com.cydalor.axmobility.android.utils;

import java.io.Serializable;

/**
 * class to hold connection credentials, created through {@link Builder}
 */
public final class UserCredentials implements Serializable {

  /**
   * Shared, not copied: calling a with-method on the same builder after build changes what this
   * object returns.
   */
  private Builder builder;

  private UserCredentials(final Builder builder) {
    this.builder = builder;
  }

  /**
   * Unset fields stay at Java defaults, null for strings and 0 for port and keepAlive; no value is
   * validated. It is Serializable so credentials serialize together with it.
   */
  public static class Builder implements Serializable {
    String username;
    String password;
    String domain;
    String host;
    String resource;
    int port;
    int keepAlive;

    public Builder withUsername(final String username) {
      this.username = username;
      return this;
    }

    public Builder withPassword(final String password) {
      this.password = password;
      return this;
    }

    public Builder withDomain(final String domain) {
      this.domain = domain;
      return this;
    }

    public Builder withHost(final String host) {
      this.host = host;
      return this;
    }

    public Builder withResource(final String resource) {
      this.resource = resource;
      return this;
    }

    public Builder withPort(final int port) {
      this.port = port;
      return this;
    }

    public Builder withKeepAlive(final int keepAlive) {
      this.keepAlive = keepAlive;
      return this;
    }

    /**
     * Each call wraps the same builder, so several built objects share one set of values.
     */
    public UserCredentials build() {
      return new UserCredentials(this);
    }
  }

  public String getUsername() {
    return builder.username;
  }

  public String getPassword() {
    return builder.password;
  }

  public String getDomain() {
    return builder.domain;
  }

  public String getHost() {
    return builder.host;
  }

  public String getResource(){ return builder.resource; }

  public int getPort() {
    return builder.port;
  }

  public int getKeepAlive() {
    return builder.keepAlive;
  }
}
