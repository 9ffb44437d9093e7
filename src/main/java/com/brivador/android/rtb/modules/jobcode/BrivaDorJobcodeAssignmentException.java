package com.brivador.android.rtb.modules.jobcode;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Jobcode Assignment Exception
 *
 *
 * This is used when interacting with the Jobcode Assignment object.
 */

public class BrivaDorJobcodeAssignmentException extends BrivaDorObjectException {
	
	/**
	 * Carries only a cause message, with no user-facing text or title.
	 */
	public BrivaDorJobcodeAssignmentException(String cause) {
		super(cause);

	}

}
