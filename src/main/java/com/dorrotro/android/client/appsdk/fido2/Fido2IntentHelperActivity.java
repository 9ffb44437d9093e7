/*
 * Carries out a FIDO2 registration or authentication for a calling app inside a short-lived
 * activity and returns a JSON response, a status name and encoded exception details. onCreate
 * decides whether Credential Manager may be used. handleIntent then parses the Fido2Request from
 * the intent extras, may show a transaction-confirmation UI on a worker thread, and dispatches to
 * startRegistration or startAuthentication. Those use Credential Manager callbacks, the Identity
 * passkey sign-in, or FIDO2 API pending intents launched with request codes that onActivityResult
 * routes to handleAttestationResult or handleAssertionResult. The handlers fill the shared
 * response created in handleIntent and then start the Play Integrity extension, whose thread
 * delivers SUCCESS through finishWithResult; failure paths end there too with a mapped result
 * type.
 */
package com.dorrotro.android.client.appsdk.fido2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.PrepareGetCredentialResponse;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.fido.fido2.api.common.Attachment;
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity;
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.Extension;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.extension.IExtension;
import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.extension.PlayIntegrity;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.CryptoProviderHelper;
import com.dorrotro.android.client.utils.ExceptionEncoder;
import com.dorrotro.android.client.utils.ITransactionUI;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every path that completes an operation ends in finishWithResult, which returns the result
 * through ActivityInOutParams and then finishes this activity.
 */
public class Fido2IntentHelperActivity extends Activity {
	private static final String LOG_TAG = "Fido2IntentHelperActivity";
	/**
	 * Request codes passed to startIntentSenderForResult and matched in onActivityResult. The
	 * shared-passkey sign-in passes the literal 1, so its result is routed like FIDO_AUTH_CODE to
	 * handleAssertionResult.
	 */
	public static final int FIDO_REG_CODE = 0;
	public static final int FIDO_AUTH_CODE = 1;
	// Fields to be sent back to the App
	Fido2Response response;
	// Fields to be sent back to the App
	String exceptionDetails;
	/**
	 * Caller-supplied extra. The exact value "Hybrid" sends Credential Manager authentication
	 * straight to getCredentialAsync instead of the prepare step.
	 */
	private String credentialAvailability;
	/**
	 * When true, the sign-in path reports SUCCESS as soon as passkeys are found, without launching
	 * the picker. It also keeps the Credential Manager path out of the direct
	 * immediately-available request.
	 */
	boolean checkPolicy;
	/**
	 * Passed to setPreferImmediatelyAvailableCredentials. Together with checkPolicy being false,
	 * it selects the direct Credential Manager request.
	 */
	private boolean preferImmediatelyAvailable;
	boolean fallbackToOlderApis;
	/**
	 * Kept from startSignInRequest until handleAssertionResult, because the credential is read
	 * back from the result intent through this client.
	 */
	private SignInClient signInClient;
	/**
	 * On the non-Credential-Manager path, selects the Identity sign-in flow for authentication and
	 * the matching parsing in handleAssertionResult.
	 */
	boolean sharedPasskeyEnabled;
	/**
	 * Set in onCreate before handleIntent runs. It is true only on API 34 or later when the SDK
	 * config flag credentialManagerEnabled is set.
	 */
	boolean credentialManagerEnabled = false;

	/**
	 * Runs the Play Integrity extension over the FIDO2 response data and adds its
	 * result to the client extension results of the response.
	 */
	final PlayIntegrityProcessor playIntegrityProcessor = new PlayIntegrityProcessor();

	/**
	 * Supplies the nonce for the Play Integrity extension from the two byte arrays, which stay
	 * null until setAuthData runs. setAuthData must therefore be called before runPlayIntegrity
	 * starts the extension.
	 */
	public class PlayIntegrityProcessor implements PlayIntegrity.INonceGenerator {
		byte[] authData = null;
		byte[] clientData = null;
		/**
		 * Holds the Play Integrity entry only when the request asked for it. runPlayIntegrity
		 * passes this list to the extension and reads the result back from it.
		 */
		private final ExtensionList extensions = new ExtensionList();

		PlayIntegrityProcessor() {}

		/**
		 * Adds the Play Integrity extension if the request asks for it
		 * @param fido2Request Request information from relying party server
		 */
		void setExtensionOptionBasedOnRequest(Fido2Request fido2Request) {
			if (fido2Request.options != null && fido2Request.options.extensions != null) {
				JsonElement playIntegrityOption = fido2Request.options.extensions.get("dorrotro.play.integrity");
				if (playIntegrityOption != null) {
					// String.valueOf on a Gson JsonElement yields its JSON text. An object option
					// {"a":1} is stored as that text, and a JSON string option keeps its
					// surrounding quotes.
					extensions.addExtension("dorrotro.play.integrity", String.valueOf(playIntegrityOption), false);
				}
			}
		}

		/**
		 * Sets the data the nonce is computed from
		 * @param authData authenticator data or attestation object
		 * @param clientData client data JSON
		 */
		void setAuthData(byte[] authData, byte[] clientData) {
			this.authData = authData;
			this.clientData = clientData;
		}

		/**
		 * Call only after response.publicKeyCredential has been filled, because the worker thread
		 * writes clientExtensionResults into it.
		 */
		final void runPlayIntegrity() {
			// The proxy lets the worker thread run code in this activity through
			// executeInActivity. It is finished in the finally block.
			ActivityProxy delegate = ActivityProxy.createFromActivity(Fido2IntentHelperActivity.this);
			Map<IExtensionProcessor.ExtProcParamKey, Object> params = new HashMap<>();
			// The operation type "protocol" is the only parameter given to start and finish.
			params.put(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE, IExtensionProcessor.ExtensionOpType.protocol.name());
			// The extension work runs off the main thread, and the result is delivered from
			// finally. The caller therefore always gets SUCCESS once an authenticator response has
			// been parsed, even if Play Integrity throws a RuntimeException. In that case only the
			// "dorrotro.play.integrity" client extension result is missing.
			new Thread(() -> {
				try {
					PlayIntegrity extension = new PlayIntegrity(delegate.getApplicationContext(), this);
					extension.start(extensions, params, delegate);
					extension.finish(extensions, params);
					// The result is looked up after finish. If present, its data is wrapped as
					// {"data": ...} under dorrotro.play.integrity in clientExtensionResults, and
					// that object is created when the authenticator returned none.
					IExtension playIntegrityExtension = ((IExtensionList) extensions).getExtension("dorrotro.play.integrity");
					if (playIntegrityExtension != null) {
						JsonObject objClientExtension = new JsonObject();
						objClientExtension.addProperty("data", playIntegrityExtension.getData());
						if (response.publicKeyCredential.clientExtensionResults == null) {
							response.publicKeyCredential.clientExtensionResults = new JsonObject();
						}
						response.publicKeyCredential.clientExtensionResults.add("dorrotro.play.integrity", objClientExtension);
					}

				} catch (RuntimeException e) {
					Logger.e(Fido2IntentHelperActivity.class.getSimpleName(), "failed to process PlayIntegrity extension", e); //$NON-NLS-1$
				} finally {
					try {
						// The proxy is finished first. finishWithResult and onResult then run on
						// the activity through executeInActivity, and an IllegalStateException
						// there is only logged.
						delegate.finish();
						delegate.executeInActivity(activity -> {
							finishWithResult(ResultType.SUCCESS);
							delegate.onResult(null);
						});
					} catch (IllegalStateException e) {
						Logger.e(Fido2IntentHelperActivity.class.getSimpleName(), "Failed to set activity result", e); //$NON-NLS-1$
					}
				}
			}).start();
		}

		@Override
		public String generateNonce() {
			// Builds base64url(SHA-256(authData || SHA-256(clientData))) with no padding or line
			// breaks, so the 32-byte digest always encodes to 43 characters.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				// clientData is sha256 hashed
				stream.write(authData);
				MessageDigest sha256 = CryptoProviderHelper.getMessageDigestInstance("SHA-256");
				stream.write(sha256.digest(clientData));
				byte[] AuthClientTBSBytes = stream.toByteArray();

				// sha hash again...
				MessageDigest sha256_2 = CryptoProviderHelper.getMessageDigestInstance("SHA-256");
				byte[] AuthClientTBSBytesSHA = sha256_2.digest(AuthClientTBSBytes);

				// produce nonce Base64 Web Safe (-, _)
				return Base64.encodeToString(AuthClientTBSBytesSHA, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
			} catch (IOException | NoSuchAlgorithmException | NoSuchProviderException e) {
				// Stream and provider failures are checked exceptions, and generateNonce declares
				// none, so they are wrapped in an unchecked exception.
				throw new IllegalStateException("nonce calculation failed with exception", e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancellation is checked before the request code, so a canceled registration or assertion
		// returns CANCELED without reading data.
		if (resultCode == RESULT_CANCELED) {
			this.finishWithResult(ResultType.CANCELED);
			return;
		} else if (requestCode == FIDO_REG_CODE) {
			// AppSDKException is unchecked, since it is thrown from methods without a throws
			// clause. Its catch comes first so the specific result type, for example one mapped
			// from an authenticator error, is kept. Other runtime errors become FAILURE, and both
			// cases encode the exception into exceptionDetails.
			try {
				this.handleAttestationResult(data);
			} catch (AppSDKException e) {
				Logger.e(LOG_TAG, "Problem processing FIDO2 operation", e); //$NON-NLS-1$
				this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
				this.finishWithResult(e.getResultType());
			} catch (RuntimeException e) {
				Logger.w(LOG_TAG, "Error processing response", e); //$NON-NLS-1$
				this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
				this.finishWithResult(ResultType.FAILURE);
			}
		} else if (requestCode == FIDO_AUTH_CODE) {
			try {
				this.handleAssertionResult(data);
			} catch (AppSDKException e) {
				Logger.e(LOG_TAG, "Problem processing FIDO2 operation", e); //$NON-NLS-1$
				this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
				this.finishWithResult(e.getResultType());
			} catch (RuntimeException e) {
				Logger.w(LOG_TAG, "Error processing response", e); //$NON-NLS-1$
				this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
				this.finishWithResult(ResultType.FAILURE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must be set before handleIntent, which reads it. The config entry is read with
		// getAsBoolean.
		credentialManagerEnabled = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && AppSDKConfig.getInstance(this).get(AppSDKConfig.Key.credentialManagerEnabled).getAsBoolean();
		// The request is processed only when ActivityInOutParams.onActivityCreate returns true.
		if (ActivityInOutParams.onActivityCreate(this)) {
			this.handleIntent();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destruction is reported as CANCELED through finishWithResult, serialized with the
		// response and exceptionDetails held at that moment.
		this.finishWithResult(ResultType.CANCELED);
	}

	/**
	 * Start to register the credential
	 * @param fido2Request credential detail information
	 */
	private void startRegistration(Fido2Request fido2Request) {
		// Credential Manager handles registration only on API 34 or later with the flag set, and
		// only when the request names a residentKey other than the string form of
		// RESIDENT_KEY_DISCOURAGED and the attachment is not "cross-platform". For example,
		// residentKey "required" with attachment "platform" goes here, while a missing
		// authenticatorSelection falls to the FIDO2 API below.
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && credentialManagerEnabled &&
			(fido2Request.options != null) && (fido2Request.options.authenticatorSelection != null) &&
			(fido2Request.options.authenticatorSelection.residentKey != null) &&
			!(fido2Request.options.authenticatorSelection.residentKey.equals(ResidentKeyRequirement.RESIDENT_KEY_DISCOURAGED.toString())) &&
			!((fido2Request.options.authenticatorSelection.authenticatorAttachment != null) && fido2Request.options.authenticatorSelection.authenticatorAttachment.equals("cross-platform"))) {

			Gson gson = new Gson();
			// The parsed options are serialized back to JSON with Gson and passed as the request
			// JSON, so their field names are what Credential Manager sees.
			String requestJson = gson.toJson(fido2Request.options);
			CreatePublicKeyCredentialRequest createRequest = new CreatePublicKeyCredentialRequest(requestJson);

			CredentialManager credentialManager = CredentialManager.create(this);
			Fido2IntentHelperActivity thisActivity = this;
			// The outcome arrives on the main executor in the callback object, not through a FIDO2
			// pending intent.
			credentialManager.createCredentialAsync(
					thisActivity,createRequest,null,
					thisActivity.getMainExecutor(),
					new Fido2IntentHelperActivity$3(this)
			);
		} else {

			PublicKeyCredentialCreationOptions creationOptions;
			try {
				PublicKeyCredentialCreationOptions.Builder builder = new PublicKeyCredentialCreationOptions.Builder();

				// RP
				if (fido2Request.options == null || fido2Request.options.rp == null) {
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.rp is missing"); //$NON-NLS-1$
				}
				builder.setRp(new PublicKeyCredentialRpEntity(fido2Request.options.rp.id, fido2Request.options.rp.name, null));

				// User
				if (fido2Request.options.user == null || fido2Request.options.user.id == null || fido2Request.options.user.name == null || fido2Request.options.user.displayName == null) {
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.user data is missing"); //$NON-NLS-1$
				}
				// Decoded as base64url without padding. Malformed input throws
				// IllegalArgumentException, which the outer catch turns into FAILURE.
				byte[] userIdBytes = Base64.decode(fido2Request.options.user.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
				builder.setUser(new PublicKeyCredentialUserEntity(userIdBytes, fido2Request.options.user.name, null, fido2Request.options.user.displayName));

				// Challenge
				if (fido2Request.options.challenge == null) {
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, challenge is missing"); //$NON-NLS-1$
				}
				byte[] challengeBytes = Base64.decode(fido2Request.options.challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
				builder.setChallenge(challengeBytes);

				//timeout
				if (fido2Request.options.timeout != 0)
					builder.setTimeoutSeconds(fido2Request.options.timeout / 1000.0);

				// PubKeyCredParams
				if ((fido2Request.options.pubKeyCredParams == null) || fido2Request.options.pubKeyCredParams.isEmpty()) {
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options.pubKeyCredParams is missing"); //$NON-NLS-1$
				}
				List<PublicKeyCredentialParameters> parameters = new ArrayList<>();
				// Unsupported algorithms are dropped with a warning. If every entry is dropped,
				// the builder receives an empty list.
				for (Fido2Request.PubKeyCredParam pubKeyCredParam : fido2Request.options.pubKeyCredParams) {
					try {
						PublicKeyCredentialParameters pubKeyParams = new PublicKeyCredentialParameters(pubKeyCredParam.type, pubKeyCredParam.alg);
						parameters.add(pubKeyParams);
					} catch (IllegalArgumentException e) {
						Logger.w(LOG_TAG, "Algorithm with COSE value " + pubKeyCredParam.alg + " is not supported, ignore it"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				builder.setParameters(parameters);

				// ExcludeCredentials
				if ((fido2Request.options.excludeCredentials != null) && !fido2Request.options.excludeCredentials.isEmpty() &&
					AppSDKConfig.getInstance(this).get(AppSDKConfig.Key.fido2ExcludeCredentials).getAsBoolean()) {
					List<PublicKeyCredentialDescriptor> excludeList = new ArrayList<>();
					for (Fido2Request.Credential credential : fido2Request.options.excludeCredentials) {
						PublicKeyCredentialDescriptor descriptor = new PublicKeyCredentialDescriptor(credential.type,
								Base64.decode(credential.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
								parseTransports(credential.transports));
						excludeList.add(descriptor);
					}
					builder.setExcludeList(excludeList);
				}

				//attestation confidence
				if (fido2Request.options.attestation != null) {
					AttestationConveyancePreference attestation;
					// An unrecognized attestation preference falls back to NONE instead of failing
					// the request.
					try {
						attestation = AttestationConveyancePreference.fromString(fido2Request.options.attestation);
					} catch (AttestationConveyancePreference.UnsupportedAttestationConveyancePreferenceException e) {
						attestation = AttestationConveyancePreference.NONE;
					}
					builder.setAttestationConveyancePreference(attestation);
				}

				//AuthenticatorSelectionCriteria
				AuthenticatorSelectionCriteria authenticatorSelection = null;
				if (fido2Request.options.authenticatorSelection != null) {
					AuthenticatorSelectionCriteria.Builder authenticatorSelectionBuilder = new AuthenticatorSelectionCriteria.Builder();
					// Unrecognized attachment or residentKey values are logged and left unset
					// rather than rejected.
					if (fido2Request.options.authenticatorSelection.authenticatorAttachment != null) {
						try {
							authenticatorSelectionBuilder.setAttachment(Attachment.fromString(fido2Request.options.authenticatorSelection.authenticatorAttachment));
						} catch (Attachment.UnsupportedAttachmentException e) {
							Logger.w(LOG_TAG, "Unsupported authenticatorAttachment value: " + fido2Request.options.authenticatorSelection.authenticatorAttachment); //$NON-NLS-1$
						}
					}
					// residentKey takes precedence. The boolean requireResidentKey is used only
					// when residentKey is absent.
					if (fido2Request.options.authenticatorSelection.residentKey != null) {
						try {
							authenticatorSelectionBuilder.setResidentKeyRequirement(ResidentKeyRequirement.fromString(fido2Request.options.authenticatorSelection.residentKey));
						} catch (ResidentKeyRequirement.UnsupportedResidentKeyRequirementException e) {
							Logger.w(LOG_TAG, "Unsupported residentKey value: " + fido2Request.options.authenticatorSelection.residentKey); //$NON-NLS-1$
						}
					} else if (fido2Request.options.authenticatorSelection.requireResidentKey != null) {
						authenticatorSelectionBuilder.setRequireResidentKey(fido2Request.options.authenticatorSelection.requireResidentKey);
					}
					authenticatorSelection = authenticatorSelectionBuilder.build();
					builder.setAuthenticatorSelection(authenticatorSelection);
				}

				creationOptions = builder.build();

			} catch (AppSDKException e) {
				throw e;
			} catch (RuntimeException e) {
				throw new AppSDKException(ResultType.FAILURE, "Error making credential creation options", e); //$NON-NLS-1$
			}

			// The pending intent is launched by OnFido2SuccessListener with FIDO_REG_CODE, and the
			// authenticator result returns through onActivityResult to handleAttestationResult.
			Task<PendingIntent> result = Fido.getFido2ApiClient(this).getRegisterPendingIntent(creationOptions);

			// use asynchronous listeners
			OnFido2SuccessListener successListener = new OnFido2SuccessListener(FIDO_REG_CODE);
			result.addOnSuccessListener(successListener);
			result.addOnFailureListener(new OnFido2FailureListener());
		}
	}

	/**
	 * Start to try to authenticate by the credentials
	 * @param fido2Request Request information from relying party server
	 */
	private void startAuthentication(Fido2Request fido2Request) {
		// Three Credential Manager routes exist. A direct request is made when immediately
		// available credentials are preferred outside a policy check, and the same direct request
		// is made for "Hybrid" availability; otherwise a prepare step runs and its response goes
		// to the callback object.
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && credentialManagerEnabled) {
			if (this.preferImmediatelyAvailable && !checkPolicy) {
				String requestJson;
				Gson gson = new Gson();
				// handleIntent has already rejected null options for authentication, so
				// serializing options here is safe from that case.
				requestJson = gson.toJson(fido2Request.options);
				GetPublicKeyCredentialOption packageResponse = new GetPublicKeyCredentialOption(requestJson,
																								null);
				CredentialManager credentialManager = CredentialManager.create(this);
				credentialManager.getCredentialAsync(
						this,
						new GetCredentialRequest.Builder().addCredentialOption(packageResponse).setPreferImmediatelyAvailableCredentials(this.preferImmediatelyAvailable).build(),
						null,
						this.getMainExecutor(),
						new Fido2IntentHelperActivity$4(this,fido2Request));
			} else if ("Hybrid".equals(credentialAvailability)) {
				Gson gson = new Gson();
				String requestJson = gson.toJson(fido2Request.options);
				GetPublicKeyCredentialOption packageResponse = new GetPublicKeyCredentialOption(requestJson, null);
				CredentialManager credentialManager = CredentialManager.create(this);
				credentialManager.getCredentialAsync(this, new GetCredentialRequest.Builder()
						.addCredentialOption(packageResponse)
						.setPreferImmediatelyAvailableCredentials(this.preferImmediatelyAvailable).build(),
						null,
						this.getMainExecutor(),
						new Fido2IntentHelperActivity$4(this,fido2Request)
				);
			} else {

				// support of prepare and get
				Gson gson = new Gson();
				String requestJson = gson.toJson(fido2Request.options);
				GetPublicKeyCredentialOption packageResponse = new GetPublicKeyCredentialOption(requestJson,null);
				List<CredentialOption> optionList = new ArrayList<>();
				optionList.add(packageResponse);
				GetCredentialRequest credentialRequest = new GetCredentialRequest(optionList);
				CredentialManager credentialManager = CredentialManager.create(this);
				credentialManager.prepareGetCredentialAsync(credentialRequest,
						null,
						this.getMainExecutor(),
						new Fido2IntentHelperActivity$1(this, fido2Request));
			}
		} else {
			// On the older APIs the challenge is required by both the shared-passkey and the FIDO2
			// paths.
			if (fido2Request.options.challenge == null) {
				throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, challenge is missing"); //$NON-NLS-1$
			}

			// The Identity passkey sign-in needs the rpId, so it is checked before the request is
			// built.
			if (sharedPasskeyEnabled) {
				if(fido2Request.options.rpId==null){
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, rp id is missing while new API called"); //$NON-NLS-1$
				}

				startSignInRequest(fido2Request);
			}
			else {
				PublicKeyCredentialRequestOptions requestOptions;
				try {
					// FIDO2
					PublicKeyCredentialRequestOptions.Builder builder = new PublicKeyCredentialRequestOptions.Builder();
					if (fido2Request.options.rpId != null)
						builder.setRpId(fido2Request.options.rpId);
					byte[] challengeBytes = Base64.decode(fido2Request.options.challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
					builder.setChallenge(challengeBytes);

					//timeout
					if (fido2Request.options.timeout != 0)
						builder.setTimeoutSeconds(fido2Request.options.timeout / 1000.0);

					// An empty allow list is rejected with NO_MATCH below Android P (API 28). On P
					// and later, the request is sent with no allow list.
					if ((fido2Request.options.allowCredentials == null) || fido2Request.options.allowCredentials.isEmpty()) {
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
							throw new AppSDKException(ResultType.NO_MATCH, "The allowed credentials list is empty"); //$NON-NLS-1$
						}
					} else {
						List<PublicKeyCredentialDescriptor> allowList = new ArrayList<>();
						for (Fido2Request.Credential credential : fido2Request.options.allowCredentials) {
							PublicKeyCredentialDescriptor descriptor = new PublicKeyCredentialDescriptor(credential.type,
									Base64.decode(credential.id, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
									parseTransports(credential.transports));
							allowList.add(descriptor);
						}
						builder.setAllowList(allowList);
					}

					requestOptions = builder.build();

				} catch (AppSDKException e) {
					throw e;
				} catch (RuntimeException e) {
					throw new AppSDKException(ResultType.FAILURE, "Error making credential request options", e); //$NON-NLS-1$
				}

				// Launched with FIDO_AUTH_CODE so that onActivityResult passes the result to
				// handleAssertionResult.
				Task<PendingIntent> result = Fido.getFido2ApiClient(this).getSignPendingIntent(requestOptions);

				// use asynchronous listeners
				OnFido2SuccessListener successListener = new OnFido2SuccessListener(FIDO_AUTH_CODE);
				result.addOnSuccessListener(successListener);
				result.addOnFailureListener(new OnFido2FailureListener());
			}
		}
	}

	/**
	 * Start to get credentials
	 * @param fido2Request Request information from the relying party server
	 */
	private void startSignInRequest(Fido2Request fido2Request) {
		try {

			signInClient = Identity.getSignInClient(this);

			// The challenge is decoded from base64url as on the FIDO2 path, and the rpId is passed
			// as received.
			BeginSignInRequest signInRequest =
					BeginSignInRequest.builder()
							.setPasskeysSignInRequestOptions(
									BeginSignInRequest.PasskeysRequestOptions.builder()
											.setSupported(true)
											.setChallenge(Base64.decode(fido2Request.options.challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
											.setRpId(fido2Request.options.rpId)
											.build())
							.setAutoSelectEnabled(true)
							.build();

			signInClient.beginSignIn(signInRequest)
					.addOnSuccessListener(
							result -> {
								// In policy-check mode, finding a passkey is enough: SUCCESS is
								// returned without showing the picker, and response holds no
								// credential.
								if (checkPolicy) {
									Logger.i(LOG_TAG, "FIDO2 New API Passkeys available return success for check policy"); //$NON-NLS-1$
									this.finishWithResult(ResultType.SUCCESS);
									return;
								}
								PendingIntent pendingIntent = result.getPendingIntent();
								try {
									// Request code 1 equals FIDO_AUTH_CODE, so the result reaches
									// handleAssertionResult. Because sharedPasskeyEnabled is set,
									// that method reads the result through signInClient.
									startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0);
								} catch (IntentSender.SendIntentException e) {
									this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
									this.finishWithResult(ResultType.FAILURE);
								}

							})
					.addOnFailureListener(
							e -> {
								// Any beginSignIn failure, including no passkey for the rpId, is
								// reported as NO_MATCH with the exception encoded in
								// exceptionDetails.
								this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
								this.finishWithResult(ResultType.NO_MATCH);
								Logger.w(LOG_TAG, "FIDO2 New API Passkeys Not available : " + e.getMessage()); //$NON-NLS-1$
							});

		} catch (RuntimeException e) {
			// Covers only failures while building and submitting the request. The listeners run
			// later and handle their own errors.
			throw new AppSDKException(ResultType.FAILURE, "Error making credential request options", e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the request from the intent and starts the requested FIDO2 operation
	 */
	private void handleIntent() {
		Bundle bundle = this.getIntent().getExtras();
		try {
			// Without the operation extra, the request is rejected as PROTOCOL_ERROR in the else
			// branch.
			if (bundle != null && bundle.containsKey(Fido2Constants.RequestParam.FIDO2_Operation.name())) {
				// valueOf needs the exact name of an OperationID constant.
				Message.OperationID operation = Message.OperationID.valueOf(bundle.getString(Fido2Constants.RequestParam.FIDO2_Operation.name()));
				String requestParamString = bundle.getString(Fido2Constants.RequestParam.FIDO2_Request.name());

				// Per Bundle defaults, flags missing from the extras read as false and
				// credentialAvailability as null.
				sharedPasskeyEnabled = bundle.getBoolean("sharedPasskeyEnabled");
				preferImmediatelyAvailable = bundle.getBoolean("preferImmediatelyAvailableCredentials");
				fallbackToOlderApis = bundle.getBoolean("fallbackToOlderFido2APIs");
				credentialAvailability = bundle.getString("credentialAvailability");
				checkPolicy = bundle.getBoolean("checkPolicy");

				if (requestParamString == null) {
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request intent: Missing Fido2 request"); //$NON-NLS-1$
				}

				Gson gson = new Gson();
				Fido2Request fido2Request = gson.fromJson(requestParamString, Fido2Request.class);

				String username = bundle.getString(Fido2Constants.RequestParam.FIDO2_UserName.name());
				String displayName = bundle.getString(Fido2Constants.RequestParam.FIDO2_DisplayName.name());
				// Caller-supplied names replace the server's values only when options and user
				// exist. Null extras keep the server values.
				if (fido2Request.options != null && fido2Request.options.user != null) {
					if (username != null) {
						fido2Request.options.user.name = username;
						Logger.i(LOG_TAG, "FIDO2 replaced username with " + username); //$NON-NLS-1$
					}
					if (displayName != null) {
						fido2Request.options.user.displayName = displayName;
						Logger.i(LOG_TAG, "FIDO2 replaced user display name with " + displayName); //$NON-NLS-1$
					}
				}
				// set the options to play integrity based on request
				playIntegrityProcessor.setExtensionOptionBasedOnRequest(fido2Request);

				// Initialize response object
				this.response = new Fido2Response();
				// serverData is copied into the response so that it is returned to the caller with
				// the result.
				this.response.serverData = fido2Request.serverData;

				// The out-of-band variants share the paths of their plain counterparts.
				switch (operation) {
				case INIT_REG:
				case INIT_OOB_REG:
					this.startRegistration(fido2Request);
					break;
				case INIT_AUTH:
				case INIT_OOB_AUTH: {
						// Checked here because the transaction check and startAuthentication both
						// dereference options.
						if (fido2Request.options == null) {
							throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request, request.options is missing"); //$NON-NLS-1$
						}
						// Check transaction confirmation extension
						if ((fido2Request.options.extensions != null) && (fido2Request.options.extensions.has("txAuthSimple")) && //$NON-NLS-1$
							bundle.containsKey("extensions")) {
								// The confirmation step runs only when the request carries
								// txAuthSimple and the caller passed an extensions JSON array;
								// otherwise authentication starts directly. Only the
								// dorrotro.showTransaction entry of that array is read.
								ExtensionList extensionList = new ExtensionList(JsonParser.parseString(bundle.getString("extensions")).getAsJsonArray());
								Extension transactionConfirmation = extensionList.getExtension("dorrotro.showTransaction"); //$NON-NLS-1$
								// The confirmation UI is shown unless the caller's
								// "dorrotro.showTransaction" extension data is exactly "false". A
								// missing extension also shows it.
								if ((transactionConfirmation == null) || !(transactionConfirmation.data.equals("false"))) { //$NON-NLS-1$

									// Get the options and go to UI
									final JsonObject extensions = fido2Request.options.extensions;

									ActivityProxy delegate = ActivityProxy.createFromActivity(this);
									// openUI returns the outcome directly, so it runs on a new
									// thread through the proxy. A null outcome gives FAILURE, and
									// other non-success outcomes are mapped by
									// ResultType.fromOutcome. An AppSDKException from
									// startAuthentication on this thread is returned as the
									// result.
									new Thread(() -> {
										try {
											ITransactionUI transactionUI = TransactionUIFactory.getInstance().createTransactionUIInstance();
											Map<String, String> transactionProperties = new HashMap<>();
											Outcome outcome = transactionUI.openUI(delegate, extensions.get("txAuthSimple").getAsString(), "text/plain", transactionProperties); //$NON-NLS-1$ //$NON-NLS-2$

											if (outcome == null) {
												this.finishWithResult(ResultType.FAILURE);
											} else if (outcome == Outcome.SUCCESS) {
												// Cleared so that Gson leaves the extensions out of
												// the JSON sent on the Credential Manager path. The
												// Play Integrity option was already captured by
												// setExtensionOptionBasedOnRequest.
												fido2Request.options.extensions = null;
												this.startAuthentication(fido2Request);
											} else {
												this.finishWithResult(ResultType.fromOutcome(outcome));
											}
										} catch (AppSDKException e) {
											this.finishWithResult(e.getResultType());
										} finally {
											delegate.finish();
										}
									}).start();

									// The worker thread owns the flow from here, so authentication
									// must not also start below.
									return;
								}
							}

						this.startAuthentication(fido2Request);
					}
					break;
				default:
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Unsupported operation"); //$NON-NLS-1$
				}

				return;

			} else {
				throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Malformed request intent: Bad operation"); //$NON-NLS-1$
			}

		} catch (AppSDKException e) {
			// An AppSDKException from parsing or starting the operation ends the activity with its
			// result type. exceptionDetails is not set on this path.
			Logger.e(LOG_TAG, "Problem processing FIDO2 operation", e); //$NON-NLS-1$
			this.finishWithResult(e.getResultType());
		}
	}

	/**
	 * Process result of asserting details
	 * @param data Authentication result information (Success or Failure)
	 */
	private void handleAssertionResult(Intent data) {
		byte[] responseData;
		// Shared-passkey results are read from the Identity sign-in client. An ApiException ends
		// with FAILURE here instead of propagating to onActivityResult.
		if (sharedPasskeyEnabled) {
			try {
				SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
				PublicKeyCredential publicKeyCredential = credential.getPublicKeyCredential();
				responseData = publicKeyCredential.getResponse().serializeToBytes();
			} catch (ApiException e) {
				this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
				this.finishWithResult(ResultType.FAILURE);
				return;
			}
		} else {
			responseData = extractResponseBytes(data);
		}

		try {

			// The bytes are first parsed as an error response. If that succeeds, the error is
			// thrown with a type from Fido2ErrorCodeHelper; a ParseException is taken to mean the
			// bytes hold an assertion.
			AuthenticatorErrorResponse errorResponse = AuthenticatorErrorResponse.deserializeFromBytes(responseData);

			throw new AppSDKException(Fido2ErrorCodeHelper.getResultType(errorResponse), errorResponse.getErrorCode().name() + ": " + errorResponse.getErrorMessage()); //$NON-NLS-1$

		} catch (SafeParcelReader.ParseException e) {

			// Not error, process success authenticator response
			AuthenticatorAssertionResponse authResponse = AuthenticatorAssertionResponse.deserializeFromBytes(responseData);

			this.response.publicKeyCredential = new Fido2Response.PublicKeyCredential();
			// id and rawId carry the same base64url key handle.
			this.response.publicKeyCredential.id = Base64.encodeToString(authResponse.getKeyHandle(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			this.response.publicKeyCredential.rawId = this.response.publicKeyCredential.id;
			this.response.publicKeyCredential.type = "public-key"; //$NON-NLS-1$

			this.response.publicKeyCredential.response = new Fido2Response.Response();
			this.response.publicKeyCredential.response.authenticatorData = Base64.encodeToString(authResponse.getAuthenticatorData(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			this.response.publicKeyCredential.response.signature = Base64.encodeToString(authResponse.getSignature(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			this.response.publicKeyCredential.response.clientDataJSON = Base64.encodeToString(authResponse.getClientDataJSON(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			// userHandle stays null when the authenticator returned none.
			this.response.publicKeyCredential.response.userHandle = (authResponse.getUserHandle() != null) ? Base64.encodeToString(authResponse.getUserHandle(),
					Base64.URL_SAFE | Base64.NO_PADDING |
							Base64.NO_WRAP) : null;

			// The attachment is copied only when the result intent carries the serialized
			// credential.
			if (data.hasExtra("FIDO2_CREDENTIAL_EXTRA")) {
				PublicKeyCredential credential = PublicKeyCredential.deserializeFromBytes(
						data.getByteArrayExtra("FIDO2_CREDENTIAL_EXTRA"));
				this.response.publicKeyCredential.authenticatorAttachment = credential.getAuthenticatorAttachment();
			}

			// prepare the PlayIntegrity environment and run the integrity check
			playIntegrityProcessor.setAuthData(authResponse.getAuthenticatorData(), authResponse.getClientDataJSON());
			// runPlayIntegrity delivers the SUCCESS result from its worker thread, so this method
			// does not call finishWithResult on success.
			playIntegrityProcessor.runPlayIntegrity();
		}
	}

	/**
	 * Process result of registration details
	 * @param data Registration result Information (Success or Failure)
	 */
	private void handleAttestationResult(Intent data) {
		// extractResponseBytes throws for an error extra, so only success bytes reach the parse
		// below.
		byte[] responseData = extractResponseBytes(data);

		// Not error, process success authenticator response
		AuthenticatorAttestationResponse authResponse = AuthenticatorAttestationResponse.deserializeFromBytes(responseData);

		this.response.publicKeyCredential = new Fido2Response.PublicKeyCredential();
		this.response.publicKeyCredential.id = Base64.encodeToString(authResponse.getKeyHandle(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		this.response.publicKeyCredential.rawId = this.response.publicKeyCredential.id;
		this.response.publicKeyCredential.type = "public-key"; //$NON-NLS-1$

		this.response.publicKeyCredential.response = new Fido2Response.Response();
		this.response.publicKeyCredential.response.attestationObject = Base64.encodeToString(authResponse.getAttestationObject(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		this.response.publicKeyCredential.response.clientDataJSON = Base64.encodeToString(authResponse.getClientDataJSON(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		this.response.publicKeyCredential.response.transports = authResponse.getTransports();

		if (data.hasExtra("FIDO2_CREDENTIAL_EXTRA")) {
			PublicKeyCredential credential = PublicKeyCredential.deserializeFromBytes(
					data.getByteArrayExtra("FIDO2_CREDENTIAL_EXTRA"));
			this.response.publicKeyCredential.authenticatorAttachment = credential.getAuthenticatorAttachment();
		}

		// prepare the PlayIntegrity environment and run the integrity check
		playIntegrityProcessor.setAuthData(authResponse.getAttestationObject(), authResponse.getClientDataJSON());
		// For registration, the nonce is built from the attestation object rather than the
		// authenticator data, and SUCCESS is sent by the Play Integrity thread.
		playIntegrityProcessor.runPlayIntegrity();
	}

	/**
	 * Extracts the response bytes from the authenticator result
	 * @param data Authentication result intent
	 * @return return bytes array retrieved from authenticator
	 */
	private static byte[] extractResponseBytes(Intent data) {
		Logger.d(LOG_TAG, "FIDO2 response is received"); //$NON-NLS-1$

		// The error extra is checked first. A response extra with null bytes, or neither extra,
		// ends in FAILURE with "No response data".
		if (data.hasExtra("FIDO2_ERROR_EXTRA")) {

			AuthenticatorErrorResponse errorResponse = AuthenticatorErrorResponse.deserializeFromBytes(data.getByteArrayExtra("FIDO2_ERROR_EXTRA"));
			throw new AppSDKException(Fido2ErrorCodeHelper.getResultType(errorResponse), errorResponse.getErrorCode().name() + ": " + errorResponse.getErrorMessage()); //$NON-NLS-1$

		} else if (data.hasExtra("FIDO2_RESPONSE_EXTRA")) {

			byte[] responseData = data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA");
			if (responseData != null) {
				return responseData;
			}
		}
		throw new AppSDKException(ResultType.FAILURE, "No response data"); //$NON-NLS-1$
	}

	/**
	 * Returns the response and status to the caller and finishes the activity
	 * @param resultType Result type of success or failure
	 */
	private void finishWithResult(ResultType resultType) {
		Intent intent = new Intent();
		Gson gson = new Gson();
		// The response JSON, the status name and the encoded exception details go back in one
		// intent. exceptionDetails stays null when no error was recorded.
		String jsonRes = gson.toJson(this.response);
		intent.putExtra(Fido2Constants.ResponseParam.FIDO2_Response.name(), jsonRes);
		intent.putExtra(Fido2Constants.ResponseParam.FIDO2_Status.name(), resultType.name());
		intent.putExtra(Fido2Constants.ResponseParam.FIDO2_Response_Params.name(),this.exceptionDetails);

		ActivityInOutParams.setResult(this, intent);
		this.finish();
	}

	/**
	 * List of Transports input from relying party server
	 * @param authenticatorTransports list of transports support by relying party server
	 * @return List of transports
	 */
	private static ArrayList<Transport> parseTransports(List<String> authenticatorTransports) {
		if ((authenticatorTransports != null) && !authenticatorTransports.isEmpty()) {
			ArrayList<Transport> transports = new ArrayList<>();
			for (String authenticatorTransport : authenticatorTransports) {
				try {
					// "hybrid" is mapped directly to Transport.HYBRID rather than through
					// fromString. For example, ["hybrid","smoke"] gives [HYBRID], with the second
					// entry logged and skipped.
					if ("hybrid".equals(authenticatorTransport)) {
						transports.add(Transport.HYBRID);
					} else {
						transports.add(Transport.fromString(authenticatorTransport));
					}
				} catch (Transport.UnsupportedTransportException e) {
					Logger.w(LOG_TAG, authenticatorTransport + " Authenticator transport type is not supported"); //$NON-NLS-1$
				}
			}
			if (!transports.isEmpty()) {
				return transports;
			}
		}
		// Returns null rather than an empty list when the input is null or empty, or when no entry
		// is recognized.
		return null;
	}

	/**
	 * Launches the authenticator UI from a pending intent returned by the FIDO2 API client. Its
	 * request code later selects the handler in onActivityResult.
	 */
	public class OnFido2SuccessListener implements OnSuccessListener<PendingIntent> {

		final int requestCode;

		/**
		 * Parameterized Constructor to pass OnSuccessListener callback
		 * @param requestCode Register or sign request type
		 */
		OnFido2SuccessListener(int requestCode) {
			this.requestCode = requestCode;
		}

		/**
		 * Callback method and start activity with authenticator intent
		 * @param pendingIntent Pending authenticator intent
		 */
		@Override
		public void onSuccess(PendingIntent pendingIntent) {
			Logger.d(LOG_TAG, "onSuccess: " + pendingIntent); //$NON-NLS-1$
			// If the pending intent is null, nothing is launched and no result is set here.
			if (pendingIntent != null) {
				try {
					startIntentSenderForResult(pendingIntent.getIntentSender(), this.requestCode, null, 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					Logger.w(LOG_TAG, "fido2PendingIntent failed.", e); //$NON-NLS-1$
					Fido2IntentHelperActivity.this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, e).toString();
					Fido2IntentHelperActivity.this.finishWithResult(ResultType.FAILURE);
				}
			}
		}
	}

	/**
	 * Shared by the registration and sign requests. A failure to obtain the pending intent ends
	 * the activity as FAILURE with the exception encoded.
	 */
	public class OnFido2FailureListener implements OnFailureListener {

		/**
		 * Callback method when getting failure and store exception in finishWithResult method
		 * @param exception Failure Exception
         */
		@Override
		public void onFailure(Exception exception) {
			Logger.w(LOG_TAG, "FIDO Operation Failed", exception); //$NON-NLS-1$
			Fido2IntentHelperActivity.this.exceptionDetails = ExceptionEncoder.addExceptionExtension(null, exception).toString();
			Fido2IntentHelperActivity.this.finishWithResult(ResultType.FAILURE);
		}
	}

	/**
	 * Completes a request prepared by prepareGetCredentialAsync by passing its pending handle to
	 * getCredentialAsync on the main executor. The outcome goes to the callback object.
	 */
	private void getCredentialFromPrepared(PrepareGetCredentialResponse prepareGetCredentialResponse) {
		CredentialManager credentialManager = CredentialManager.create(this);
		credentialManager.getCredentialAsync(
				this,
				prepareGetCredentialResponse.getPendingGetCredentialHandle(),
				null,
				getMainExecutor(),
				new Fido2IntentHelperActivity$2(this)
		);
	}
}
