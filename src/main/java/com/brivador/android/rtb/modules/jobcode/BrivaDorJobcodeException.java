package com.brivador.android.rtb.modules.jobcode;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Jobcode Exception
 *
 *
 * This is used when interacting with the Jobcode object.
 */

public class BrivaDorJobcodeException extends BrivaDorObjectException {
	
	/**
	 * Cause only. The overloads below add a user-facing message and then a title, passed to
	 * BrivaDorObjectException.
	 */
	public BrivaDorJobcodeException(String cause) {
		super(cause);
	}

	public BrivaDorJobcodeException(String cause, String userFacingMessage) {
		super(cause, userFacingMessage);
	}

	public BrivaDorJobcodeException(String cause, String userFacingMessage, String userFacingTitle) {
		super(cause, userFacingMessage, userFacingTitle);
	}

}
