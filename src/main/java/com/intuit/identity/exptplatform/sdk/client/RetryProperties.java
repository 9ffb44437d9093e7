/*
 * Holds the retry and circuit-breaker settings and checks them once, when an instance is built.
 * The nested builder is also what Jackson uses to deserialize instances, so JSON input goes
 * through the same checks. For the time unit and the two enable flags, the builder records whether
 * a value was given and falls back to seconds, true and true if not. The private constructor
 * copies all nine values and then validates each enabled feature. The setters assign directly and
 * run no checks. toBuilder feeds the current values back into a builder so a modified copy is
 * validated again.
 */
package com.intuit.identity.exptplatform.sdk.client;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.internal.util.Assert;

/**
 * the properties for configuring the {@link RetryPolicy} and/or {@link CircuitBreaker}
 */
@JsonDeserialize(builder = RetryProperties.RetryPropertiesBuilder.class)
@JsonPropertyOrder(alphabetic = true)
public class RetryProperties {

  /**
   * retry policy properties
   */
  TimeUnit timeUnit = TimeUnit.SECONDS;

  /**
   * When true, the constructor requires retryCount, initialRetryStartingDelay and
   * maxTimeSpentOnRetries to be non-null and valid.
   */
  boolean enableRetries = true;

  /**
   * Must be greater than 0 when retries are enabled; may stay null otherwise.
   */
  Integer retryCount;

  /**
   * Counted in timeUnit; when retries are enabled it must be positive and strictly below
   * maxTimeSpentOnRetries.
   */
  Integer initialRetryStartingDelay;

  Integer maxTimeSpentOnRetries;

  /**
   * circuit breaker properties
   */
  boolean enableCircuitBreaker = true;

  /**
   * When the breaker is enabled, the constructor only checks that this is positive; it is not
   * converted through timeUnit.
   */
  Integer circuitBreakerWaitDuration;

  /**
   * Valid range is 1 to 100 inclusive when the breaker is enabled.
   */
  Integer circuitBreakerFailureThresholdPercentage;

  Integer circuitBreakerExecutionThreshold;

  /**
   * A null timeUnit is rejected even if both features are disabled. Values for a disabled feature
   * are stored without any check.
   */
  private RetryProperties(TimeUnit timeUnit,
                  boolean enableRetries,
                  Integer retryCount,
                  Integer initialRetryStartingDelay,
                  Integer maxTimeSpentOnRetries,
                  boolean enableCircuitBreaker,
                  Integer circuitBreakerWaitDuration,
                  Integer circuitBreakerFailureThresholdPercentage,
                  Integer circuitBreakerExecutionThreshold)
      throws NullPointerException, IllegalArgumentException, IllegalStateException {
    this.timeUnit = Objects.requireNonNull(timeUnit);

    this.enableRetries = enableRetries;
    this.retryCount = retryCount;
    this.initialRetryStartingDelay = initialRetryStartingDelay;
    this.maxTimeSpentOnRetries = maxTimeSpentOnRetries;

    this.enableCircuitBreaker = enableCircuitBreaker;
    this.circuitBreakerWaitDuration = circuitBreakerWaitDuration;
    this.circuitBreakerFailureThresholdPercentage = circuitBreakerFailureThresholdPercentage;
    this.circuitBreakerExecutionThreshold = circuitBreakerExecutionThreshold;

    // Example with SECONDS, delay 2 and max 30: 2,000,000,000 ns < 30,000,000,000 ns, so it
    // passes. A delay of 30 with a max of 30 fails because the comparison is strict.
    if (this.isEnableRetries()) {
      Assert.notNull(retryCount, "retryCount");
      Assert.notNull(initialRetryStartingDelay, "initialRetryStartingDelay");
      Assert.notNull(maxTimeSpentOnRetries, "maxTimeSpentOnRetries");
      // This unit check also runs in the circuit-breaker branch, so it applies if either feature
      // is on. With both off, any non-null unit such as HOURS is accepted.
      Assert.isTrue(this.timeUnit == TimeUnit.MILLISECONDS || this.timeUnit == TimeUnit.SECONDS
              || this.timeUnit == TimeUnit.MINUTES,
          "The unit of time must be minutes, seconds, or milliseconds");
      // TimeUnit.toNanos saturates at Long.MAX_VALUE. In MINUTES, any value above about
      // 153,722,867 converts to the same number, so two such values compare as equal in the
      // delay-versus-max check.
      Assert.isTrue((this.timeUnit.toNanos(this.initialRetryStartingDelay)) > 0, "The delay must be greater than 0");
      Assert.isTrue(this.timeUnit.toNanos(this.maxTimeSpentOnRetries) > 0,
          "The max time spent on retries delay must be greater than 0");
      Assert.isTrue(this.timeUnit.toNanos(this.initialRetryStartingDelay) < this.timeUnit.toNanos(this.maxTimeSpentOnRetries),
          "The delay must be less than the maximum time spent on retries");
      // retryCount was already checked for null above, so unboxing it here cannot throw
      // NullPointerException.
      Assert.isTrue(this.retryCount > 0, "The retry count must be greater than 0");
    }
    if (this.isEnableCircuitBreaker()) {
      Assert.notNull(this.circuitBreakerWaitDuration, "circuitBreakerWaitDuration");
      Assert.notNull(this.circuitBreakerFailureThresholdPercentage, "circuitBreakerFailureThresholdPercentage");
      Assert.notNull(this.circuitBreakerExecutionThreshold, "circuitBreakerExecutionThreshold");

      Assert.isTrue(this.timeUnit == TimeUnit.MILLISECONDS || this.timeUnit == TimeUnit.SECONDS
              || this.timeUnit == TimeUnit.MINUTES,
          "The unit of time must be minutes, seconds, or milliseconds");
      // The three notNull checks above make the unboxing in these comparisons non-throwing.
      Assert.isTrue(this.circuitBreakerWaitDuration > 0, "The circuit breaker wait duration must be greater than 0");
      // Example: 101 fails this check, 0 fails the next one, and 100 passes both.
      Assert.isTrue(this.circuitBreakerFailureThresholdPercentage <= 100,
          "The failure threshold percentage must be between 1 to 100 (inclusive)");
      Assert.isTrue(this.circuitBreakerFailureThresholdPercentage > 0,
          "The failure threshold percentage must be between 1 to 100 (inclusive)");
      Assert.isTrue(this.circuitBreakerExecutionThreshold > 0, "The minimum number of executions must be greater than 0");
    }
  }

  /**
   * These three methods match the field initializers. build() uses them only when the matching
   * builder flag was never set.
   */
  private static TimeUnit defaultTimeUnit() {
    return TimeUnit.SECONDS;
  }

  private static boolean defaultEnableRetries() {
    return true;
  }

  private static boolean defaultEnableCircuitBreaker() {
    return true;
  }

  /**
   * Keeps the non-null rule the constructor enforces, but revalidates nothing else.
   */
  public void setTimeUnit(TimeUnit timeUnit) {
    this.timeUnit = Objects.requireNonNull(timeUnit);
  }

  public static RetryPropertiesBuilder builder() {
    return new RetryPropertiesBuilder();
  }

  /**
   * Each builder call marks timeUnit and both enable flags as explicitly set, so the copy keeps
   * this instance's values instead of the defaults. Calling build() runs every check again.
   */
  public RetryPropertiesBuilder toBuilder() {
    return new RetryPropertiesBuilder()
        .timeUnit(this.timeUnit)
        .enableRetries(this.enableRetries)
        .retryCount(this.retryCount)
        .initialRetryStartingDelay(this.initialRetryStartingDelay)
        .maxTimeSpentOnRetries(this.maxTimeSpentOnRetries)
        .enableCircuitBreaker(this.enableCircuitBreaker)
        .circuitBreakerWaitDuration(this.circuitBreakerWaitDuration)
        .circuitBreakerFailureThresholdPercentage(this.circuitBreakerFailureThresholdPercentage)
        .circuitBreakerExecutionThreshold(this.circuitBreakerExecutionThreshold);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RetryProperties)) return false;
    RetryProperties that = (RetryProperties) o;
    // Compares the same nine values that hashCode hashes. The enum timeUnit can be compared with
    // ==.
    return isEnableRetries() == that.isEnableRetries() && isEnableCircuitBreaker() == that.isEnableCircuitBreaker() && getTimeUnit() == that.getTimeUnit() && Objects.equals(getRetryCount(), that.getRetryCount()) && Objects
        .equals(getInitialRetryStartingDelay(), that.getInitialRetryStartingDelay()) && Objects.equals(getMaxTimeSpentOnRetries(), that.getMaxTimeSpentOnRetries()) && Objects
        .equals(getCircuitBreakerWaitDuration(), that.getCircuitBreakerWaitDuration()) && Objects
        .equals(getCircuitBreakerFailureThresholdPercentage(), that.getCircuitBreakerFailureThresholdPercentage()) && Objects
        .equals(getCircuitBreakerExecutionThreshold(), that.getCircuitBreakerExecutionThreshold());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getTimeUnit(), isEnableRetries(), getRetryCount(), getInitialRetryStartingDelay(), getMaxTimeSpentOnRetries(), isEnableCircuitBreaker(),
        getCircuitBreakerWaitDuration(), getCircuitBreakerFailureThresholdPercentage(), getCircuitBreakerExecutionThreshold());
  }

  @Override
  public String toString() {
    // Uses shortened labels, unlike the builder's toString, which uses the full field names.
    return "RetryProperties(tU=" + timeUnit + ", enableRP=" + enableRetries + ", retryCount=" + retryCount
        + ", delay=" + initialRetryStartingDelay + ", maxRetryTime=" + maxTimeSpentOnRetries + ", enableCB="
        + enableCircuitBreaker + ", cbWait=" + circuitBreakerWaitDuration + ", cbFailPercent="
        + circuitBreakerFailureThresholdPercentage + ", cbExecutions=" + circuitBreakerExecutionThreshold + ")";
  }

  public TimeUnit getTimeUnit() {
    return timeUnit;
  }

  public boolean isEnableRetries() {
    return enableRetries;
  }

  public void setEnableRetries(boolean enableRetries) {
    this.enableRetries = enableRetries;
  }

  public Integer getRetryCount() {
    return retryCount;
  }

  public void setRetryCount(Integer retryCount) {
    this.retryCount = retryCount;
  }

  public Integer getInitialRetryStartingDelay() {
    return initialRetryStartingDelay;
  }

  public void setInitialRetryStartingDelay(Integer initialRetryStartingDelay) {
    this.initialRetryStartingDelay = initialRetryStartingDelay;
  }

  public Integer getMaxTimeSpentOnRetries() {
    return maxTimeSpentOnRetries;
  }

  public void setMaxTimeSpentOnRetries(Integer maxTimeSpentOnRetries) {
    this.maxTimeSpentOnRetries = maxTimeSpentOnRetries;
  }

  public boolean isEnableCircuitBreaker() {
    return enableCircuitBreaker;
  }

  public void setEnableCircuitBreaker(boolean enableCircuitBreaker) {
    this.enableCircuitBreaker = enableCircuitBreaker;
  }

  public Integer getCircuitBreakerWaitDuration() {
    return circuitBreakerWaitDuration;
  }

  public void setCircuitBreakerWaitDuration(Integer circuitBreakerWaitDuration) {
    this.circuitBreakerWaitDuration = circuitBreakerWaitDuration;
  }

  public Integer getCircuitBreakerFailureThresholdPercentage() {
    return circuitBreakerFailureThresholdPercentage;
  }

  public void setCircuitBreakerFailureThresholdPercentage(Integer circuitBreakerFailureThresholdPercentage) {
    this.circuitBreakerFailureThresholdPercentage = circuitBreakerFailureThresholdPercentage;
  }

  public Integer getCircuitBreakerExecutionThreshold() {
    return circuitBreakerExecutionThreshold;
  }

  public void setCircuitBreakerExecutionThreshold(Integer circuitBreakerExecutionThreshold) {
    this.circuitBreakerExecutionThreshold = circuitBreakerExecutionThreshold;
  }

  /**
   * An empty prefix lets Jackson match JSON property names such as retryCount directly to these
   * methods and then call build(). Deserialized objects therefore get the same defaults and
   * validation.
   */
  @JsonPOJOBuilder(withPrefix = "")
  public static class RetryPropertiesBuilder {

    private TimeUnit timeUnit;
    // the *_set flags track whether a value was given; otherwise the defaults apply
    private boolean timeUnit_set;
    /**
     * As a primitive, this field starts as false, so without its set flag build() could not tell
     * "never given" from an explicit false.
     */
    private boolean enableRetries;
    private boolean enableRetries_set;
    private Integer retryCount;
    private Integer initialRetryStartingDelay;
    private Integer maxTimeSpentOnRetries;
    private boolean enableCircuitBreaker;
    private boolean enableCircuitBreaker_set;
    private Integer circuitBreakerWaitDuration;
    private Integer circuitBreakerFailureThresholdPercentage;
    private Integer circuitBreakerExecutionThreshold;

    /**
     * Not public; callers outside the package get a builder through RetryProperties.builder() or
     * toBuilder().
     */
    RetryPropertiesBuilder() {
    }

    /**
     * Passing null here still marks the unit as set, so build() passes null through and the
     * constructor throws instead of using the default.
     */
    public RetryPropertiesBuilder timeUnit(TimeUnit timeUnit) {
      this.timeUnit = timeUnit;
      this.timeUnit_set = true;
      return this;
    }

    public RetryPropertiesBuilder enableRetries(boolean enableRetries) {
      this.enableRetries = enableRetries;
      this.enableRetries_set = true;
      return this;
    }

    /**
     * Numeric values that are never set stay null. That is only an error if the matching feature
     * ends up enabled.
     */
    public RetryPropertiesBuilder retryCount(Integer retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    public RetryPropertiesBuilder initialRetryStartingDelay(Integer initialRetryStartingDelay) {
      this.initialRetryStartingDelay = initialRetryStartingDelay;
      return this;
    }

    public RetryPropertiesBuilder maxTimeSpentOnRetries(Integer maxTimeSpentOnRetries) {
      this.maxTimeSpentOnRetries = maxTimeSpentOnRetries;
      return this;
    }

    public RetryPropertiesBuilder enableCircuitBreaker(boolean enableCircuitBreaker) {
      this.enableCircuitBreaker = enableCircuitBreaker;
      this.enableCircuitBreaker_set = true;
      return this;
    }

    public RetryPropertiesBuilder circuitBreakerWaitDuration(Integer circuitBreakerWaitDuration) {
      this.circuitBreakerWaitDuration = circuitBreakerWaitDuration;
      return this;
    }

    public RetryPropertiesBuilder circuitBreakerFailureThresholdPercentage(Integer circuitBreakerFailureThresholdPercentage) {
      this.circuitBreakerFailureThresholdPercentage = circuitBreakerFailureThresholdPercentage;
      return this;
    }

    public RetryPropertiesBuilder circuitBreakerExecutionThreshold(Integer circuitBreakerExecutionThreshold) {
      this.circuitBreakerExecutionThreshold = circuitBreakerExecutionThreshold;
      return this;
    }

    /**
     * Resolves the defaults for the three flagged values, then delegates every check to the
     * constructor, so a failed check is raised here.
     */
    public RetryProperties build() {
      return new RetryProperties(timeUnit_set ? timeUnit : RetryProperties.defaultTimeUnit(),
          enableRetries_set ? enableRetries : RetryProperties.defaultEnableRetries(),
          retryCount,
          initialRetryStartingDelay,
          maxTimeSpentOnRetries,
          enableCircuitBreaker_set ? enableCircuitBreaker : RetryProperties.defaultEnableCircuitBreaker(),
          circuitBreakerWaitDuration,
          circuitBreakerFailureThresholdPercentage,
          circuitBreakerExecutionThreshold);
    }

    @Override
    public String toString() {
      // Prints the raw fields before defaults apply, so an unset builder shows timeUnit=null and
      // both enable flags as false.
      return "RetryProperties.RetryPropertiesBuilder(timeUnit=" + timeUnit + ", enableRetries=" + enableRetries
          + ", retryCount=" + retryCount + ", initialRetryStartingDelay=" + initialRetryStartingDelay
          + ", maxTimeSpentOnRetries=" + maxTimeSpentOnRetries + ", enableCircuitBreaker="
          + enableCircuitBreaker + ", circuitBreakerWaitDuration=" + circuitBreakerWaitDuration
          + ", circuitBreakerFailureThresholdPercentage=" + circuitBreakerFailureThresholdPercentage
          + ", circuitBreakerExecutionThreshold=" + circuitBreakerExecutionThreshold + ")";
    }
  }

}
