/*
 * Defines a closed set of application group tags, each pairing a fixed text string with one of
 * three routing categories held in a nested enum. Callers within the module read text for the
 * tag's string form and routingAppGroup to decide which category handles it. Every predefined tag
 * is a singleton object, so identity comparison works for it, and Custom covers any name outside
 * the fixed set. Because the class is sealed, an exhaustive when over it must list every object
 * plus Custom, so adding a tag requires updating those branches.
 */
package com.intuit.identity

/**
 * AppGroup to tag the correct application group.
 *
 * Each value carries its text representation and the routing group it belongs to.
 */
sealed class IntuitAppGroup {

    /**
    * Define App group routing to which group (Small business or Consumer)
    * that needed to refer in IntuitAppGroup
    */
    internal enum class IntuitAppGroupForRouting(val routing: String) { ConsumerGroup("CX3"), SmallBusinessGroup("SBSEG"), Others("Other") }
    /** Returns the string representation of current app group */
    internal abstract val text: String
    /** indicates in which group it belongs to (Small business or consumer or others) */
    internal abstract val routingAppGroup: IntuitAppGroupForRouting

    /**
     * General Intuit App Group values.
     */
    object Identity : IntuitAppGroup() {
        /**
         * The text is the value callers see and need not match the object's Kotlin name, so
         * renaming the object leaves the tag string unchanged.
         */
        override val text = "Identity"
        /**
         * Tags listed here as general share the Others category with the later other group; only
         * this field, not the grouping in the doc comments, sets the routing.
         */
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    /**
     * Each predefined tag overrides both abstract members with constant values, so a tag's text
     * and routing never change at runtime.
     */
    object MerchantServiceCenter : IntuitAppGroup() {
        override val text = "MerchantServiceCenter"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object VirtualExpertPlatform : IntuitAppGroup() {
        override val text = "VirtualExpertPlatform"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }

    /**
     * Small business app group values.
     */
    object QuickBooksOnline : IntuitAppGroup() {
        /**
         * Text values may be short abbreviations that differ from the object name; code matching
         * on text must use these exact strings, including their letter case.
         */
        override val text = "QBO"
        /**
         * Every tag in this block resolves to the enum value whose routing string is "SBSEG".
         */
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksDesktop : IntuitAppGroup() {
        override val text = "QBDT"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksOnlineAccountant : IntuitAppGroup() {
        override val text = "QBOAccountant"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksOnlineAccountantProTax : IntuitAppGroup() {
        override val text = "QBOAProtax"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    /**
     * Objects in this block differ only in their text; their routing is identical.
     */
    object QuickBooksCommerce : IntuitAppGroup() {
        override val text = "QBCommerce"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksGoPayment : IntuitAppGroup() {
        override val text = "GoPayment"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksMoney : IntuitAppGroup() {
        override val text = "QBMoney"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksOnlinePayroll : IntuitAppGroup() {
        override val text = "QBOP"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksSelfEmployed : IntuitAppGroup() {
        override val text = "QBSE"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object Mailchimp : IntuitAppGroup() {
        override val text = "Mailchimp"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }
    object QuickBooksWorkforce : IntuitAppGroup() {
        override val text = "Workforce"
        override val routingAppGroup = IntuitAppGroupForRouting.SmallBusinessGroup
    }

    /**
     * Consumer app group values.
     */
    object TurboTax : IntuitAppGroup() {
        /**
         * Every tag in this block resolves to the enum value whose routing string is "CX3".
         */
        override val text = "TurboTax"
        override val routingAppGroup = IntuitAppGroupForRouting.ConsumerGroup
    }
    object TurboTaxDesktop : IntuitAppGroup() {
        override val text = "TurboTaxDesktop"
        override val routingAppGroup = IntuitAppGroupForRouting.ConsumerGroup
    }
    object CreditKarma : IntuitAppGroup() {
        override val text = "CreditKarma"
        override val routingAppGroup = IntuitAppGroupForRouting.ConsumerGroup
    }
    object Lacerte : IntuitAppGroup() {
        override val text = "Lacerte"
        override val routingAppGroup = IntuitAppGroupForRouting.ConsumerGroup
    }
    object ItsDeductible : IntuitAppGroup() {
        override val text = "ItsDeductible"
        override val routingAppGroup = IntuitAppGroupForRouting.ConsumerGroup
    }

    /**
     * Other App Group values.
     */
    object EasyExtension : IntuitAppGroup() {
        /**
         * From here on, each object routes to Others, the same category as the general tags at the
         * top.
         */
        override val text = "EasyExtension"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object EasyAccount : IntuitAppGroup() {
        override val text = "EasyAcct"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object ThirdParty : IntuitAppGroup() {
        override val text = "ThirdParty"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    /**
     * Its text is an abbreviation while the object name is spelled out, so compare text, not class
     * names, when matching incoming strings.
     */
    object ProConsumerGroup : IntuitAppGroup() {
        override val text = "PCG"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object ProSeries : IntuitAppGroup() {
        override val text = "ProSeries"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object IntuitInsight : IntuitAppGroup() {
        override val text = "IntuitInsight"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object ProConnectTaxOnline : IntuitAppGroup() {
        override val text = "ProConnectTaxOnline"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
    object ProFile : IntuitAppGroup() {
        override val text = "ProFile"
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }

    /**
     * Custom allows a custom name for the App Group.
     */
    class Custom(override val text: String) : IntuitAppGroup() {
        /**
         * Custom takes the caller's text unchanged with no checks, so an empty string or one equal
         * to a predefined tag's text is accepted. Routing is fixed to Others, so a Custom built
         * with a small business tag's text still routes as Others, and routing cannot be recovered
         * from text alone. Because Custom is a plain class and not a data class, two instances
         * with the same text are not equal by default.
         */
        override val routingAppGroup = IntuitAppGroupForRouting.Others
    }
}
