package com.intuit.identity.exptplatform.assignment.enums;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonValue;

public enum FFMigrationStatusEnum {

    /**
     * JSON carries the ordinal (NOT_MIGRATABLE=0 through UNKNOWN=5), so reordering or inserting
     * constants changes the numbers already written.
     */
    NOT_MIGRATABLE,  //FF experiment which cannot be migrated to core
    NOT_MIGRATED,    //FF experiment which has not been migrated to core
    MIGRATED,        //FF experiment which has been migrated to core
    UPDATED,         //FF experiment which has been migrated to core and updated since
    VALIDATED,       //FF experiment which has been migrated to core and validated
    @JsonEnumDefaultValue UNKNOWN;
	
    // serialized as the ordinal
    @JsonValue
    public int toValue ( ) {
        return this.ordinal ( );
    }
}
