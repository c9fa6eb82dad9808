/*
 * Maps power and network state, or an explicit choice, to engines for transcription, translation
 * and summary, and builds the Chinese display text for that choice. Both select overloads check
 * their arguments and go through route, which derives the text from the engines and the timing.
 */
package cn.norlator.core.student;

import java.util.Objects;

/// Chooses local or cloud engines for transcription, translation and summary.
public final class ClassroomExecutionPolicy {
    public enum Engine { LOCAL, CLOUD, OFF }

    /// Runtime facts used to route a lecture.
    public record Environment(boolean pluggedIn, boolean online) {}

    /// The user-visible and executable choices for one session.
    public record Route(Engine transcription, Engine translation, Engine summary,
                        CloudProcessingTiming timing, String displayText) {
        public Route {
            Objects.requireNonNull(transcription);
            Objects.requireNonNull(translation);
            Objects.requireNonNull(summary);
            Objects.requireNonNull(timing);
            Objects.requireNonNull(displayText);
        }
    }

    public Route select(Environment environment, CloudProcessingTiming timing) {
        Objects.requireNonNull(environment);
        Objects.requireNonNull(timing);
        // Plugged in and online gives local transcription with cloud translation and summary.
        // Plugged in only gives all local, and online on battery gives all cloud. With neither,
        // transcription and translation are local and summary is off.
        if (environment.pluggedIn() && environment.online()) {
            return route(Engine.LOCAL, Engine.CLOUD, Engine.CLOUD, timing);
        }
        if (environment.pluggedIn()) {
            return route(Engine.LOCAL, Engine.LOCAL, Engine.LOCAL, timing);
        }
        if (environment.online()) {
            return route(Engine.CLOUD, Engine.CLOUD, Engine.CLOUD, timing);
        }
        return route(Engine.LOCAL, Engine.LOCAL, Engine.OFF, timing);
    }

    /// Builds a route from explicitly chosen engines.
    public Route select(Engine transcription, Engine translation, Engine summary, CloudProcessingTiming timing) {
        Objects.requireNonNull(transcription);
        Objects.requireNonNull(translation);
        Objects.requireNonNull(summary);
        Objects.requireNonNull(timing);
        return route(transcription, translation, summary, timing);
    }

    private static Route route(Engine asr, Engine translation, Engine summary,
                               CloudProcessingTiming timing) {
        // A summary set to OFF replaces the timing in the label. Otherwise REALTIME_ASSIST shows a
        // 5-minute summary and POST_CLASS_BATCH a single after-class pass.
        var timingLabel = summary == Engine.OFF ? "不生成概括"
                : timing == CloudProcessingTiming.REALTIME_ASSIST ? "5分钟概括" : "下课后一次处理";
        return new Route(asr, translation, summary, timing,
                label(asr) + "转写 · " + label(translation) + "翻译 · " + timingLabel);
    }

    private static String label(Engine engine) {
        return switch (engine) {
            case LOCAL -> "本地";
            case CLOUD -> "云端";
            // OFF yields the negating prefix, so a disabled engine reads as no transcription or no
            // translation in the display text.
            case OFF -> "不";
        };
    }
}
