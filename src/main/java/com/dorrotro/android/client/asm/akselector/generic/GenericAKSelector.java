/*
 * Builds an IAuthenticatorKernel for the selector by loading two classes by name, so this code
 * needs neither class at compile time. init first constructs the crypto layer from the context,
 * matcher, mode and AAID info, then passes it with the descriptor to the kernel's two-argument
 * constructor. The full constructor runs init in KS mode; the no-arg constructor skips init, so
 * getAuthenticatorKernel returns null until a subclass calls init. Every reflection failure is
 * rethrown as IllegalArgumentException with the cause kept.
 */
package com.dorrotro.android.client.asm.akselector.generic;

import android.content.Context;

import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * GenericAKSelector - Generic implementation for IAKSelector
 */
public class GenericAKSelector implements IAKSelector {  
  
  /**
   * Set only by init; stays null when the no-arg constructor is used and init is never called.
   */
  private IAuthenticatorKernel authenticatorKernel=null;
  
  /**
   * Constructor
   */
  public GenericAKSelector(){
    
  }
  
  /**
   * Constructor
   * @param context - Application Context
   * @param protocolType - Protocol type. 
   * @param authenticatorDescriptor - Authenticator Descriptor
   * @param matcher - IMatcher
   * @param aaidInfo - aaid Information
   */
  public GenericAKSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher matcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo){
    // Subclasses can call init themselves to choose a different AkMode; this constructor always
    // uses KS.
    init(context, protocolType, authenticatorDescriptor, matcher, KSUtils.AkMode.KS, aaidInfo);
  }
  
  /**
   * Internal initialization
   * @param context - Application Context
   * @param protocolType - Protocol type. 
   * @param authenticatorDescriptor - Authenticator Descriptor
   * @param matcher - IMatcher
   * @param akMode - AkMode
   * @param aaidInfo - aaid Information
   */
  protected void init(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher matcher, KSUtils.AkMode akMode,  IAuthenticatorDescriptor.AAIDInfo aaidInfo){
    // The crypto layer and the kernel are loaded by reflection
    ICryptoLayer cryptoLayer;    
    // Cleared first, so a failed init leaves the field null rather than holding an earlier kernel.
    authenticatorKernel = null;
    Object params[];
    
    try{      
      Class<?> KsUafCryptoLayer = Class.forName("com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer");
      // The parameter types must match a public constructor exactly, in this order, or
      // NoSuchMethodException is raised and rethrown below.
      Constructor<?> ptcr = KsUafCryptoLayer.getConstructor(new Class[]{Context.class, IMatcher.class, KSUtils.AkMode.class, IAuthenticatorDescriptor.AAIDInfo.class});
      cryptoLayer = (ICryptoLayer)ptcr.newInstance(context, matcher, akMode, aaidInfo);      
      // Constructor arguments for the kernel, in the order of the signature looked up at the
      // kernel constructor step.
      params = new Object[]{cryptoLayer, authenticatorDescriptor};      
    }catch(NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e){
       throw new IllegalArgumentException("Failed to create com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer", e); 
    }    
    
    // This catch also takes RuntimeException, so a ClassCastException from the cast to
    // IAuthenticatorKernel surfaces as IllegalArgumentException too.
    try{
      Class<?> KsUafAuthenticatorKernel = Class.forName("com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel");
      Constructor<?> ptcr = KsUafAuthenticatorKernel.getConstructor(new Class[]{ICryptoLayer.class, IAuthenticatorDescriptor.class});
      // newInstance receives the array as its varargs, so each element becomes one constructor
      // argument.
      authenticatorKernel = (IAuthenticatorKernel)ptcr.newInstance(params);
    }catch(RuntimeException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e){
      throw new IllegalArgumentException("Failed to create com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel", e);
    }    
  }

  @Override
  public IAuthenticatorKernel getAuthenticatorKernel() {   
    // Returns the same instance on every call; it is built once per init.
    return authenticatorKernel;    
  }
}
