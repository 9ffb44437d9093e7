/*
 * Runs a FIDO out-of-band step. At init it sends QR request options; on each later poll it turns
 * the server's method state into callbacks on an IOobLiveData and into an OperationState. For
 * AWAITING_USER_ACTION it decodes the Base64 QR image once and keeps it, together with the
 * lifetime and the raw data. For PENDING it reports the device once. finish releases a semaphore
 * that getUpdateData waits on between polls, and once that wait succeeds, getUpdateDataUI reports
 * cancellation. setLiveData must be called before updates arrive, because every state branch
 * except the default one uses liveData.
 */
package com.dorrotro.android.client.appsdk.adaptive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.UIConfigTags;
import com.dorrotro.android.client.utils.UiConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class FidoOOBAuthMethodUI extends MethodUI
{
	public static final String FIDO_OOB_METHOD_TYPE = "FIDO OOB Auth";

	private final Context context;
	private final SessionData sessionData;
	private final HashMap qrParams;
	private final String logTag = "FidoOOBAuthMethodUI";

	/**
	 * Once true it stays true, and getUpdateDataUI then reports CANCELED before looking at the
	 * method state.
	 */
	private boolean acquired = false;
	/**
	 * Starts with no permits, so tryAcquire succeeds only after finish has released one.
	 */
	private final Semaphore completionSignal = new Semaphore(0);

	private boolean deviceReported = false;
	/**
	 * The first update skips the wait, so it answers at once.
	 */
	private boolean firstUpdate = true;
	private OobInformation oobInformation;
	private IOobLiveData liveData;

	public FidoOOBAuthMethodUI(Context context, HashMap<String, String> qrParams, SessionData sessionData)
	{
		this.context = context;
		this.qrParams = qrParams;
		this.sessionData = sessionData;
	}

	@Override
	public void finish(AdaptiveMethod adaptiveMethod)
	{
		completionSignal.release();
	}

	@Override
	public OperationState getUpdateData(AdaptiveMethod adaptiveMethod)
	{
		// On later polls, unless the server already reports SUCCEEDED, this blocks for up to 2000
		// ms waiting for finish. Without a release it simply delays the poll by two seconds and
		// leaves acquired false.
		if (!firstUpdate && !acquired && !adaptiveMethod.state.equals("SUCCEEDED"))
		{
			try
			{
				acquired = completionSignal.tryAcquire(2000L, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Logger.e(logTag, "FidoOOBAuthMethodUI is interrupted by the system", e);
				// An interrupted wait is treated as if finish had been called, so the step ends as
				// cancelled.
				acquired = true;
			}
		}
		firstUpdate = false;
		return super.getUpdateData(adaptiveMethod);
	}

	@Override
	protected void getInitDataUI(List<AdaptiveMethod> adaptiveMethodList)
	{
		// Both stay null when qrParams is null or lacks the key, and are then passed to the
		// request data as null.
		String type = null;
		String url = null;
		if (qrParams != null)
		{
			if (qrParams.containsKey("qrType"))
				type = (String)qrParams.get("qrType");
			if (qrParams.containsKey("qrWebUrl"))
				url = (String)qrParams.get("qrWebUrl");
		}
		OobModeRequestData qrOptions = new OobModeRequestData(true, true, false, url, type);
		AdaptiveMethod method = adaptiveMethodList.get(0);
		// Overwrites the first method's data with the QR options; other methods in the list are
		// left untouched.
		method.data = qrOptions.toJSON();
		onUICompleted(method, OperationState.OP_INIT);
	}

	@Override
	protected void getUpdateDataUI(AdaptiveMethod currentMethod)
	{
		if (acquired)
		{
			liveData.onOperationCompleted(ResultType.CANCELED, null);
			onUICompleted(currentMethod, OperationState.OP_CANCEL);
			return;
		}

		switch (currentMethod.state)
		{
			case "CANCELLED":
				liveData.onFinish();
				liveData.onOperationCompleted(ResultType.CANCELED, null);
				onUICompleted(currentMethod, OperationState.OP_CANCEL);
				break;
			case "SUCCEEDED":
				liveData.onFinish();
				liveData.onOperationCompleted(ResultType.SUCCESS, null);
				onUICompleted(currentMethod, OperationState.OP_SUCCESS);
				break;
			case "PENDING":
				// Device info is reported only on the first PENDING state; later PENDING polls
				// just return OP_UPDATE.
				if (!deviceReported)
				{
					deviceReported = true;
					String data = null;
					JsonObject jsonInfo = currentMethod.data.getAsJsonObject("additionalInfo");
					JsonElement jsonElement = jsonInfo != null ? jsonInfo.get("device") : null;
					if (jsonElement != null)
					{
						// The device element is passed as its JSON text. The value is null when
						// additionalInfo or device is absent.
						data = jsonElement.toString();
					}
					liveData.onOobReceived(data);
				}
				onUICompleted(currentMethod, OperationState.OP_UPDATE);
				break;
			case "FAILED":
				// Translate error status
				AdaptiveStatus adaptiveStatus = AdaptiveStatus.fromErrorCode(currentMethod.errorCode);
				ResultType resultType = AdaptiveErrorInfoHelper.adaptiveStatus2ResultType(adaptiveStatus);
				liveData.onOperationCompleted(resultType, resultType.getMessage(context));
				throw new AppSDKException(resultType);
			case "AWAITING_USER_ACTION":
				// The QR is decoded only once. Later AWAITING_USER_ACTION polls reuse the cached
				// OobInformation but still call onOperationStarted each time.
				if (oobInformation == null)
				{
					final OobModeResultData omrData = new Gson().fromJson(new Gson().toJsonTree(currentMethod.data).getAsJsonObject(), OobModeResultData.class);
					if (omrData != null && omrData.modeResult != null && omrData.modeResult.qrCode != null &&
							(omrData.modeResult.qrCode.qrImage != null && omrData.modeResult.rawData != null))
					{
						byte[] image;
						try
						{
							// Flag 0 is Base64.DEFAULT. Malformed input throws
							// IllegalArgumentException, which is turned into a null image and
							// reported as INVALID_QR.
							image = Base64.decode(omrData.modeResult.qrCode.qrImage, 0);
						}
						catch (IllegalArgumentException e)
						{
							image = null;
						}
						if (image == null)
						{
							liveData.onOperationCompleted(ResultType.INVALID_QR, UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_default", R.string.nnl_result_default));
							throw new AppSDKException(ResultType.INVALID_QR);
						}

						// decodeByteArray returns null when the bytes are not a decodable image;
						// that case is also reported as INVALID_QR.
						Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
						if (bitmap == null)
						{
							liveData.onOperationCompleted(ResultType.INVALID_QR, UiConfig.getText(context, UIConfigTags.GLOBAL_LEVEL, "error_default", R.string.nnl_result_default));
							throw new AppSDKException(ResultType.INVALID_QR, "Failed to create bitmap");
						}

						// The bitmap is scaled to 600 by 600 pixels without filtering, whatever
						// its original aspect ratio.
						oobInformation = new OobInformation(Bitmap.createScaledBitmap(bitmap, 600, 600, false), currentMethod.lifetimeMillis, omrData.modeResult.rawData);
					} else
					{
						// A missing result, modeResult, qrCode, qrImage or rawData throws
						// INVALID_QR without notifying liveData.
						throw new AppSDKException(ResultType.INVALID_QR);
					}
				}
				liveData.onOperationStarted(oobInformation, OperationType.AUTHENTICATION);
				onUICompleted(currentMethod, OperationState.OP_UPDATE);
				break;
			default:
				// Unlisted states keep polling with OP_UPDATE and trigger no callback.
				onUICompleted(currentMethod, OperationState.OP_UPDATE);
				break;
		}
	}

	@Override
	public SessionData getSessionData()
	{
		return sessionData;
	}

	public void setLiveData(IOobLiveData liveData)
	{
		this.liveData = liveData;
	}
}
