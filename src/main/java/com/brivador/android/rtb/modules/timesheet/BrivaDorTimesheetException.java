package com.brivador.android.rtb.modules.timesheet;

import com.brivador.android.rtb.components.BrivaDorObjectException;

/**
 * Same constructors as the draft exception, used for timesheet errors. All arguments pass to
 * BrivaDorObjectException.
 */
public class BrivaDorTimesheetException extends BrivaDorObjectException {
    public BrivaDorTimesheetException(String reason) {
        super(reason);
    }

    public BrivaDorTimesheetException(String reason, String title) {
        super(reason,title);
    }

    public BrivaDorTimesheetException(String reason, String title, String longTapMessage) {
        super(reason, title, longTapMessage);
    }

}
