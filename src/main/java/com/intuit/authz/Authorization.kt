package com.intuit.authz

public object Authorization {
    /**
     * [Resource] defines the resource you are trying to access.
     *
     * It could be a database entry, a type of data, etc.
     *
     * @property resourceId String indicating what resource you are trying to access.
     * @property actions A list of resource actions you wish to perform.
     */
    public data class Resource(
        public val resourceId: String,
        public val actions: List<Action>,
    )

    public sealed class Action {
        /**
         * This lowercase string is what fromString matches against.
         */
        internal abstract val name: String

        public object Read : Action() {
            override val name = "read"
        }

        public object Create : Action() {
            override val name = "create"
        }

        public object Update : Action() {
            override val name = "update"
        }

        public object Delete : Action() {
            override val name = "delete"
        }

        public object Print : Action() {
            override val name = "print"
        }

        /**
         * This is a plain class rather than a data class, so two instances with the same name are
         * not equal.
         */
        public class Custom(override val name: String) : Action()

        public companion object {
            public fun fromString(action: String): Action {
                // Built-in names match case-insensitively, so "READ" gives Read. Any other string
                // becomes Custom with its original casing kept.
                return when (action.lowercase()) {
                    Read.name -> Read
                    Create.name -> Create
                    Update.name -> Update
                    Delete.name -> Delete
                    Print.name -> Print
                    else -> Custom(action)
                }
            }
        }
    }
}
