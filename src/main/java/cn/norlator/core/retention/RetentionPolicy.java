/*
 * Maps each kind of data a product may keep to a retention rule and works out when a record
 * expires. expiry looks up the data class's rule, which adds calendar months or days in UTC to the
 * creation time. A rule with no duration returns empty, meaning the data is kept until the user
 * deletes it. defaults gives student data classes for STUDENT and caption data classes for every
 * other product.
 */
package cn.norlator.core.retention;

import cn.norlator.core.ProductId;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public record RetentionPolicy(
        String version, ProductId product, Map<RetentionDataClass, RetentionPolicy.Rule> rules) {
    public RetentionPolicy {
        if (version == null || !version.matches("[A-Za-z0-9._-]{1,40}"))
            throw new IllegalArgumentException("retention policy version must be opaque");
        product = Objects.requireNonNull(product, "product");
        // Rules are copied immutably; a data class absent from the map is refused, not kept
        // forever.
        rules = Map.copyOf(rules);
    }

    /**
     * Throws for a data class with no rule, so a product cannot ask for expiry of data its policy
     * does not list.
     */
    public Optional<Instant> expiry(RetentionDataClass type, Instant createdAt) {
        Rule rule = rules.get(type);
        if (rule == null) {
            throw new IllegalArgumentException("data class is not allowed by this product policy");
        }
        return rule.expiry(createdAt);
    }

    public static RetentionPolicy defaults(ProductId product) {
        EnumMap<RetentionDataClass, Rule> rules = new EnumMap<>(RetentionDataClass.class);
        // Any product other than STUDENT gets the caption rules, including products added later.
        if (product == ProductId.STUDENT) {
            rules.put(RetentionDataClass.STUDENT_RAW_MATERIAL, Rule.calendarMonths(12));
            rules.put(RetentionDataClass.STUDENT_MASTERY, Rule.untilUserDeletion());
            rules.put(RetentionDataClass.STUDENT_MISCONCEPTION, Rule.untilUserDeletion());
            rules.put(RetentionDataClass.STUDENT_ANNUAL_ARCHIVE, Rule.untilUserDeletion());
        } else {
            rules.put(RetentionDataClass.CAPTION_AUDIO, Rule.days(7));
            rules.put(RetentionDataClass.CAPTION_TRANSCRIPT, Rule.untilUserDeletion());
            rules.put(RetentionDataClass.VOICEPRINT, Rule.untilUserDeletion());
        }
        return new RetentionPolicy("g1-v1", product, rules);
    }

    /**
     * At most one duration is set, and it must be positive; both null means no expiry.
     */
    public record Rule(Integer calendarMonths, Integer days) {
        public Rule {
            if (calendarMonths != null && days != null) {
                throw new IllegalArgumentException("retention rule must use one duration type");
            }
            if ((calendarMonths != null && calendarMonths <= 0)
                    || (days != null && days <= 0)) {
                throw new IllegalArgumentException("retention duration must be positive");
            }
        }

        public static Rule calendarMonths(int months) {
            return new Rule(months, null);
        }

        public static Rule days(int days) {
            return new Rule(null, days);
        }

        public static Rule untilUserDeletion() {
            return new Rule(null, null);
        }

        /**
         * plusMonths clamps to the month's last valid day, so a record created on the 31st plus 1
         * month expires on the last day of a shorter month. The time of day is kept in UTC.
         */
        Optional<Instant> expiry(Instant createdAt) {
            if (calendarMonths != null) {
                return Optional.of(createdAt.atZone(ZoneOffset.UTC)
                        .plusMonths(calendarMonths)
                        .toInstant());
            }
            if (days != null) {
                return Optional.of(createdAt.atZone(ZoneOffset.UTC).plusDays(days).toInstant());
            }
            return Optional.empty();
        }
    }
}
