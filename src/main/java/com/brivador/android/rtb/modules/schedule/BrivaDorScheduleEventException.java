/*
 * Passes a schedule event error message up to BrivaDorObjectException unchanged.
 */
package com.brivador.android.rtb.modules.schedule;

import com.brivador.android.rtb.components.BrivaDorObjectException;

public class BrivaDorScheduleEventException extends BrivaDorObjectException{

	public BrivaDorScheduleEventException(String errorMessage)
	{
		super(errorMessage);
	}
	
}
