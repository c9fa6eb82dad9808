/*
 * Names the kinds of stored data that per-product retention rules govern.
 */
package cn.norlator.core.retention;

public enum RetentionDataClass {
    STUDENT_RAW_MATERIAL,
    STUDENT_MASTERY,
    STUDENT_MISCONCEPTION,
    STUDENT_ANNUAL_ARCHIVE,
    CAPTION_AUDIO,
    CAPTION_TRANSCRIPT,
    VOICEPRINT
}
