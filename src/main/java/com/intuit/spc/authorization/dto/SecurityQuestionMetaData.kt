package com.intuit.spc.authorization.dto

/**
 * @property keyText String Represents key of Security Question
 * @property shortText String Represents Description of Security Question
 */
data class SecurityQuestionMetaData(val keyText:String,val shortText:String)
