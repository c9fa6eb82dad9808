/*
 * Holds the two fixed product definitions as constants. Each passes through the ProductDefinition
 * constructor when this class initializes, so an entry count outside four to five fails on first
 * use of either constant.
 */
package cn.norlator.core;

import java.util.List;

public final class ProductDefinitions {
    /**
     * The data directory name is a backslash-separated relative path, so on Windows it resolves to
     * a nested folder under the chosen base.
     */
    public static final ProductDefinition STUDENT = new ProductDefinition(
            ProductId.STUDENT,
            "学业助手",
            "NorlaTor.StudentAssistant",
            "NorlaTor\\StudentAssistant",
            "student-assistant.db",
            List.of(
                    new NavigationItem("today", "今天"),
                    new NavigationItem("homework", "作业辅导"),
                    new NavigationItem("classroom", "课堂"),
                    new NavigationItem("gpa-risk", "成绩 / 风险"),
                    new NavigationItem("course-materials", "课程资料")
            )
    );

    /**
     * Four navigation entries here and five for STUDENT; both sit inside the allowed range.
     */
    public static final ProductDefinition CAPTION = new ProductDefinition(
            ProductId.CAPTION,
            "中文实时字幕助手",
            "NorlaTor.CaptionAssistant",
            "NorlaTor\\CaptionAssistant",
            "caption-assistant.db",
            List.of(
                    new NavigationItem("live-captions", "Live Captions"),
                    new NavigationItem("history", "History"),
                    new NavigationItem("vocabulary", "Vocabulary"),
                    new NavigationItem("settings", "Settings")
            )
    );

    private ProductDefinitions() {
    }
}
