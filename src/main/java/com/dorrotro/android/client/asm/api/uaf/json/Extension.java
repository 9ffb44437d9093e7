/*
 * Holds one extension as an id, a data string and a must-understand flag, with the fields exposed
 * to Gson for JSON mapping. The no-arg constructor leaves every field null, so isValid reports
 * false until all three are filled in.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.extension.IExtension;

public class Extension implements IExtension
{
  @Expose
  public String  id;

  @Expose
  public String  data;

  @Expose
  public Boolean fail_if_unknown;
  
  /**
   * Constructor
   * @param id - extension identifier
   * @param data - extension information
   * @param failIfUnknown - true if the extension must be understood  
   */
  public Extension(String id, String data, boolean failIfUnknown)
  {
    this.id = id;
    this.data = data;
    // The primitive flag is boxed so a null field can mean "absent" after deserialization.
    this.fail_if_unknown = Boolean.valueOf(failIfUnknown);
  }  

  @Override
  public boolean isFailIfUnknown()
  {
    // Auto-unboxing throws NullPointerException when the field is null, as after the no-arg
    // constructor.
    return fail_if_unknown;
  }

  public boolean isValid()
  {
    // The id must hold 1 to 32 characters, so an empty id or a 33-character id fails; empty data
    // is still accepted.
    boolean isValid =      
        (this.id!=null && !this.id.isEmpty() && this.id.length() <= 32) &&
        (this.data!=null)&&       
        (this.fail_if_unknown!=null);  
    
    return isValid;
  }

  public Extension(){}

  @Override
  public String getData()
  {
    return data;
  }

  @Override
  public String getId()
  {
    return id;
  }
}
