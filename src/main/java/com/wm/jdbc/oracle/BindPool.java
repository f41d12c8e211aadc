/*
 * Keeps a growable array of BindParameter objects that are reused from one execution to the next.
 * nextBinding hands out the next slot, either reusing the object already there after clearing its
 * value fields or making a new one. clearBindings releases any locators and rewinds the count
 * without dropping the objects, so the next round of nextBinding calls gets them back.
 */
package com.wm.jdbc.oracle;

public class BindPool
{
  private static String footprint = "$Revision: #3 $";
  public BindParameter[] bindings = null;
  
  private int count;
  
  /**
   * Errors from release are ignored, and the locator is cleared so a later clear does not release
   * it again.
   */
  public void clearBindings() {
    for (int i = 0; i < this.count; i++) {
      BindParameter binding = this.bindings[i];
      if (binding.locator != null) {
        try {
          binding.locator.release(false);
        }
        catch (Exception exception) {}
        binding.locator = null;
      } 
    } 
    this.count = 0;
  }
  
  // Reuses a previously allocated binding when one is available.
  public BindParameter nextBinding() {
    BindParameter binding = null;
    if (this.bindings == null) {
      this.bindings = new BindParameter[5];
      binding = new BindParameter();
    } else if (this.count >= this.bindings.length) {
      grow();
      binding = new BindParameter();
    } else {
      binding = this.bindings[this.count];
      if (binding == null) {
        binding = new BindParameter();
      } else {
        // Only the value source fields are reset here; the type and size fields are expected to be
        // refilled, for example by initialize.
        binding.accessor = null;
        binding.stringValue = null;
        binding.nullFlag = false;
      } 
    } 
    this.bindings[this.count++] = binding;
    return binding;
  }
  
  public boolean isEmpty() {
    if (this.bindings == null || this.count == 0) {
      return true;
    }
    return false;
  }
  
  public void grow() {
    if (this.bindings == null) {
      this.bindings = new BindParameter[5];
    } else {
      BindParameter[] grown = new BindParameter[this.count + 5];
      for (int i = 0; i < this.count; i++) {
        grown[i] = this.bindings[i];
      }
      this.bindings = grown;
    } 
  }
  
  public int size() {
    if (this.bindings == null) {
      return 0;
    }
    return this.count;
  }
}
