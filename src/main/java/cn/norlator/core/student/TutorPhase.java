/*
 * Ordered steps of a homework tutoring session, each paired with a Chinese display label.
 */
package cn.norlator.core.student;

public enum TutorPhase {
    UNDERSTAND("理解题目"),
    PREREQUISITE("检查前置知识"),
    EXPLAIN("白话讲解"),
    EXAMPLE("同类完整例题"),
    ATTEMPT("你的尝试"),
    FEEDBACK("检查纠错"),
    SOLUTION("完整解答");

    private final String label;

    TutorPhase(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
