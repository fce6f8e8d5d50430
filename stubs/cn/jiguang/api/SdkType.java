// Stand-in for the push SDK's SdkType: the SDKs that report.
package cn.jiguang.api;

public enum SdkType {
    JANALYTICS
}
