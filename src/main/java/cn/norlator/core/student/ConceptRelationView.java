package cn.norlator.core.student;

import java.time.Instant;

/// Relation between two concepts of a course.
public record ConceptRelationView(String id, String courseId, String fromConcept, String toConcept,
                                  String relation, String sourceKind, String sourceId,
                                  boolean confirmed, Instant createdAt) {}
