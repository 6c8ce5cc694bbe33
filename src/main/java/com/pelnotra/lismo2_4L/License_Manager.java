/*
 * Static accessors for two process-wide native values, each typed as an opaque pointer to a
 * guarded map from strings to void pointers. Setters pass the wrapper's address, and getters wrap
 * the returned address in a new object on each call.
 */
package com.pelnotra.lismo2_4L;

public class License_Manager {
  public static void setDelayThread(SWIGTYPE_p_GuardedMapT_std__string_void_p_t value) {
    LismoDll.getInstance().getLm().delayThreadSet(SWIGTYPE_p_GuardedMapT_std__string_void_p_t.getCPtr(value));
  }

  public static SWIGTYPE_p_GuardedMapT_std__string_void_p_t getDelayThread() {
    return new SWIGTYPE_p_GuardedMapT_std__string_void_p_t(LismoDll.getInstance().getLm().delayThreadGet(), true);
  }

  public static void setDelayEvent(SWIGTYPE_p_GuardedMapT_std__string_void_p_t value) {
    LismoDll.getInstance().getLm().delayEventSet(SWIGTYPE_p_GuardedMapT_std__string_void_p_t.getCPtr(value));
  }

  public static SWIGTYPE_p_GuardedMapT_std__string_void_p_t getDelayEvent() {
    return new SWIGTYPE_p_GuardedMapT_std__string_void_p_t(LismoDll.getInstance().getLm().delayEventGet(), true);
  }

}
