/*
 * Carries schedule calendar load, save and unsupported-operation errors as a plain message.
 */
package com.brivador.android.rtb.modules.schedule;

import com.brivador.android.rtb.components.BrivaDorObjectException;

public class BrivaDorScheduleCalendarException extends BrivaDorObjectException{

	public BrivaDorScheduleCalendarException(String errorMessage)
	{
		super(errorMessage);
	}
	
}
