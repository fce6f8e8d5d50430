// Stand-in for the Gizwits IoT SDK's GizUserGenderType (a user's gender).
package com.gizwits.gizwifisdk.enumration;

public enum GizUserGenderType {
    GizUserGenderUnknown, GizUserGenderMale, GizUserGenderFemale
}
