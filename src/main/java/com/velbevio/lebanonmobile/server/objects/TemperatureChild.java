package com.velbevio.lebanonmobile.server.objects;

import java.io.Serializable;

/**
 * A temperature in one unit system.
 */
public class TemperatureChild implements Serializable {

   private double Value;
   private String Unit;
   private int UnitType;

   public double getValue() {
      return Value;
   }
}
