/*
 * Serializable pair of TemperatureChild values, one under Metric and one under Imperial, each with
 * a plain getter and setter.
 */
package com.velbevio.lebanonmobile.server.objects;

import java.io.Serializable;

public class TemperatureParent implements Serializable {
   private TemperatureChild Metric;
   private TemperatureChild Imperial;

   public TemperatureChild getMetric() {
      return Metric;
   }

   public void setMetric(TemperatureChild metric) {
      this.Metric = metric;
   }

   public TemperatureChild getImperial() {
      return Imperial;
   }

   public void setImperial(TemperatureChild imperial) {
      this.Imperial = imperial;
   }

}
