// Stand-in (stubs/) for AppsFlyer's DeepLinkResult.
package com.appsflyer.deeplink;

public class DeepLinkResult {
  public enum Status { FOUND, NOT_FOUND, ERROR }

  /** Why a deep link could not be read; toString gives the message. */
  public record Error(String message) {
    @Override
    public String toString() {
      return message;
    }
  }

  private final Status status;
  private final DeepLink deepLink;
  private final Error error;

  public DeepLinkResult(Status status, DeepLink deepLink, Error error) {
    this.status = status;
    this.deepLink = deepLink;
    this.error = error;
  }

  public Status getStatus() {
    return status;
  }

  public DeepLink getDeepLink() {
    return deepLink;
  }

  public Error getError() {
    return error;
  }
}
