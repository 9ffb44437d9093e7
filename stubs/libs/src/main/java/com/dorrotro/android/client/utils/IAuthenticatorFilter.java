// Stand-in for the DorroTro FIDO client SDK: one link of an authenticator filter chain.
package com.dorrotro.android.client.utils;

public interface IAuthenticatorFilter {
}
