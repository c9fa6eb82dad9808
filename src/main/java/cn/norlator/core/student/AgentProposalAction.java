/*
 * Lists the concrete actions an agent may propose, each with a Chinese display label and the
 * capability whose tier in AgentPermissionPolicy governs it. No action maps to a blocked
 * capability; the two draft actions map to an allowed one, and every other action maps to a
 * confirm-each-time one.
 */
package cn.norlator.core.student;

public enum AgentProposalAction {
    CREATE_TASK("创建任务", AgentPermissionPolicy.Capability.MANAGE_LOCAL_TASKS),
    RESCHEDULE_TASK("调整任务", AgentPermissionPolicy.Capability.MANAGE_LOCAL_TASKS),
    COMPLETE_TASK("完成任务", AgentPermissionPolicy.Capability.MANAGE_LOCAL_TASKS),
    CREATE_SPRINT("创建冲刺计划", AgentPermissionPolicy.Capability.MANAGE_LOCAL_TASKS),
    CREATE_REMINDER("创建提醒", AgentPermissionPolicy.Capability.MANAGE_LOCAL_REMINDERS),
    CREATE_CALENDAR_EVENT("新建日程", AgentPermissionPolicy.Capability.UPDATE_CALENDAR),
    UPDATE_CALENDAR_EVENT("调整日程", AgentPermissionPolicy.Capability.UPDATE_CALENDAR),
    DRAFT_EMAIL("起草邮件", AgentPermissionPolicy.Capability.DRAFT_COMMUNICATION),
    DRAFT_MESSAGE("起草消息", AgentPermissionPolicy.Capability.DRAFT_COMMUNICATION),
    SEND_EMAIL("发送邮件", AgentPermissionPolicy.Capability.SEND_COMMUNICATION),
    SEND_MESSAGE("发送消息", AgentPermissionPolicy.Capability.SEND_COMMUNICATION),
    ORGANIZE_LOCAL_FILE("整理本地文件", AgentPermissionPolicy.Capability.ORGANIZE_LOCAL_FILES),
    UPLOAD_SELECTED_FILE("上传已选择文件", AgentPermissionPolicy.Capability.UPLOAD_SELECTED_FILE);

    private final String label;
    /**
     * Several actions share a capability, so a permission check sees, for example, all four task
     * actions as MANAGE_LOCAL_TASKS.
     */
    private final AgentPermissionPolicy.Capability capability;

    AgentProposalAction(String label, AgentPermissionPolicy.Capability capability) {
        this.label = label;
        this.capability = capability;
    }

    public String label() { return label; }
    public AgentPermissionPolicy.Capability capability() { return capability; }
}
