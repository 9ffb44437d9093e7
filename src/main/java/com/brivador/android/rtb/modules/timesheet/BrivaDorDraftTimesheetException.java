package com.brivador.android.rtb.modules.timesheet;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Raised when a draft timesheet cannot be loaded, validated or saved. All arguments pass to
 * BrivaDorObjectException.
 */
public class BrivaDorDraftTimesheetException extends BrivaDorObjectException {
    public BrivaDorDraftTimesheetException(String reason) {
        super(reason);
    }

    public BrivaDorDraftTimesheetException(String reason, String title) {
        super(reason,title);
    }

    public BrivaDorDraftTimesheetException(String reason, String title, String longTapMessage) {
        super(reason, title, longTapMessage);
    }

}
