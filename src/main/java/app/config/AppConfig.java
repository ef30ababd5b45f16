/*
 * Holds process-wide mutable static settings for the authentication flow, which pages such as
 * BaseLvdtAuthActivity read directly. The defaults select silent liveness in the release
 * environment, with the result page shown and the title bar visible.
 */
package app.config;

/**
 * 认证SDK的流程配置。
 * lvdtType/flowType: 活体方式，"silent"(静默活体) 或 "lansaTec"；flowType 另有 "carryPortrait"(调用方自带人像)。
 */
public class AppConfig {
    public static String lvdtType = "silent";
    public static String flowType = "silent";
    public static String environment = "release";
    /** 不展示结果页，直接回传认证结果 */
    public static boolean skipResultPage = false;
    public static boolean hideTitleBar = false;
    public static boolean frontCamera = true;
    public static int actionCount = 1;
    /** 活体各阶段超时（秒） */
    public static int stageTimeout = 10;
    public static boolean playSound = false;
    public static boolean saveDebugImage = false;
    public static boolean skipRuntimeCheck = false;
    public static boolean skipSecurityCheck = false;
}
