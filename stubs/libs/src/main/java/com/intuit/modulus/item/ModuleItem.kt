// Stand-in for the Modulus library: an item shown by a ModulusAdapter; its class picks the Module that shows it.
package com.intuit.modulus.item

interface ModuleItem
