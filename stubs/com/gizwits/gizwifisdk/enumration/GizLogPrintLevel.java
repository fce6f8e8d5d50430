// Stand-in for the Gizwits IoT SDK's GizLogPrintLevel (how much the SDK writes to the log).
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
    GizLogPrintNone
}
