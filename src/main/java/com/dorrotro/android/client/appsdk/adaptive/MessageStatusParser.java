/*
 * Checks the server's status for one adaptive request. It either throws an exception built by
 * AdaptiveCore or updates the request method and the result for the next step. process chooses
 * first by request operation and then by result status. Statuses listed there either throw, copy
 * the response method into the request method, or go to handleMaxAttempts; unlisted ones go to
 * handleStatus. On success with session data and at least one user name, handleStatus fills in the
 * result's session, profile and additional info.
 */
package com.dorrotro.android.client.appsdk.adaptive;

import com.dorrotro.android.client.appsdk.AppSDKException;

import java.util.HashMap;

public class MessageStatusParser
{
	private final AdaptiveResult result;
	private final AdaptiveRequest request;
	private final AdaptiveResponse response;
	private final AdaptiveCore core;

	MessageStatusParser(AdaptiveResult result, AdaptiveRequest request, AdaptiveResponse response, AdaptiveCore core)
	{
		this.result = result;
		this.request = request;
		this.response = response;
		this.core = core;
	}

	/**
	 * Always throws. The message names the operation and the status, and passing false adds the
	 * word "unexpected"; for example, ACCOUNT_NOT_FOUND in INIT_VERIFY is labelled that way.
	 */
	private void throwStatusError(AdaptiveStatus status, Boolean expected)
	{
		throw core.buildException(new AppSDKException(AdaptiveErrorInfoHelper.adaptiveStatus2ResultType(status),
				request.operation + " failed with " + (expected ? "" : "unexpected") + " error " + status), request, response);
	}

	public void process()
	{
		switch (request.operation)
		{
			case INIT_ADAPTIVE_REG:
				switch (result.status)
				{
					// These statuses fail at once as expected errors. Otherwise they would reach
					// handleStatus's default branch and be labelled unexpected.
					case RULESET_VERIFICATION_EXCEPTION:
					case BAD_REQUEST:
					case CLIENT_MESSAGE_IS_INCORRECT:
						throwStatusError(result.status, true);
						break;
					// A partial success does not throw. The returned method replaces the request
					// method, and the result's session data is left untouched.
					case PARTIAL_SUCCESS:
						if (response.method != null)
						{
							request.method.copyFrom(response.method);
						}
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			case VERIFY:
				switch (result.status)
				{
					case RULESET_VERIFICATION_EXCEPTION:
					case OPERATION_EXPIRED:
						throwStatusError(result.status, true);
						break;
					case MAX_ATTEMPTS_REACHED:
						handleMaxAttempts();
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			case INIT_VERIFY:
				switch (result.status)
				{
					case ACCESS_DENIED:
					case OPERATION_EXPIRED:
					case RULESET_VERIFICATION_EXCEPTION:
						throwStatusError(result.status, true);
						break;
					case ACCOUNT_NOT_FOUND:
						throwStatusError(result.status, false);
						break;
					case MAX_ATTEMPTS_REACHED:
						handleMaxAttempts();
						break;
					case METHOD_FAILED:
					case WRONG_CREDENTIALS:
						// A failed method or wrong credentials does not throw here. The returned
						// method replaces the request method, and processing ends normally.
						if (this.response.method != null)
						{
							this.request.method.copyFrom(this.response.method);
						}
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			case INIT_ADAPTIVE:
				switch (result.status)
				{
					case RULESET_VERIFICATION_EXCEPTION:
					case BAD_REQUEST:
					case CLIENT_MESSAGE_IS_INCORRECT:
						throwStatusError(result.status, true);
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			case INIT_SETUP:
			case SETUP:
				switch (result.status)
				{
					// A failed setup method does not throw; the returned method is copied into the
					// request method.
					case METHOD_FAILED:
						if (response.method != null)
						{
							request.method.copyFrom(response.method);
						}
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			case CANCEL_SETUP:
			case CANCEL_VERIFY:
				switch (result.status)
				{
					// For cancel operations INCOMPLETE is reported as an unexpected error, whereas
					// handleStatus accepts it.
					case INCOMPLETE:
						throwStatusError(result.status, false);
						break;
					case OPERATION_EXPIRED:
						throwStatusError(result.status, true);
						break;
					default:
						handleStatus(result.status);
						break;
				}
				break;
			// Other operations are accepted without checking the status.
			default:
				break;
		}
	}

	private void handleStatus(AdaptiveStatus status)
	{
		switch (status)
		{
			case SUCCESS:
				// Session and profile data are filled only when session data and a non-empty user
				// name list are both present, and only the first user name is kept.
				if (response.sessionData != null && response.userNames != null && !response.userNames.isEmpty())
				{
					result.sessionData = response.sessionData;
					result.profileData = new HashMap<>();
					result.profileData.put("userName", response.userNames.get(0));
					result.additionalInfo = response.additionalInfo;
				}
				break;
			case UNACCEPTABLE_CONTENT:
			case SECURITY_EXCEPTION:
			case INTERNAL_SERVER_ERROR:
				throwStatusError(status, true);
				break;
			case INCOMPLETE:
				// do nothing. more steps to come ...
				break;
			default:
				throwStatusError(status, false);
				break;
		}
		// Reached only after SUCCESS or INCOMPLETE, since every other branch above throws. The
		// returned method then replaces the request method's contents.
		if (response.method != null)
		{
			request.method.copyFrom(response.method);
		}
	}

	private void handleMaxAttempts()
	{
		// Only FIDO and FIDO OOB methods that carry an error code have their status refined; every
		// other case throws MAX_ATTEMPTS_REACHED as an expected error.
		if (result.status == AdaptiveStatus.MAX_ATTEMPTS_REACHED &&
				response.method != null &&
				(FidoAuthMethodUI.FIDO_METHOD_TYPE.equals(response.method.type) || FidoOOBAuthMethodUI.FIDO_OOB_METHOD_TYPE.equals(response.method.type))
				&& response.method.errorCode != null)
		{
			try
			{
				// The error code is first read as an integer for the numeric lookup. A non-numeric
				// code falls back to the string lookup.
				result.status = AdaptiveStatus.fromErrorCode(Integer.parseInt(response.method.errorCode));
			}
			catch (NumberFormatException e)
			{
				result.status = AdaptiveStatus.fromErrorCode(response.method.errorCode);
			}
			if (result.status.equals(AdaptiveStatus.USER_CANCELED))
			{
				// The user canceled: pass the method back marked as cancelled instead of failing.
				request.method.copyFrom(response.method);
				request.method.state = "CANCELLED";
				return;
			}
		}
		// result.status may now hold the status mapped from the error code, so a FIDO failure
		// other than a user cancel is thrown under that status instead of MAX_ATTEMPTS_REACHED.
		throwStatusError(result.status, true);
	}
}
