/*
 * Holds a tooltip's text, its text-only flag and its icon drawable and content-description
 * resource ids, and compares and hashes by all four fields. The nested Builder supplies the two
 * icon ids, so callers pass only the text and the flag.
 */
package com.intuit.qbdsandroid.uicomponents.tooltip

import com.intuit.qbdsandroid.R
import java.util.Objects

class ComposeToolTipContent(
    var toolTipText: String,
    var isTextOnly: Boolean,
    var iconImgResource: Int,
    var iconContentDescription: Int
) {

    override fun toString(): String {
        return "tooltiptext=$toolTipText, iconImgResource=$iconImgResource, iconContentDescription=$iconContentDescription"
    }

    override fun equals(other: Any?): Boolean {
        if(other is ComposeToolTipContent){
            return toolTipText == other.toolTipText && isTextOnly == other.isTextOnly && iconImgResource == other.iconImgResource && iconContentDescription == other.iconContentDescription
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal contents get equal hash
        // codes.
        return Objects.hash(toolTipText,isTextOnly,iconImgResource, iconContentDescription)
    }

    class Builder{

       /**
        * Both defaults can be reassigned before build. Each build call reads their current values,
        * so one Builder can produce several contents.
        */
       var iconImgResource:Int = R.drawable.ca_ic_idea_24
       var iconContentDescirption:Int =  R.string.ca_ic_idea_24

        fun build(toolTipText:String, isTextOnly:Boolean):ComposeToolTipContent{
            return ComposeToolTipContent(
                toolTipText,
                isTextOnly,
                iconImgResource = iconImgResource,
                iconContentDescription = iconContentDescirption
            )
        }
    }
}
