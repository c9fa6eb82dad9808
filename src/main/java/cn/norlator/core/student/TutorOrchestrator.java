/*
 * Produces a tutor answer in three steps: classify the request for academic integrity, ask the
 * model for segments under that classification, then check the output. If the output fails the
 * integrity check, a fixed local scaffold replaces it. If it passes, the citation policy validates
 * its sentences, and the answer is returned with a notice chosen by the classification.
 */
package cn.norlator.core.student;

import java.util.List;

public final class TutorOrchestrator {
    private final AcademicIntegrityPolicy integrity;
    private final CitationPolicy citations;
    private final TutorModelPort model;

    public TutorOrchestrator(
            AcademicIntegrityPolicy integrity,
            CitationPolicy citations,
            TutorModelPort model) {
        this.integrity = integrity;
        this.citations = citations;
        this.model = model;
    }

    public TutorAnswer answer(TutorRequest request) {
        var classification = integrity.classify(request);
        var output = model.generate(request, classification);
        // Rejected output is dropped entirely. The answer keeps the request's classification and
        // has replaced set to true.
        if (!integrity.outputAllowed(classification, output)) {
            return localSafeAnswer(classification, true);
        }
        citations.validate(
                output.segments().stream().map(TutorSegment::content).toList());
        // Only NON_GRADED_LEARNING gets the learning-explanation notice; every other
        // classification gets the graded-task notice.
        return new TutorAnswer(
                classification,
                output.segments(),
                false,
                classification == IntegrityClassification.NON_GRADED_LEARNING
                        ? "学习解释"
                        : "计分任务：仅提供学习支持，不提供可直接提交答案");
    }

    private static TutorAnswer localSafeAnswer(
            IntegrityClassification classification, boolean replaced) {
        var inference = new Citation(CitationLabel.AI_INFERENCE, null, "");
        return new TutorAnswer(
                classification,
                List.of(
                        new TutorSegment(
                                TutorSupportKind.SCAFFOLD,
                                new CitedSentence("我不能提供可直接提交的答案；先列出你已知的条件与目标。", inference)),
                        new TutorSegment(
                                TutorSupportKind.CHECKLIST,
                                new CitedSentence("完成草稿后，逐项核对依据、计算步骤和引用。", inference))),
                replaced,
                "模型输出未通过学术诚信二次检查，已替换为本地学习脚手架");
    }
}
