package com.rensanex.app.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Test;

/** The message the account screens show for the error code of an SDK callback. */
public class GizwitsErrorMsgTest {

    @Test
    public void knownCodesHaveTheirMessageAndOthersAreUnknown() {
        assertEquals("Wrong user name or password",
                GizwitsErrorMsg.getEqual(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR.ordinal()).getDescript());
        assertEquals(GizwitsErrorMsg.E_1000.getNum(), GizwitsErrorMsg.getEqual(9999).getNum());
        // RegisterActivity reports a failed HTTP registration as error E0.ordinal(): it must not read as success.
        assertNotEquals(GizWifiErrorCode.GIZ_SDK_SUCCESS.ordinal(), GizwitsErrorMsg.E0.ordinal());
    }
}
