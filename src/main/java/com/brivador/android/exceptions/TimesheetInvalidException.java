/*
 * Checked exception for an invalid timesheet that extends Exception directly and carries a reason
 * label and title; the two-argument constructor leaves title null, while the other two
 * constructors set it.
 */
package com.brivador.android.exceptions;

public class TimesheetInvalidException extends Exception {
	
	private String reasonLabel = "";
	private String title;
	
	public TimesheetInvalidException(String message) {
		super(message);
		this.title = "";
	}
	public TimesheetInvalidException(String message, String reasonLabel) {
		super(message);
		this.reasonLabel = reasonLabel;
	}
	public TimesheetInvalidException(String message, String reasonLabel, String title) {
		super(message);
		this.reasonLabel = reasonLabel;
		this.title = title;
	}
	
	public String getReasonLabel() { return reasonLabel; }
	public String getTitle() { return title; }
}
