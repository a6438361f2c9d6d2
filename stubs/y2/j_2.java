// Stand-in (stubs/) for Firebase Remote Config's settings, under the obfuscated names the code calls.
package y2;

public class j_2 {
  final long minimumFetchIntervalInSeconds;

  j_2(long minimumFetchIntervalInSeconds) {
    this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
  }

  public static class b_2 {
    private long minimumFetchIntervalInSeconds = 43200;

    // setMinimumFetchIntervalInSeconds
    public b_2 e(long seconds) {
      minimumFetchIntervalInSeconds = seconds;
      return this;
    }

    // build
    public j_2 c() {
      return new j_2(minimumFetchIntervalInSeconds);
    }
  }
}
