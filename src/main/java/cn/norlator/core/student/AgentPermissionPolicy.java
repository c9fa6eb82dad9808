/*
 * Maps each agent capability to one of three fixed tiers and supplies a matching summary text for
 * users; the class is used only through static methods.
 */
package cn.norlator.core.student;

public final class AgentPermissionPolicy {
    private AgentPermissionPolicy() {
    }

    public enum Decision {
        ALLOWED,
        CONFIRM_EACH_TIME,
        BLOCKED
    }

    public enum Capability {
        READ_CONNECTED_CONTEXT,
        ANALYZE_AND_PLAN,
        DRAFT_COMMUNICATION,
        MANAGE_LOCAL_TASKS,
        MANAGE_LOCAL_REMINDERS,
        UPDATE_CALENDAR,
        SEND_COMMUNICATION,
        ORGANIZE_LOCAL_FILES,
        UPLOAD_SELECTED_FILE,
        PERMANENT_DELETE,
        SUBMIT_ACADEMIC_WORK,
        PURCHASE_OR_PAYMENT,
        CHANGE_ACCOUNT_OR_SECURITY
    }

    public static Decision decision(Capability capability) {
        if (capability == null) throw new IllegalArgumentException("agent capability is required");
        // The switch has no default, so a new Capability constant must be placed in a tier or this
        // switch no longer compiles.
        return switch (capability) {
            case READ_CONNECTED_CONTEXT, ANALYZE_AND_PLAN,
                 DRAFT_COMMUNICATION -> Decision.ALLOWED;
            case MANAGE_LOCAL_TASKS, MANAGE_LOCAL_REMINDERS, UPDATE_CALENDAR,
                 SEND_COMMUNICATION, ORGANIZE_LOCAL_FILES, UPLOAD_SELECTED_FILE ->
                Decision.CONFIRM_EACH_TIME;
            case PERMANENT_DELETE, SUBMIT_ACADEMIC_WORK, PURCHASE_OR_PAYMENT,
                 CHANGE_ACCOUNT_OR_SECURITY -> Decision.BLOCKED;
        };
    }

    /**
     * Chinese text describing the same three tiers; it is not generated from the switch, so the
     * two must be edited together.
     */
    public static String userSummary() {
        return """
            可直接：读取已连接内容、分析规划、生成清单和通信草稿。
            逐项确认：创建或调整任务与提醒、修改日程、发送邮件或消息、整理本地文件、上传已选择文件。
            不开放：付款购买、账号或安全设置变更、永久删除、代交作业或考试。""";
    }
}
