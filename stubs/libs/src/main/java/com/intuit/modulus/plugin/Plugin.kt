// Stand-in for the Modulus library: marker of the interfaces a Module implements to get a PluginHandler's behaviour.
package com.intuit.modulus.plugin

interface Plugin
