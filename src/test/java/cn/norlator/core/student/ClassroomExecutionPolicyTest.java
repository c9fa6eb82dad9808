/*
 * Checks that ClassroomExecutionPolicy.select picks an engine for transcription, translation and
 * summary, plus a display label, from the two Environment flags and the cloud timing. It also
 * checks how ClassroomSessionState values map to TaskRunState and to the view's active flag.
 * Finally it checks that CourseProcessingPolicy refuses recording authorization without a basis.
 */
package cn.norlator.core.student;

import cn.norlator.core.student.ClassroomExecutionPolicy.Engine;
import cn.norlator.core.student.ClassroomExecutionPolicy.Environment;
import org.junit.jupiter.api.Test;

import java.time.Instant;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ClassroomExecutionPolicyTest {
    @Test
    void eachEnvironmentGetsItsEnginesAndLabel() {
        var policy = new ClassroomExecutionPolicy();
        // With both flags true, transcription stays LOCAL and translation and summary go to CLOUD.
        // The REALTIME_ASSIST timing gives the five-minute-summary label.
        var pluggedOnline = policy.select(new Environment(true, true), CloudProcessingTiming.REALTIME_ASSIST);
        assertEquals(List.of(Engine.LOCAL, Engine.CLOUD, Engine.CLOUD), engines(pluggedOnline));
        assertEquals("本地转写 · 云端翻译 · 5分钟概括", pluggedOnline.displayText());
        var plugged = policy.select(new Environment(true, false), CloudProcessingTiming.POST_CLASS_BATCH);
        assertEquals("本地转写 · 本地翻译 · 下课后一次处理", plugged.displayText());
        // When only the second flag is set, all three stages run in the cloud, even transcription.
        var battery = policy.select(new Environment(false, true), CloudProcessingTiming.POST_CLASS_BATCH);
        assertEquals(List.of(Engine.CLOUD, Engine.CLOUD, Engine.CLOUD), engines(battery));
        // With both flags false, summary is OFF and the label says no summary is made, even though
        // realtime assist was requested.
        var neither = policy.select(new Environment(false, false), CloudProcessingTiming.REALTIME_ASSIST);
        assertEquals(Engine.OFF, neither.summary());
        assertEquals("本地转写 · 本地翻译 · 不生成概括", neither.displayText());
    }

    @Test
    void sessionStatesMapToRunStatesAndRecordingNeedsABasis() {
        // The expected mapping, in order: WAITING_FOR_AC to QUEUED, PAUSED to RUNNING, READY to
        // SUCCEEDED and RECOVERABLE to FAILED. Of these four, only PAUSED reports active.
        var states = List.of(ClassroomSessionState.WAITING_FOR_AC, ClassroomSessionState.PAUSED,
                ClassroomSessionState.READY, ClassroomSessionState.RECOVERABLE);
        assertEquals(List.of(TaskRunState.QUEUED, TaskRunState.RUNNING, TaskRunState.SUCCEEDED, TaskRunState.FAILED),
                states.stream().map(state -> TaskRunState.fromClassroomSessionState(view(state).state())).toList());
        assertEquals(List.of(false, true, false, false), states.stream().map(state -> view(state).active()).toList());
        // The true flag combined with a blank basis string is rejected at construction.
        var refused = assertThrows(IllegalArgumentException.class, () -> new CourseProcessingPolicy(
                "fin402", CourseProcessingPolicy.CloudPolicy.LOCAL_ONLY, false, true, " "));
        assertEquals("recording authorization requires a basis", refused.getMessage());
    }

    private static List<Engine> engines(ClassroomExecutionPolicy.Route route) {
        return List.of(route.transcription(), route.translation(), route.summary());
    }

    /**
     * Only the state differs between views; every other field is fixed so that the mapping depends
     * on the state alone.
     */
    private static ClassroomSessionView view(ClassroomSessionState state) {
        Instant now = Instant.parse("2026-09-14T13:00:00Z");
        return new ClassroomSessionView("session-1", ClassroomInputMode.LIVE_CLASS, state, "FIN 402", null,
                now, now, 0.5, null, null, null);
    }
}
