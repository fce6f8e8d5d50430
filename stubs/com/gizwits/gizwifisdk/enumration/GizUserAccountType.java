// Stand-in for the Gizwits IoT SDK's GizUserAccountType (kinds of user accounts).
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal, GizUserOther
}
