// Stand-in for the Gizwits IoT SDK's GizEventType (kinds of SDK events; the app only names the type).
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
}
