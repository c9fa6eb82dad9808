/*
 * Model boundary that turns a request and its integrity classification into segments.
 */
package cn.norlator.core.student;

public interface TutorModelPort {
    TutorModelOutput generate(TutorRequest request, IntegrityClassification classification);
}
