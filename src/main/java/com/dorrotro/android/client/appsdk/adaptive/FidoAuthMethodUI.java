/*
 * Drives a FIDO step inside an adaptive authentication flow by passing the server's FIDO message
 * to AppSDK2 and turning the outcome into an OperationState. getInitData accepts only a pending
 * first method. getUpdateData runs a pending method's message locally and stores the reply message
 * back in that method's data. finish sets a flag after which both getInitData and getUpdateData
 * return OP_CANCEL, and it also processes any message still held in the method it is handed.
 */
package com.dorrotro.android.client.appsdk.adaptive;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;
import java.util.List;

public class FidoAuthMethodUI implements IMethodUI
{
	private final ActivityProxy activityProxy;
	private final SessionData sessionData;
	private final HashMap extras;

	/**
	 * Set only by finish and never cleared, so an instance serves one authentication.
	 */
	private boolean finished = false;
	public static final String FIDO_METHOD_TYPE = "FIDO Auth";
	public static final String FIDO_DATA_MESSAGE_KEY = "message";
	public static final String FIDO_DATA_PROTOCOL_KEY = "protocol";

	FidoAuthMethodUI(SessionData sessionData, ActivityProxy activityProxy, HashMap extras)
	{
		this.activityProxy = activityProxy;
		this.extras = extras;
		this.sessionData = sessionData;
	}

	/***
	 * Parses given AdaptiveMethod for FIDO message and returns it.
	 * @param adaptiveMethod AdaptiveMethod with fido message in its data.
	 * @return fido message
	 */
	public static String getFidoMessage(AdaptiveMethod adaptiveMethod)
	{
		// Stays null when the method, its data or the message key is missing, so those three cases
		// return null rather than throwing.
		String message = null;
		if (adaptiveMethod != null)
		{
			if (adaptiveMethod.data != null)
			{
				JsonObject data = new Gson().toJsonTree(adaptiveMethod.data).getAsJsonObject();
				if (data != null)
				{
					if (data.has(FIDO_DATA_MESSAGE_KEY))
					{
						message = data.get(FIDO_DATA_MESSAGE_KEY).getAsString();
					}
				}
			}
		}
		return message;
	}

	@Override
	public OperationState getInitData(List<AdaptiveMethod> adaptiveMethodList, AdaptiveMethod adaptiveMethod, OperationType operationType)
	{
		// Only the first method of the list is examined; any others are ignored.
		AdaptiveMethod currentAdaptiveMethod = adaptiveMethodList.get(0);
		if (!finished)
		{
			// handling just one auth
			if (currentAdaptiveMethod.state.equals("PENDING"))
			{
				// Copies the pending method into the caller-supplied object. A method in any other
				// state, or any call after finish, gives OP_CANCEL.
				adaptiveMethod.copyFrom(currentAdaptiveMethod);
				return OperationState.OP_UPDATE;
			}
		}
		return OperationState.OP_CANCEL;
	}

	@Override
	public void finish(AdaptiveMethod adaptiveMethod)
	{
		// Set before the processing below, so later getInitData and getUpdateData calls return
		// OP_CANCEL even if that processing throws.
		finished = true;
		if (adaptiveMethod != null && adaptiveMethod.data != null)
		{
			String message = adaptiveMethod.data.get(FIDO_DATA_MESSAGE_KEY).getAsString();

			// Same request setup as in getUpdateData, but the response here is discarded, so the
			// outcome of this last message is not reported to the caller.
			AppSDK2.RPData rpData = new AppSDK2.RPData().setCallerActivityProxy(activityProxy).setCheckPolicy(false).setRemote(false);
			AppSDKPlus.initRpDataWithExtras(rpData, extras);

			new AppSDK2(activityProxy.getApplicationContext(), ProtocolType.BOTH).process(rpData, message);
		}
	}

	@Override
	public OperationState getUpdateData(AdaptiveMethod adaptiveMethod)
	{
		// After finish, no more messages are processed.
		if (finished)
			return OperationState.OP_CANCEL;

		// Only a pending method has a FIDO message to process
		switch (adaptiveMethod.state)
		{
			case "SUCCEEDED":
				return OperationState.OP_SUCCESS;
			case "PENDING":
				break;
			default:
				// Any state other than SUCCEEDED or PENDING sends the flow back to initialisation;
				// for example, FAILED gives OP_INIT.
				return OperationState.OP_INIT;
		}

		// Process fido message
		final String message = getFidoMessage(adaptiveMethod);
		try
		{
			AppSDK2.RPData rpData = new AppSDK2.RPData().setCallerActivityProxy(activityProxy).setCheckPolicy(false).setRemote(false);
			AppSDKPlus.initRpDataWithExtras(rpData, extras);
			AppSDK2.ResponseData resp = new AppSDK2(activityProxy.getApplicationContext(), ProtocolType.BOTH).process(rpData, message);
			switch (resp.status)
			{
				case SUCCESS:
					JsonObject data = new JsonObject();
					// The reply replaces the method's whole data, so afterwards it holds only the
					// message key with AppSDK2's reply, not the server's original message.
					data.addProperty(FIDO_DATA_MESSAGE_KEY, resp.message);
					adaptiveMethod.data = data;
					return OperationState.OP_UPDATE;

				// A CANCELED response ends the step as OP_CANCEL rather than as an exception.
				case CANCELED:
					return OperationState.OP_CANCEL;

				default:
					break;
			}
			// Every other status becomes an exception carrying the response's additional data and
			// subsystem. It is caught just below, like any AppSDKException thrown by process.
			throw new AppSDKException(resp.status).setAdditionalData(resp.additionalData).setSubSystem(resp.subSystem);
		}
		catch (AppSDKException e)
		{
			// Attaches the current adaptive method to the exception, then rethrows the same
			// exception.
			AdaptiveErrorInfoHelper.setAdaptiveMethod(e, adaptiveMethod);
			throw e;
		}
	}
	
	@Override
	public SessionData getSessionData()
	{
		return sessionData;
	}
}
