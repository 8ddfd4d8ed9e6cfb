// Stand-in for IronSource's impression data (see IronSource.java).
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
  private final String adUnit;
  private final String adNetwork;
  private final String instanceName;
  private final Double revenue;

  /**
   * Keeps four fields; IronSource's also carries auction id, country, placement and more.
   */
  public ImpressionData(String adUnit, String adNetwork, String instanceName, Double revenue) {
    this.adUnit = adUnit;
    this.adNetwork = adNetwork;
    this.instanceName = instanceName;
    this.revenue = revenue;
  }

  public String getAdUnit() {
    return adUnit;
  }

  public String getAdNetwork() {
    return adNetwork;
  }

  public String getInstanceName() {
    return instanceName;
  }

  public Double getRevenue() {
    return revenue;
  }
}
