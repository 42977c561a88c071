// Stand-in for the Innotech push SDK's vendor switches (com.innotech.innotechpush.config).
package com.innotech.innotechpush.config;

public class PushConstant {
    public static boolean hasOppo;
    public static boolean hasVivo;
}
