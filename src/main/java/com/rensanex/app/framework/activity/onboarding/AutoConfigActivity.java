package com.rensanex.app.framework.activity.onboarding;

/**
 * AirlinkActivity 返回或重试时的自动配置步骤：重新输入 Wi-Fi，再进入 AirlinkActivity
 */
public class AutoConfigActivity extends SearchDeviceActivity {
}
