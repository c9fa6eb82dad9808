/*
 * Each locator variant validates its own fields in its compact constructor and renders a canonical
 * string of the form kind:key=value;key=value. Optional parts render as empty values rather than
 * being left out, so every locator of one kind has the same keys. Free-text fields are escaped so
 * the separators stay unambiguous, and numeric fields need no escaping.
 */
package cn.norlator.core.student;

import java.util.Objects;

/**
 * Location of content inside an academic asset, with a canonical string form.
 */
public sealed interface AssetLocator
    permits AssetLocator.Document, AssetLocator.Slide, AssetLocator.Sheet,
        AssetLocator.ImageRegion, AssetLocator.MediaRange, AssetLocator.ContainerEntry {

    String canonical();

    /**
     * Zero width or height is accepted; only negative values are rejected.
     */
    record Box(double x, double y, double width, double height) {
        public Box {
            if (x < 0 || y < 0 || width < 0 || height < 0) {
                throw new IllegalArgumentException("box values cannot be negative");
            }
        }

        /**
         * Uses Java's default double formatting, so an x of 1 renders as 1.0 and 0.5 renders as
         * 0.5.
         */
        String canonical() {
            return x + "," + y + "," + width + "," + height;
        }
    }

    record Document(int page, Integer paragraph, Box region) implements AssetLocator {
        public Document {
            // Pages start at 1, while a paragraph index may be 0.
            if (page < 1 || paragraph != null && paragraph < 0) {
                throw new IllegalArgumentException("document location is invalid");
            }
        }

        @Override
        public String canonical() {
            // Page 2 with no paragraph and no box gives document:page=2;paragraph=;box=.
            return "document:page=" + page
                + ";paragraph=" + (paragraph == null ? "" : paragraph)
                + ";box=" + (region == null ? "" : region.canonical());
        }
    }

    record Slide(int number, Box region) implements AssetLocator {
        public Slide {
            if (number < 1) throw new IllegalArgumentException("slide must be positive");
        }

        @Override
        public String canonical() {
            return "slide:number=" + number + ";box=" + (region == null ? "" : region.canonical());
        }
    }

    record Sheet(String sheet, String cellRange) implements AssetLocator {
        public Sheet {
            sheet = required(sheet, "sheet");
            cellRange = required(cellRange, "cellRange");
        }

        @Override
        public String canonical() {
            return "sheet:name=" + escaped(sheet) + ";range=" + escaped(cellRange);
        }
    }

    record ImageRegion(Box region) implements AssetLocator {
        public ImageRegion {
            Objects.requireNonNull(region, "region");
        }

        @Override
        public String canonical() {
            return "image:box=" + region.canonical();
        }
    }

    record MediaRange(long startMillis, long endMillis, Long keyFrameMillis) implements AssetLocator {
        public MediaRange {
            // A key frame, if given, must lie within the inclusive range; a start and end of 1000
            // form a valid zero-length range.
            if (startMillis < 0 || endMillis < startMillis
                || keyFrameMillis != null && (keyFrameMillis < startMillis || keyFrameMillis > endMillis)) {
                throw new IllegalArgumentException("media range is invalid");
            }
        }

        @Override
        public String canonical() {
            return "media:start=" + startMillis + ";end=" + endMillis
                + ";frame=" + (keyFrameMillis == null ? "" : keyFrameMillis);
        }
    }

    record ContainerEntry(String section, String attachmentPath) implements AssetLocator {
        public ContainerEntry {
            section = required(section, "section");
            // A null path becomes empty, which passes the checks below and renders as path=.
            attachmentPath = attachmentPath == null ? "" : attachmentPath;
            // Two dots anywhere are rejected, including inside a name such as a..b.
            if (attachmentPath.startsWith("/") || attachmentPath.startsWith("\\")
                || attachmentPath.contains("..")) {
                throw new IllegalArgumentException("container path must be relative and traversal-free");
            }
        }

        @Override
        public String canonical() {
            return "container:section=" + escaped(section) + ";path=" + escaped(attachmentPath);
        }
    }

    private static String required(String value, String name) {
        if (value == null || value.isBlank()) throw new IllegalArgumentException(name + " is required");
        return value;
    }

    private static String escaped(String value) {
        // Percent is escaped first so that existing escapes survive: a;b=c becomes a%3Bb%3Dc, and
        // a literal %3B becomes %253B.
        return value.replace("%", "%25").replace(";", "%3B").replace("=", "%3D");
    }
}
