/*
 * Holds a native address for a type that has no Java wrapper class; getCPtr returns that address,
 * or 0 when given null.
 */
package com.pelnotra.lismo2_4L;

public class SWIGTYPE_p_GuardedMapT_std__string_void_p_t {
  private long swigCPtr;

  protected SWIGTYPE_p_GuardedMapT_std__string_void_p_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_GuardedMapT_std__string_void_p_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_GuardedMapT_std__string_void_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
