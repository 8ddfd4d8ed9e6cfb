// Stand-in for Google Mobile Ads' paid-event value (see AdView.java).
package com.google.android.gms.ads;

public class AdValue {
  /**
   * Holds only ESTIMATED; Google's also names UNKNOWN, PUBLISHER_PROVIDED and PRECISE.
   */
  public interface PrecisionType {
    int ESTIMATED = 1;
  }

  private final int precisionType;
  private final String currencyCode;
  private final long valueMicros;

  public AdValue(int precisionType, String currencyCode, long valueMicros) {
    this.precisionType = precisionType;
    this.currencyCode = currencyCode;
    this.valueMicros = valueMicros;
  }

  public long getValueMicros() {
    return valueMicros;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public int getPrecisionType() {
    return precisionType;
  }
}
