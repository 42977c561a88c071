package com.selvirel.sdk;

/**
 * Test-device and test-environment switches.
 */
public class TestEnvironmentUtil {

    /** The device is marked as a test device ("key_is_test_device"). */
    public static boolean isTestDevice;

    /** Debug build behaviour (extra logging in the coin dialogs). */
    public static boolean isDebug;

    /** The SDK talks to the test environment. */
    public static boolean testEnvironment;

    /** Sets whether the SDK talks to the test environment. */
    public static void setTestEnvironment(boolean testEnvironment) {
        TestEnvironmentUtil.testEnvironment = testEnvironment;
    }

    public static boolean isTestEnvironment() {
        return testEnvironment;
    }
}
