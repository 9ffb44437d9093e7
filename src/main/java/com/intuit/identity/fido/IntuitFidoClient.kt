package com.intuit.identity.fido
