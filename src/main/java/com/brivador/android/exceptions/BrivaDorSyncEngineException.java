package com.brivador.android.exceptions;

/**
 * This extends Exception directly, not BrivaDorObjectException, so catch blocks for object
 * exceptions do not catch it.
 */
public class BrivaDorSyncEngineException extends Exception {
	
	/**
	 * Callers compare getReasonLabel() against this constant to tell an overlapping sync apart
	 * from other failures.
	 */
	public static final String SyncAlreadyInProgressReason = "SyncAlreadyInProgress";

	private String reasonLabel = "";
	private String title = "";
	
	public BrivaDorSyncEngineException(String message) {
		super(message);
	}
	public BrivaDorSyncEngineException(String message, String reasonLabel) {
		super(message);
		this.reasonLabel = reasonLabel;
	}
	public BrivaDorSyncEngineException(String message, String reasonLabel, String title) {
		super(message);
		this.reasonLabel = reasonLabel;
		this.title = title;
	}
	
	public String getReasonLabel() { return reasonLabel; }
	public String getTitle() { return title; }
}
