/*
 * Holds qualification flags as an int bit mask, where -1 means nothing has been recorded yet.
 */
package com.intuit.identity.exptplatform.assignment.util;

public class QualificationInfoBits
{
   int value = -1;
    
    @Override
    public String toString()
    {
        return "QualificationInfoBits{"
                + "value=" + value
                + "}";
    }
    
    public int get ()
    {
        return value;
    }
    
    /**
     * From -1 or 0 a bit replaces the value, and once the value is positive each bit is ORed in:
     * setBit(4) then setBit(2) gives 6.
     */
    public void setBit(int bit)
    {
       if(bit == 0 && value <= 0) {
           value = 0;
       } else {
           if(value > 0)   { 
              value = value | bit; 
           }
           else {
               value = bit;
           }
       }
    }
    
    public void unsetBit(int bit) 
    {
        if(value > 0)   { 
            value = value & ~bit;
        }
    }   
}
