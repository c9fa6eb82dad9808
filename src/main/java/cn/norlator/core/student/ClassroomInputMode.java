package cn.norlator.core.student;

/**
 * Kinds of classroom input, each with a display label, a source kind code and a real-time flag;
 * only LIVE_CLASS is real time.
 */
public enum ClassroomInputMode {
    LIVE_CLASS("实时课堂", "CLASSROOM_LIVE", true),
    VIDEO_FILE("课程视频", "COURSE_VIDEO", false),
    AUDIO_FILE("录音精读", "RECORDING_IMPORT", false);

    private final String label;
    private final String sourceKind;
    private final boolean realtime;

    ClassroomInputMode(String label, String sourceKind, boolean realtime) {
        this.label = label;
        this.sourceKind = sourceKind;
        this.realtime = realtime;
    }

    public String label() { return label; }
    public String sourceKind() { return sourceKind; }
    public boolean realtime() { return realtime; }
}
