package com.dorrotro.android.client.appsdk.adaptive;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.SessionData;

import java.util.HashMap;
import java.util.List;

/**
 * External (non-FIDO) method whose credential is collected by the app through
 * IExternalAuthLiveData. setLiveData must be called before the first init or update, because
 * liveData is used without a null check.
 */
public class ExternalAuthMethodUI extends MethodUI 
{
	public final String EXTERNAL_METHOD_TYPE;
	public final String EXTERNAL_METHOD_NAME;
	private final HashMap userDetails;
	private final SessionData sessionData;

	private IExternalAuthLiveData liveData;
	private AdaptiveMethod currentMethod;

	public static final String USER_VERIFICATION_KEY = "userVerificationData";
	public static final String ERROR_MESSAGE_KEY = "errorMessage";

	public ExternalAuthMethodUI(String methodType, String methodName, HashMap<String, String> userDetails, SessionData sessionData)
	{
		EXTERNAL_METHOD_TYPE = methodType;
		EXTERNAL_METHOD_NAME = methodName;
		this.userDetails = userDetails;
		this.sessionData = sessionData;
	}

	@Override
	public void finish(AdaptiveMethod adaptiveMethod)
	{
		onUICompleted(adaptiveMethod, OperationState.OP_CANCEL);
	}

	@Override
	protected void getInitDataUI(List<AdaptiveMethod> adaptiveMethodList)
	{
		// Only the first method is handled. It is kept so that processCredential can answer it
		// later.
		currentMethod = adaptiveMethodList.get(0);
		JsonObject additionalErrorInfo = null;
		String userVerificationData = null;

		if (currentMethod.data != null)
		{
			// additionalErrorInfo takes precedence. When it is present, userVerificationData is
			// not read even if it is also there.
			if (currentMethod.data.has("additionalErrorInfo"))
			{
				// assign additionalErrorInfo only if current method data
				// contains "additionalErrorInfo"
				additionalErrorInfo = currentMethod.data.get("additionalErrorInfo").getAsJsonObject();
			} else if (currentMethod.data.has(USER_VERIFICATION_KEY))
			{
				// assign userVerificationData only if current method data
				// contains USER_VERIFICATION_KEY
				userVerificationData = currentMethod.data.get(USER_VERIFICATION_KEY).getAsString();
			}
		}

		// userDetails is read under "userName". If that key is missing, null is passed as the user
		// name.
		liveData.onGetCredential((String)userDetails.get("userName"), userVerificationData, additionalErrorInfo);
	}

	@Override
	protected void getUpdateDataUI(AdaptiveMethod currentMethod)
	{
		switch (currentMethod.state)
		{
			case "SUCCEEDED":
				onUICompleted(currentMethod, OperationState.OP_SUCCESS);
				break;
			case "PENDING":
				onUICompleted(currentMethod, OperationState.OP_UPDATE);
				break;
			case "FAILED":
				// report the failure back through onGetCredential with the additional error info
				JsonObject additionalErrorInfo = currentMethod.data != null && currentMethod.data.has("additionalErrorInfo") ? currentMethod.data.get("additionalErrorInfo").getAsJsonObject() : null;
				// A failed attempt does not complete the UI. It asks for the credential again with
				// the error info attached.
				liveData.onGetCredential((String)userDetails.get("userName"), null, additionalErrorInfo);
				break;
			// Any unrecognised state restarts the method with OP_INIT.
			default:
				onUICompleted(currentMethod, OperationState.OP_INIT);
				break;
		}
	}

	public ExternalAuthMethodUI setLiveData(IExternalAuthLiveData liveData)
	{
		this.liveData = liveData;
		return this;
	}

	/**
	 * Reports an external authentication error. Always throws AppSDKException
	 * whose additional data has the following format:
	 *
	 * {
	 *     "additionalErrorInfo": {
	 *         "outcome": "ExternalAuthFailed",
	 *         "errorMessage": additionalErrorInfo
	 *     }
	 * }
	 *
	 * @param additionalErrorInfo error message
	 */
	public void onError(String additionalErrorInfo)
	{
		JsonObject toFail = new JsonObject();
		JsonObject ei = new JsonObject();

		ei.addProperty("outcome", "ExternalAuthFailed");
		ei.addProperty(ERROR_MESSAGE_KEY, additionalErrorInfo);
		toFail.add("additionalErrorInfo", ei);

		throw new AppSDKException(ResultType.FAILURE).setAdditionalData(toFail);
	}

	/**
	 * Called when user input is captured on UI
	 *
	 * @param credential user credential as JSON object
	 * If no method is pending, the operation is completed as canceled.
	 */
	public void processCredential(JsonObject credential)
	{
		if (currentMethod == null)
		{
			// nothing to answer, treat as cancellation
			onUICompleted(null, OperationState.OP_CANCEL);
			return;
		}

		JsonObject respData = new JsonObject();
		respData.add("credential", credential);

		// The method's data is replaced, not merged, so earlier fields such as additionalErrorInfo
		// are dropped from the reply.
		currentMethod.data = respData;
		onUICompleted(currentMethod, OperationState.OP_UPDATE);
	}

	public void processCredential(String credential)
	{
		if (currentMethod == null)
		{
			// nothing to answer, treat as cancellation
			onUICompleted(null, OperationState.OP_CANCEL);
			return;
		}

		JsonObject respData = new JsonObject();
		// Unlike the JsonObject overload, the credential is stored as a plain string property.
		respData.addProperty("credential", credential);

		currentMethod.data = respData;
		onUICompleted(currentMethod, OperationState.OP_UPDATE);
	}

	@Override
	public SessionData getSessionData()
	{
		return sessionData;
	}
}
