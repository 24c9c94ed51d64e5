/*
 * Builds a HashMap from alternating keys and values; for example, createMap("a", 1, "b", 2) maps a
 * to 1 and b to 2.
 */
package com.garvefen.imstuck.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
  
  public static Map createMap(Object... objs) {
    
    Map map = new HashMap();
    for (int idx=0; idx<objs.length; idx+=2) {
      map.put(objs[idx], objs[idx+1]);
    }
    return map;
  }

}
