/*
 * Represents a major.minor version with nullable Short parts so an absent value can be detected.
 * Equality, ordering and hashing all derive from the two parts: equals uses compareTo, and
 * hashCode uses the "major.minor" text, which is the same for any two equal versions.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.Logger;

/**
 * Version
 */
public class Version implements Comparable<Version>{
  /**
   * Both are null after the no-arg constructor; call isValid before comparing such a version.
   */
  @Expose public final Short major, minor;
  
  /**
   * Constructor
   */
  public Version(){
    major = null;
    minor = null;
  }
  
  /**
   * Constructor
   * @param major - major version
   * @param minor - minor version
   */
  public Version(short major, short minor) {
      this.major = major;
      this.minor = minor;
  }

  @Override
  public boolean equals(Object obj) {
      // Any non-Version argument, including null, gives false.
      return obj instanceof Version && (compareTo((Version)obj) == 0);
  }

  @Override
  public int hashCode() { return toString().hashCode(); }

  @Override
  public String toString() { return major + "." + minor; }

  @Override
  public int compareTo(Version another) {
      // Short values widen to int before subtracting, so the result cannot overflow; 1.2 against
      // 1.5 gives -3, and 2.0 against 1.9 gives 1 because the majors differ.
      return (major.equals(another.major) ? minor - another.minor : major - another.major);
  }
  
  /**
   * Version validation
   * @return true if both major and minor are set
   */
  public boolean isValid(){
    if(major == null || minor == null){
      Logger.e("Version", "Major or minor version is incorrect.");
      return false;
    }
    
    return true;
  }
}
