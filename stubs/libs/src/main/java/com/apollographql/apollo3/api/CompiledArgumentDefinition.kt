// Stand-in for apollo-api 4.x: CompiledArgumentDefinition, with which the Apollo codegen in the tree declares field arguments; apollo3 3.8.6 lacks it.
package com.apollographql.apollo3.api

/**
 * The definition of a field argument in the schema: its name. CompiledArgument takes it as
 * `CompiledArgument.Builder(definition.name, value)`.
 */
class CompiledArgumentDefinition private constructor(val name: String) {
  class Builder(private val name: String) {
    fun build(): CompiledArgumentDefinition = CompiledArgumentDefinition(name)
  }
}
