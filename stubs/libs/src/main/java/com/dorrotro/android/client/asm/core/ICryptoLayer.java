// Stand-in for the DorroTro FIDO client SDK: the ASM crypto layer's view of a matcher's output.
package com.dorrotro.android.client.asm.core;

import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.List;

public interface ICryptoLayer {

    /** What a matcher hands the crypto layer: the match result, the user ID, the raw UVI and the extensions. */
    class OutParams {
        protected IMatcher.RESULT m_MatchResult;
        protected byte[] m_UserID;
        protected byte[] m_RawUVI;
        protected List<IMatcher.Extension> m_Extensions;

        public OutParams(IMatcher.RESULT matchResult, byte[] userID, List<IMatcher.Extension> extensions) {
            m_MatchResult = matchResult;
            m_UserID = userID;
            m_Extensions = extensions;
        }
    }
}
