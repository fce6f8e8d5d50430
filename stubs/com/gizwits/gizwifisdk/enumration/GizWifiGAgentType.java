// Stand-in for the Gizwits IoT SDK's GizWifiGAgentType (Wi-Fi modules a configuration is sent for).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentMXCHIP, GizGAgentHF
}
