/*
 * Three tutoring modes, each carrying a fixed display label returned by label().
 */
package cn.norlator.core.student;

public enum HomeworkTutorMode {
    LEARN("学会这道题"), VERIFY("检查我的答案"), PROJECT("项目／论文思路");

    private final String label;

    HomeworkTutorMode(String label) { this.label = label; }

    public String label() { return label; }
}
