/*
 * One piece of tutor output: its support kind and a cited sentence.
 */
package cn.norlator.core.student;

public record TutorSegment(TutorSupportKind kind, CitedSentence content) {}
